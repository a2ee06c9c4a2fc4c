package com.ralsaro.engine;

import com.ralsaro.blockycastletwo.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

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

    /** How many times a handler logged this message. */
    static long logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(message)).count();
    }
}
