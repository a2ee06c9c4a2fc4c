/*
 * Launches MainActivity as the launcher would, then drives the renderer through surface creation,
 * a 1080 by 1920 resize and one frame, and expects exactly those three native calls in order.
 */
package com.ralsaro.engine;

import android.content.pm.ApplicationInfo;

import com.ralsaro.blockycastletwo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Starts the game as the launcher does and plays its first surface and frame. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsTheEngine() throws Exception {
        // Capturing starts before the launch, so the nativeInit call is recorded.
        EngineLines engine = EngineLines.capture();
        EngineActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity, EngineActivity.getInstance());

        GameRenderer renderer = activity.mRenderer;
        // The calls are made by hand in the order a GL surface gives them: created, changed, then
        // drawn.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        renderer.onDrawFrame(null);

        ApplicationInfo app = activity.getApplicationInfo();
        String obb = activity.getObbDir() + "/main.54.com.ralsaro.blockycastletwo.obb";
        assertEquals(List.of("nativeInit(" + app.sourceDir + ", " + activity.getFilesDir() + ", " + obb + ", AssetManager)",
                "nativeResize(1080, 1920)", "nativeRender()"), engine.lines());
    }
}
