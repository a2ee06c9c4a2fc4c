/*
 * Drives Vungle through the engine: startup sets GDPR and CCPA consent to opted out, an update
 * opts in, and each placement shows, reads unavailable while reloading, then can play again. A
 * second test gives the interstitial an id that fails to load and counts logged load attempts as
 * main-looper time passes.
 */
package com.ralsaro.engine;

import com.vungle.warren.Vungle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** Job 13: Vungle. */
@RunWith(RobolectricTestRunner.class)
public class VungleTest {
    private EngineLines engine;
    private EngineActivity activity;

    /**
     * Each test gets a fresh capture and a new launch before any services start.
     */
    @Before
    public void setUp() {
        engine = EngineLines.capture();
        activity = Game.launch();
    }

    @Test
    public void initAppliesConsentCachesAndPlays() {
        Game.startServices(activity);
        assertEquals(Vungle.Consent.OPTED_OUT, Vungle.getConsentStatus());
        assertEquals(Vungle.Consent.OPTED_OUT, Vungle.getCCPAStatus());
        EngineActivity.Vungle_updateConsentStatus(true);
        shadowMainLooper().idle();
        assertEquals(Vungle.Consent.OPTED_IN, Vungle.getConsentStatus());
        assertEquals(Vungle.Consent.OPTED_IN, Vungle.getCCPAStatus());

        assertTrue(EngineActivity.Vungle_isInterstitialAvailable());
        EngineActivity.Vungle_showInterstitial();
        // Right after a show, the placement reads unavailable while its ad reloads.
        assertFalse(Game.availableWhileReloading(EngineActivity::Vungle_isInterstitialAvailable));
        assertTrue(EngineActivity.Vungle_isRewardedVideoAvailable());
        EngineActivity.Vungle_showRewardedVideo();
        assertFalse(Game.availableWhileReloading(EngineActivity::Vungle_isRewardedVideoAvailable));
        assertEquals(List.of("VungleHandler.initializeDone()", "VungleHandler.AdFinished(false)",
                "VungleHandler.AdFinished(true)"), engine.lines("VungleHandler."));
        // Both placements can play again, so each was reloaded after its show.
        assertTrue(Vungle.canPlayAd(EngineActivity.mConfig.VungleInterstitialId));
        assertTrue(Vungle.canPlayAd(EngineActivity.mConfig.VungleRewardedVideoId));
    }

    @Test
    public void failedLoadsRetryFiveTimesThenWaitForAvailability() {
        EngineActivity.mConfig.VungleInterstitialId = "interstitial-1";
        Game.startServices(activity);
        assertEquals(1, Game.logged(VungleHandler.TAG, "Load Interstitial"));
        // Loads are counted from the log: one at start, a second after three seconds, and five in
        // all after thirty more seconds, where the retries stop.
        shadowMainLooper().idleFor(Duration.ofSeconds(3));
        assertEquals(2, Game.logged(VungleHandler.TAG, "Load Interstitial"));
        shadowMainLooper().idleFor(Duration.ofSeconds(30));
        assertEquals(5, Game.logged(VungleHandler.TAG, "Load Interstitial"));

        // Asking for availability after the retries end queues one more load, which runs on the
        // next idle.
        assertFalse(EngineActivity.Vungle_isInterstitialAvailable());
        shadowMainLooper().idle();
        assertEquals(6, Game.logged(VungleHandler.TAG, "Load Interstitial"));
    }
}
