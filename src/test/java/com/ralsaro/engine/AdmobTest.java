/*
 * Drives AdMob through the engine's static bridges. Each test launches the game as the launcher
 * does and lets the first surface and frame create the services. It then posts show requests, runs
 * the main looper, and checks the lines sent to the engine and how many load attempts the handler
 * logged.
 */
package com.ralsaro.engine;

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

/** Jobs 10 and 11: AdMob interstitial and rewarded video, and the banner's load. */
@RunWith(RobolectricTestRunner.class)
public class AdmobTest {
    private EngineLines engine;
    private EngineActivity activity;

    @Before
    public void setUp() {
        engine = EngineLines.capture();
        activity = Game.launch();
    }

    /**
     * Counts load attempts of one kind from the handler's "Load <kind>" log messages.
     */
    private static long loads(String kind) {
        return Game.logged(AdmobHandler.TAG, "Load " + kind);
    }

    @Test
    public void interstitialShowsAndLoadsAgain() {
        Game.startServices(activity);
        shadowMainLooper().idle();
        assertTrue(EngineActivity.Admob_isInterstitialAvailable());

        EngineActivity.Admob_showInterstitial();
        shadowMainLooper().idle();
        // The engine hears initialisation once and AdFinished(false) for an interstitial; the two
        // loads are the startup load and the reload after the show.
        assertEquals(List.of("AdmobHandler.initializeDone()", "AdmobHandler.AdFinished(false)"), engine.lines("AdmobHandler."));
        assertEquals(2, loads("Interstitial"));
        assertTrue(EngineActivity.Admob_isInterstitialAvailable());
    }

    @Test
    public void rewardedVideoRewardsAndLoadsAgain() {
        Game.startServices(activity);
        shadowMainLooper().idle();
        assertTrue(EngineActivity.Admob_isRewardedVideoAvailable());

        EngineActivity.Admob_showRewardedVideo();
        shadowMainLooper().idle();
        // A rewarded view ends with AdFinished(true), and the video is reloaded the same way.
        assertEquals(List.of("AdmobHandler.initializeDone()", "AdmobHandler.AdFinished(true)"), engine.lines("AdmobHandler."));
        assertEquals(2, loads("RewardedVideo"));
        assertTrue(EngineActivity.Admob_isRewardedVideoAvailable());
    }

    @Test
    public void rewardedVideoThatFailsToShowIsNoLongerAvailable() {
        Game.startServices(activity);
        shadowMainLooper().idle();
        assertTrue(EngineActivity.Admob_isRewardedVideoAvailable());

        // Finishing the activity first makes the show fail; the query runs after the failure
        // callback but before the reload, so it answers false.
        activity.finish();
        EngineActivity.Admob_showRewardedVideo();
        assertFalse(Game.availableWhileReloading(EngineActivity::Admob_isRewardedVideoAvailable));
        assertEquals(List.of("AdmobHandler.initializeDone()", "AdmobHandler.AdFinished(false)"), engine.lines("AdmobHandler."));
    }

    @Test
    public void bannerLoads() {
        Game.startServices(activity);
        EngineActivity.mAdmobHandler.cacheBanner();
        shadowMainLooper().idle();
        assertEquals(1, Game.logged(AdmobHandler.TAG, "Banner is loaded"));
    }

    @Test
    public void malformedIdRetriesFiveTimesThenWaitsForAvailability() {
        EngineActivity.mConfig.AdmobInterstitialId = "ca-app-pub-0000000000000000";
        Game.startServices(activity);
        shadowMainLooper().idle();
        assertEquals(1, loads("Interstitial"));
        // On the looper's clock, a second attempt comes within 3 s and five in all within 33 s,
        // with no further attempt due at that point.
        shadowMainLooper().idleFor(Duration.ofSeconds(3));
        assertEquals(2, loads("Interstitial"));
        shadowMainLooper().idleFor(Duration.ofSeconds(30));
        assertEquals(5, loads("Interstitial"));

        // The availability query itself queues a sixth attempt, which runs once the looper is
        // idled.
        assertFalse(EngineActivity.Admob_isInterstitialAvailable());
        shadowMainLooper().idle();
        assertEquals(6, loads("Interstitial"));
    }

    @Test
    public void emptyIdDisablesThatKind() {
        // An empty id leaves the rewarded kind with no loads and a show that does nothing, and the
        // engine hears only initializeDone.
        EngineActivity.mConfig.AdmobRewardedVideoId = "";
        Game.startServices(activity);
        shadowMainLooper().idle();
        assertFalse(EngineActivity.Admob_isRewardedVideoAvailable());
        EngineActivity.Admob_showRewardedVideo();
        shadowMainLooper().idle();
        assertEquals(0, loads("RewardedVideo"));
        assertEquals(List.of("AdmobHandler.initializeDone()"), engine.lines("AdmobHandler."));
    }
}
