/*
 * Checks the consent path end to end. Services start through the first surface, and the handler
 * decides from stored preferences whether to show its dialog. The player's click or the stored
 * answer then reaches the engine as a returnConsent line.
 */
package com.ralsaro.engine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** Job 9: the consent form shows while consent is required, and reports the player's answer. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    @Test
    public void formReportsTheAnswerAndShowsAgainOnRequest() {
        EngineLines engine = EngineLines.capture();
        EngineActivity activity = Game.launch();
        Game.startServices(activity);
        shadowMainLooper().idle();
        assertTrue(EngineActivity.Consent_isSubject());
        // The positive button carries the label Consent and reports true.
        answer("Consent", DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("returnConsent(true)"), engine.lines("returnConsent"));

        engine.clear();
        EngineActivity.Consent_showForm();
        shadowMainLooper().idle();
        answer("Do not consent", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("returnConsent(false)"), engine.lines("returnConsent"));
    }

    /**
     * Asserts that the latest dialog is showing with the expected label, clicks that button, runs
     * the posted work and checks that the dialog closed.
     */
    private static void answer(String label, int button) {
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        assertEquals(label, form.getButton(button).getText().toString());
        form.getButton(button).performClick();
        shadowMainLooper().idle();
        assertFalse(form.isShowing());
    }

    @Test
    public void noFormOnceAnsweredButTheStoredAnswer() {
        EngineActivity activity = Game.launch();
        // An answer stored before services start replaces the form: the engine hears
        // returnConsent(false) and no dialog is ever created; commit writes synchronously, so the
        // handler sees the answer.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("IABTCF_PurposeConsents", "00000000000").commit();
        // Captured after launch, so only the lines from starting services are checked.
        EngineLines engine = EngineLines.capture();
        Game.startServices(activity);
        shadowMainLooper().idle();
        assertEquals(List.of("returnConsent(false)"), engine.lines("returnConsent"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
