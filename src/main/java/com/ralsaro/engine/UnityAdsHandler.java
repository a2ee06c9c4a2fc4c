/*
 * Bridges the Unity Ads SDK to native game code for interstitial and rewarded video placements.
 * The constructor registers a listener and starts SDK initialization; on success it notifies the
 * native side through initializeDone and applies the stored consent flag. The show methods play an
 * ad only when its placement id is set and the SDK reports it ready, and they reset the shared
 * awarded flag first. The listener sets that flag when a rewarded video completes and reports it
 * to native code through AdFinished whenever any ad finishes.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

public class UnityAdsHandler {
    /**
     * An empty id marks that ad type as disabled: every show and availability check tests isEmpty
     * before asking the SDK.
     */
    private String InterstitialId = "";
    private String RewardedVideoId = "";
    private String BannerId = "";
    private boolean Consent = false;
    private Activity mActivity;

    private boolean loadingInterstitial;
    private boolean loadingRewardedVideo;

    /**
     * Shared by both ad types; cleared just before each show and set only by a completed rewarded
     * video, so an interstitial always reports false.
     */
    private boolean awarded;

    /**
     * Implemented in native code via JNI; called once the SDK reports successful initialization.
     */
    public static native void initializeDone();

    public UnityAdsHandler(Activity activity, String GameID, String interstitialId, String rewardedVideoId,
                           String bannerId, boolean consent)
    {
        mActivity = activity;
        InterstitialId = interstitialId;
        RewardedVideoId = rewardedVideoId;
        BannerId = bannerId;
        Consent = consent;

        // The listener is added before initialize so it is already registered for the ready,
        // finish and error events that follow.
        UnityAds.addListener(new UnityAdsListener());
        UnityAds.initialize(mActivity, GameID, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                Log.d("[DEBUG][UnityAds]", "Initialization Complete");
                initializeDone();
                // Applies the constructor's consent value only after initialization has succeeded;
                // updateConsentStatus can also be called later to change it.
                updateConsentStatus(Consent);
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                Log.d("[DEBUG][UnityAds]", "Initialization Failed: " + message);
            }
        });
    }

    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) {
            // Placements matching neither configured id are ignored here apart from the implicit
            // no-op.
            if (placementId.equals(InterstitialId)) {
                Log.d("[DEBUG][UnityAds]", "Interstitial is ready");
            } else if (placementId.equals(RewardedVideoId)) {
                Log.d("[DEBUG][UnityAds]", "RewardedVideo is ready");
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            if (placementId.equals(InterstitialId)) {
                Log.d("[DEBUG][UnityAds]", "Interstitial is finished");
            } else if (placementId.equals(RewardedVideoId)) {
                Log.d("[DEBUG][UnityAds]", "RewardedVideo is finished");
                // A skipped or errored rewarded video leaves awarded false, so no reward is
                // reported.
                if (finishState.equals(UnityAds.FinishState.COMPLETED)) {
                    awarded = true;
                }
            }

            // Runs for every finished placement, including ones matching neither id, and passes
            // whatever awarded currently holds.
            AdFinished(awarded);
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message){

            switch(unityAdsError) {
                case NOT_INITIALIZED:
                    Log.d("[DEBUG][UnityAds]", "The Unity Ads service is currently uninitialized.");
                    break;
                case INITIALIZE_FAILED:
                    Log.d("[DEBUG][UnityAds]", "An error occurred in the initialization process.");
                    break;
                case INVALID_ARGUMENT:
                    Log.d("[DEBUG][UnityAds]", "Unity Ads initialization failed due to invalid parameters.");
                    break;
                case VIDEO_PLAYER_ERROR:
                    Log.d("[DEBUG][UnityAds]", "An error occurred due to the video player failing.");
                    break;
                case INIT_SANITY_CHECK_FAIL:
                    Log.d("[DEBUG][UnityAds]", "Initialization of the Unity Ads service failed due to an invalid environment.");
                    break;
                case AD_BLOCKER_DETECTED:
                    Log.d("[DEBUG][UnityAds]", "An error occurred due to an ad blocker.");
                    break;
                case FILE_IO_ERROR:
                    Log.d("[DEBUG][UnityAds]", "An error occurred due to inability to read or write a file.");
                    break;
                case DEVICE_ID_ERROR:
                    Log.d("[DEBUG][UnityAds]", "An error occurred due to a bad device identifier.");
                    break;
                case SHOW_ERROR:
                    Log.d("[DEBUG][UnityAds]", "An error occurred when attempting to show an ad.");
                    break;
                case INTERNAL_ERROR:
                    Log.d("[DEBUG][UnityAds]", "An internal Unity Ads service error occurred.");
                    break;
            }
            // The raw SDK message is logged for every error, including codes with no case above.
            Log.d("[DEBUG][UnityAds]", "Message: " + message);
        }
    }

    public void showRewardedVideo() {
        if (!RewardedVideoId.isEmpty())
        {
            if (UnityAds.isReady(RewardedVideoId)) {
                // Cleared before showing so a reward from an earlier video cannot carry over into
                // this one's AdFinished report.
                awarded = false;

                UnityAds.show(mActivity, RewardedVideoId);
            }
        }
    }

    /**
     * Read-only check: true only when the id is non-empty and the SDK reports the placement ready;
     * it never requests a load.
     */
    public boolean isRewardedVideoAvailable() {
        if (!RewardedVideoId.isEmpty())
        {
            if (UnityAds.isReady(RewardedVideoId)) {
                return true;
            }
        }
        return false;
    }

    public void showInterstitial() {
        if (!InterstitialId.isEmpty())
        {
            if (UnityAds.isReady(InterstitialId)) {
                awarded = false;

                UnityAds.show(mActivity, InterstitialId);
            } else {
                Log.d("[DEBUG][UnityAds]", "Interstitial is NOT ready");
            }
        } else {
            Log.d("[DEBUG][UnityAds]", "InterstitialId is EMPTY");
        }
    }

    public boolean isInterstitialAvailable() {
        if (!InterstitialId.isEmpty())
        {
            if (UnityAds.isReady(InterstitialId)) {
                return true;
            } else {
                Log.d("[DEBUG][UnityAds]", "Interstitial is NOT ready");
            }
        } else {
            Log.d("[DEBUG][UnityAds]", "InterstitialId is EMPTY");
        }
        return false;
    }

    /**
     * Writes the same value under both the GDPR and the general privacy consent keys; nothing
     * reaches the SDK until commit is called.
     */
    public void updateConsentStatus (boolean Consent) {
        MetaData gdprMetaData = new MetaData(mActivity);
        gdprMetaData.set("gdpr.consent", Consent);
        gdprMetaData.set("privacy.consent", Consent);
        gdprMetaData.commit();
    }

    public boolean isInitialized() {
       return UnityAds.isInitialized();
    }

    public static native void AdFinished(boolean awarded);

    /**
     * Empty; the SDK state is not torn down here.
     */
    public void onDestroy() {
    }
}
