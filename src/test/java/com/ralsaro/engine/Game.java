package com.ralsaro.engine;

import android.app.Activity;
import android.content.Intent;

import com.ralsaro.blockycastletwo.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** Starts the game as the launcher does, and its services as the engine asks for them. */
final class Game {
    static EngineActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Plays a first surface and frame: the engine's stand-in asks for the services. */
    static void startServices(EngineActivity activity) {
        GameRenderer.firstCreated = true;
        activity.mRenderer.onSurfaceCreated(null, null);
        activity.mRenderer.onDrawFrame(null);
        shadowMainLooper().idle();
    }

    /**
     * Runs a posted show job and the ad's answer to it, asks whether an ad is available while the
     * next load is still pending, then lets the pending work run.
     */
    static boolean availableWhileReloading(BooleanSupplier available) {
        shadowMainLooper().runOneTask();
        shadowMainLooper().runOneTask();
        boolean answer = available.getAsBoolean();
        shadowMainLooper().idle();
        return answer;
    }

    /** How many times a handler logged this message. */
    static long logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(message)).count();
    }

    /** The request code of the next screen the game started, after its pending jobs ran. */
    static int nextScreen(Activity activity) {
        shadowMainLooper().idle();
        return shadowOf(activity).getNextStartedActivityForResult().requestCode;
    }

    /** Answers the sign-in screen that the game started, as Play services would. */
    static void answerSignIn(Activity activity, int status, String playerId, String displayName) {
        Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", screen.getAction());
        shadowOf(activity).receiveResult(screen, status == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                new Intent().putExtra("status", status).putExtra("playerId", playerId).putExtra("displayName", displayName));
        shadowMainLooper().idle();
    }
}
