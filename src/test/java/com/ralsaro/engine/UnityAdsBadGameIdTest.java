/*
 * Gives Unity Ads a non-numeric game id and expects neither placement to be available and no
 * handler callback at all, even after showing both and idling the main looper.
 */
package com.ralsaro.engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** Job 12: with a game id that is not numeric, Unity Ads fails to start and shows nothing. */
@RunWith(RobolectricTestRunner.class)
public class UnityAdsBadGameIdTest {
    @Test
    public void nothingShows() {
        EngineLines engine = EngineLines.capture();
        EngineActivity activity = Game.launch();
        // The id is set after launch but before startServices, so the services start with the bad
        // id.
        EngineActivity.mConfig.UnityGameId = "game";
        Game.startServices(activity);
        assertFalse(EngineActivity.UnityAds_isInterstitialAvailable());
        assertFalse(EngineActivity.UnityAds_isRewardedVideoAvailable());
        EngineActivity.UnityAds_showRewardedVideo();
        EngineActivity.UnityAds_showInterstitial();
        shadowMainLooper().idle();
        // Zero means not even initializeDone was sent.
        assertEquals(0, engine.lines("UnityAdsHandler.").size());
    }
}
