/*
 * Starts Unity Ads, checks that consent is first stored as false and turns true after an update,
 * then shows an interstitial and a rewarded video and expects the handler lines in order.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

/** Job 12: Unity Ads. */
@RunWith(RobolectricTestRunner.class)
public class UnityAdsTest {
    @Test
    public void initializesWithConsentAndShowsBothPlacements() {
        EngineLines engine = EngineLines.capture();
        EngineActivity activity = Game.launch();
        Game.startServices(activity);
        // Reads the stored consent straight from the unityads-metadata preferences file.
        SharedPreferences metadata = activity.getSharedPreferences("unityads-metadata", Context.MODE_PRIVATE);
        assertEquals("false", metadata.getString("gdpr.consent", null));
        assertEquals("false", metadata.getString("privacy.consent", null));
        EngineActivity.UnityAds_updateConsentStatus(true);
        // The consent update is applied only once the main looper runs.
        shadowMainLooper().idle();
        assertEquals("true", metadata.getString("gdpr.consent", null));
        assertEquals("true", metadata.getString("privacy.consent", null));

        assertTrue(EngineActivity.UnityAds_isInterstitialAvailable());
        EngineActivity.UnityAds_showInterstitial();
        shadowMainLooper().idle();
        assertTrue(EngineActivity.UnityAds_isRewardedVideoAvailable());
        EngineActivity.UnityAds_showRewardedVideo();
        shadowMainLooper().idle();
        // Expected order: initialization, then AdFinished(false) from the interstitial and
        // AdFinished(true) from the rewarded video.
        assertEquals(List.of("UnityAdsHandler.initializeDone()", "UnityAdsHandler.AdFinished(false)",
                "UnityAdsHandler.AdFinished(true)"), engine.lines("UnityAdsHandler."));
    }
}
