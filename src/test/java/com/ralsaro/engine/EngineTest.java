/*
 * Drives the renderer, view and activity directly and checks the lines the engine receives.
 * Surface creation, size changes and frames go straight to the renderer. Touches and keys go
 * through dispatch and arrive on another thread, so those tests wait with await.
 */
package com.ralsaro.engine;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** Jobs 2-7: engine start, resize, frame loop, touch, keys and the signature check. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    private EngineLines engine;

    @Before
    public void setUp() {
        engine = EngineLines.capture();
        // The flag is static and survives between tests, so each test resets it to make its first
        // surface count as the first.
        GameRenderer.firstCreated = true;
    }

    @Test
    public void firstSurfaceStartsTheEngineAndALaterOneExits() {
        EngineActivity activity = Game.launch();
        // The first creation prints exactly one nativeInit line and flags the services for
        // creation.
        activity.mRenderer.onSurfaceCreated(null, null);
        assertEquals(1, engine.lines().size());
        assertTrue(engine.lines().get(0).startsWith("nativeInit("));
        assertTrue(GameRenderer.callInitServices);

        // A second creation prints nothing more and instead finishes the activity and kills the
        // process.
        activity.mRenderer.onSurfaceCreated(null, null);
        assertEquals(1, engine.lines().size());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void firstResizeSwapsInLandscapeAndAlertsWhenSmall() {
        // In landscape the first size, 400 by 300, reaches the engine swapped as nativeResize(300,
        // 400), and it is small enough to raise the alert once the looper runs.
        RuntimeEnvironment.setQualifiers("+land");
        EngineActivity activity = Game.launch();
        activity.mRenderer.onSurfaceChanged(null, 400, 300);
        shadowMainLooper().idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertTrue(alert.isShowing());

        // The later size change adds no second resize line before the frame.
        activity.mRenderer.onSurfaceChanged(null, 800, 600);
        activity.mRenderer.onDrawFrame(null);
        assertEquals(List.of("nativeResize(300, 400)", "nativeRender()"), engine.lines());
    }

    @Test
    public void frameLoopReportsEachRequestOnce() {
        EngineActivity activity = Game.launch();
        GameRenderer renderer = activity.mRenderer;
        renderer.onSurfaceCreated(null, null);
        engine.clear();
        // A pending authorisation is reported before the next frame's render, and only once.
        GameRenderer.authorizePlayer = true;
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        assertEquals(List.of("nativePlayerAuthorized()", "nativeRender()", "nativeRender()"), engine.lines());

        // Idling runs the posted service creation; a frame afterwards leaves the same AdMob
        // handler in place, so the services are built once.
        shadowMainLooper().idle();
        AdmobHandler admob = EngineActivity.mAdmobHandler;
        assertNotNull(EngineActivity.mConsentHandler);
        assertNotNull(admob);
        assertNotNull(EngineActivity.mUnityAdsHandler);
        assertNotNull(EngineActivity.mVungleHandler);
        assertNotNull(EngineActivity.mGoogleGame);
        renderer.onDrawFrame(null);
        shadowMainLooper().idle();
        assertSame(admob, EngineActivity.mAdmobHandler);

        engine.clear();
        // Both flags give nativeAdVideoShown after that frame's render, the next frame reports
        // nothing, and AdShown alone gives nativeAdVideoCanceled.
        EngineActivity.AdShown = true;
        EngineActivity.VideoAdSuccesfulView = true;
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        EngineActivity.AdShown = true;
        renderer.onDrawFrame(null);
        assertEquals(List.of("nativeRender()", "nativeAdVideoShown()", "nativeRender()", "nativeRender()",
                "nativeAdVideoCanceled()"), engine.lines());
    }

    @Test
    public void touchesReachTheEngineScaled() throws Exception {
        EngineActivity activity = Game.launch();
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Static, so it is restored in finally for later tests.
        EngineActivity.ViewScale = 0.5f;
        try {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
            // Pointer index 1 is encoded in the action, and its (300, 400) arrives halved as
            // (150.0, 200.0). The second nativeTouch value is the MotionEvent action (0 down, 2
            // move, 1 up, 3 cancel), and a pointer down or up reports only that pointer.
            view.dispatchTouchEvent(twoPointers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)));
            view.dispatchTouchEvent(twoPointers(MotionEvent.ACTION_MOVE));
            view.dispatchTouchEvent(twoPointers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 100, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 60, 40, 0));
        } finally {
            EngineActivity.ViewScale = 1;
        }
        // The cancel at (60, 40) becomes (30.0, 20.0); it is the last event sent, so once it
        // appears the whole sequence can be checked.
        engine.await("nativeTouch(0, 3, 30.0, 20.0, 0)");
        assertEquals(List.of("nativeTouch(0, 0, 100.0, 50.0, 0)", "nativeTouch(1, 0, 150.0, 200.0, 0)",
                "nativeTouch(0, 2, 100.0, 50.0, 0)", "nativeTouch(1, 2, 150.0, 200.0, 0)",
                "nativeTouch(1, 1, 150.0, 200.0, 0)", "nativeTouch(0, 1, 100.0, 50.0, 0)",
                "nativeTouch(0, 3, 30.0, 20.0, 0)"), engine.lines());
    }

    private static MotionEvent twoPointers(int action) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? 200 : 300;
            coords[i].y = i == 0 ? 100 : 400;
        }
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void keysReachTheEngine() throws Exception {
        EngineActivity activity = Game.launch();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // 4 is KEYCODE_BACK; the press and release arrive in order and the activity keeps running.
        engine.await("nativeKey(true, 4)");
        assertEquals(List.of("nativeKey(false, 4)", "nativeKey(true, 4)"), engine.lines());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aForeignCertificateSchedulesAnExit() {
        Game.launch();
        shadowMainLooper().idle();
        // With the expected certificate, nothing is left scheduled after launch.
        assertEquals(Duration.ZERO, shadowMainLooper().getNextScheduledTaskTime());

        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.ralsaro.blockycastletwo");
        info.signatures = new Signature[] {new Signature("0123456789abcdef")};
        long before = SystemClock.uptimeMillis();
        Game.launch();
        shadowMainLooper().idle();
        long launching = SystemClock.uptimeMillis() - before;
        long exit = shadowMainLooper().getNextScheduledTaskTime().toMillis() - before;
        // The exit must fall between 2 s and 6 s after the second launch, allowing for the time
        // that launch took.
        assertTrue("exit at " + exit + " ms", exit >= 2000 && exit <= 6000 + launching);
    }
}
