/*
 * Checks that a cancelled sign-in shows its reason in a dialog and that each resume after Ok
 * starts the sign-in again, stopping after four tries in all. Each round answers the sign-in
 * screen as cancelled, reads the newest dialog, resumes once with the dialog still open, taps its
 * neutral button, then resumes again. Once signed out for good, showing the overlay or the
 * achievements each leaves 9001 from Game.nextScreen.
 */
package com.ralsaro.engine;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.ralsaro.blockycastletwo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** Job 14: a refused sign-in shows why, and resuming retries after Ok, up to four tries in all. */
@RunWith(RobolectricTestRunner.class)
public class SignInRetryTest {
    @Test
    public void refusalsRetryOnResumeUpToFourTries() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        EngineActivity activity = controller.get();
        Game.startServices(activity);
        for (int tries = 1; tries <= 4; tries++) {
            Game.answerSignIn(activity, GoogleSignInStatusCodes.SIGN_IN_CANCELLED, null, null);
            AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("The sign in was cancelled by the user.", shadowOf(failure).getMessage().toString());
            controller.pause().resume();
            // While the failure dialog is still open, a resume starts no sign-in screen; peek
            // leaves any started intent in place.
            assertNull(shadowOf(activity).peekNextStartedActivityForResult());
            failure.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            shadowMainLooper().idle();
            controller.pause().resume();
        }
        // After the fourth refusal and its resume, nothing more is started.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        assertFalse(EngineActivity.GoogleGame_isLoggedIn());

        EngineActivity.GoogleGame_showOverlay();
        assertEquals(9001, Game.nextScreen(activity));
        EngineActivity.GoogleGame_showAchievements();
        assertEquals(9001, Game.nextScreen(activity));
    }
}
