/*
 * Stand-in for the game's native engine (libgame.so). Each native method of the Java layer
 * prints one line to Java's standard output, its name and arguments, and flushes:
 *   engine: nativeTouch(0, 0, 400.0, 300.0, 0)
 * Names shared by several handlers carry the class: engine: AdmobHandler.AdFinished(true)
 * nativeInit also sets GameRenderer.callInitServices, as the engine asks for its services once it
 * has started. It renders nothing and keeps no game state.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *format, ...)
{
    char line[2048];
    int used = snprintf(line, sizeof line, "engine: ");
    va_list args;
    va_start(args, format);
    vsnprintf(line + used, sizeof line - used, format, args);
    va_end(args);

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jclass printStream = (*env)->GetObjectClass(env, out);
    jstring text = (*env)->NewStringUTF(env, line);
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, printStream, "println", "(Ljava/lang/String;)V"), text);
    (*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, printStream, "flush", "()V"));
}

/* Copies a Java string into buf, "null" for a null reference. */
static const char *text(JNIEnv *env, jstring value, char *buf, size_t size)
{
    if (value == NULL) {
        snprintf(buf, size, "null");
        return buf;
    }
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    snprintf(buf, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
    return buf;
}

#define BOOL(value) ((value) ? "true" : "false")

/* GameRenderer */
JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameRenderer_nativeInit(JNIEnv *env, jclass renderer,
        jstring sourceDir, jstring fileDir, jstring fileNameExt, jobject assetManager)
{
    char a[512], b[512], c[512];
    say(env, "nativeInit(%s, %s, %s, %s)", text(env, sourceDir, a, sizeof a), text(env, fileDir, b, sizeof b),
        text(env, fileNameExt, c, sizeof c), assetManager != NULL ? "AssetManager" : "null");
    jfieldID callInitServices = (*env)->GetStaticFieldID(env, renderer, "callInitServices", "Z");
    (*env)->SetStaticBooleanField(env, renderer, callInitServices, JNI_TRUE);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameRenderer_nativeRender(JNIEnv *env, jclass cls)
{
    say(env, "nativeRender()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameRenderer_nativeResize(JNIEnv *env, jclass cls, jint width, jint height)
{
    say(env, "nativeResize(%d, %d)", width, height);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameRenderer_nativeReloadGLResources(JNIEnv *env, jclass cls)
{
    say(env, "nativeReloadGLResources()");
}

/* GameSurfaceView */
JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameSurfaceView_nativeTouch(JNIEnv *env, jclass cls,
        jint pointerId, jbyte action, jfloat x, jfloat y, jbyte type)
{
    say(env, "nativeTouch(%d, %d, %.1f, %.1f, %d)", pointerId, action, x, y, type);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GameSurfaceView_nativeKey(JNIEnv *env, jclass cls, jboolean up, jint keyCode)
{
    say(env, "nativeKey(%s, %d)", BOOL(up), keyCode);
}

/* EngineActivity */
JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativePlayerAuthorized(JNIEnv *env, jclass cls)
{
    say(env, "nativePlayerAuthorized()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeAdVideoShown(JNIEnv *env, jclass cls)
{
    say(env, "nativeAdVideoShown()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_EngineActivity_nativeAdVideoCanceled(JNIEnv *env, jclass cls)
{
    say(env, "nativeAdVideoCanceled()");
}

/* AdsConsentHandler */
JNIEXPORT void JNICALL Java_com_ralsaro_engine_AdsConsentHandler_returnConsent(JNIEnv *env, jclass cls, jboolean personalized)
{
    say(env, "returnConsent(%s)", BOOL(personalized));
}

/* The three ad handlers share two names. */
#define AD_HANDLER(name) \
JNIEXPORT void JNICALL Java_com_ralsaro_engine_##name##_initializeDone(JNIEnv *env, jclass cls) \
{ \
    say(env, #name ".initializeDone()"); \
} \
JNIEXPORT void JNICALL Java_com_ralsaro_engine_##name##_AdFinished(JNIEnv *env, jclass cls, jboolean awarded) \
{ \
    say(env, #name ".AdFinished(%s)", BOOL(awarded)); \
}

AD_HANDLER(AdmobHandler)
AD_HANDLER(UnityAdsHandler)
AD_HANDLER(VungleHandler)

/* GoogleGame */
JNIEXPORT void JNICALL Java_com_ralsaro_engine_GoogleGame_loginDoneCallback(JNIEnv *env, jclass cls, jstring id, jstring name)
{
    char a[256], b[256];
    say(env, "loginDoneCallback(%s, %s)", text(env, id, a, sizeof a), text(env, name, b, sizeof b));
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GoogleGame_addFriendCallback(JNIEnv *env, jclass cls, jstring id, jstring name)
{
    char a[256], b[256];
    say(env, "addFriendCallback(%s, %s)", text(env, id, a, sizeof a), text(env, name, b, sizeof b));
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GoogleGame_requestGCFriendsDoneCallback(JNIEnv *env, jclass cls)
{
    say(env, "requestGCFriendsDoneCallback()");
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GoogleGame_updateGCScoresDoneCallback(JNIEnv *env, jclass cls,
        jstring leaderboard, jboolean friend)
{
    char a[256];
    say(env, "updateGCScoresDoneCallback(%s, %s)", text(env, leaderboard, a, sizeof a), BOOL(friend));
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GoogleGame_updateGCFScoresCallback(JNIEnv *env, jclass cls,
        jstring leaderboard, jstring id, jlong score, jlong rank)
{
    char a[256], b[256];
    say(env, "updateGCFScoresCallback(%s, %s, %lld, %lld)", text(env, leaderboard, a, sizeof a),
        text(env, id, b, sizeof b), (long long) score, (long long) rank);
}

JNIEXPORT void JNICALL Java_com_ralsaro_engine_GoogleGame_updateGCSScoresCallback(JNIEnv *env, jclass cls,
        jstring leaderboard, jstring id, jstring name, jlong score, jlong rank)
{
    char a[256], b[256], c[256];
    say(env, "updateGCSScoresCallback(%s, %s, %s, %lld, %lld)", text(env, leaderboard, a, sizeof a),
        text(env, id, b, sizeof b), text(env, name, c, sizeof c), (long long) score, (long long) rank);
}
