/*
 * Bridges the Vungle SDK to native game code, keeping one interstitial and one rewarded video
 * placement loaded. Successful init notifies native code, applies consent and starts caching both
 * placements. Each cache request runs a load chain that retries a failed load every mReloadTimer
 * milliseconds, up to five attempts, guarded by loading flags so only one chain runs per
 * placement. Availability checks read the has flags and start a cache chain when none is running;
 * playback goes through one shared callback that recaches the played placement and reports the
 * reward result to native code.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleHandler {

    public static final String TAG = "[DEBUG][Vungle]";
    private String InterstitialId = "";
    private String RewardedVideoId = "";
    private boolean Consent = false;

    /**
     * Per-placement state: has flags mark a loaded ad, loading flags block a second load chain,
     * and the try counters cap retries within one chain.
     */
    private boolean hasInterstitial;
    private boolean loadingInterstitial;
    private int interstitialCacheTries = 0;
    private boolean hasRewardedVideo;
    private boolean loadingRewardedVideo;
    private int rewardedVideoCacheTries = 0;

    private boolean awarded;

    /**
     * Delay in milliseconds between a failed load and the next attempt.
     */
    private int mReloadTimer = 3000;

    private Handler loadingInterstitialHandler;
    private Handler loadingRewardedVideoHandler;

    public static native void initializeDone();

    public static native void AdFinished(boolean awarded);

    public VungleHandler(Context context, String gameId, String interstitialId,  String rewardedVideoId, boolean consent)
    {
        InterstitialId = interstitialId;
        RewardedVideoId = rewardedVideoId;
        Consent = consent;


        // The application context is passed so the SDK does not hold on to an Activity.
        Vungle.init(gameId, context.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                initializeDone();
                // Consent is applied before the first loads are requested, then both placements
                // start caching.
                updateConsentStatus(Consent);

                cacheInterstitial();
                cacheRewardedVideo();
            }

            @Override
            public void onError(VungleException exception) {
                Log.d(TAG, "onError [" + exception.getLocalizedMessage() + "]");
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
            }
        });
    }

    public void updateConsentStatus(boolean consent) {
        Log.d(TAG, "updateConsentStatus is running");
        // This initial value is always overwritten by the branch below.
        Vungle.Consent vungleConsent = Vungle.Consent.OPTED_IN;
        if (consent) {
            vungleConsent = Vungle.Consent.OPTED_IN;
        } else {
            vungleConsent = Vungle.Consent.OPTED_OUT;
        }

        // The same opted-in or opted-out value is sent to both the GDPR and the CCPA setters.
        Vungle.updateConsentStatus(vungleConsent, "1.0.0");
        Vungle.updateCCPAStatus(vungleConsent);
    }

    public void cacheInterstitial() {
        // An ad already playable needs no load, so flags are set as loaded and the counter
        // cleared.
        if (InterstitialId.isEmpty() ) return;
        if (Vungle.canPlayAd(InterstitialId) == true) {
            Log.d(TAG, "Interstitial is cached");

            loadingInterstitial = false;
            hasInterstitial = true;
            interstitialCacheTries = 0;

            return;
        }

        // Returns while a chain is running so repeated calls from availability checks do not start
        // parallel loads.
        if (loadingInterstitial) return;
        loadingInterstitial = true;

        interstitialCacheTries = 0;
        cacheInterstitialImp();
    }

    /**
     * Each call is one attempt; only cacheInterstitial resets the counter, so retries within a
     * chain keep counting.
     */
    public void cacheInterstitialImp() {
        loadingInterstitial = true;

        interstitialCacheTries++;
        Log.d(TAG, "Load Interstitial");
        Vungle.loadAd(InterstitialId, new LoadAdCallback() {
            @Override
            public void onAdLoad(String id) {
                Log.d(TAG, "Interstitial is cached");

                loadingInterstitial = false;
                hasInterstitial = true;
            }

            @Override
            public void onError(String id, VungleException e) {
                Log.d(TAG, "Failed to load Interstitial");

                // Retry a limited number of times, then give up until the next request
                if (interstitialCacheTries < 5) {
                    // Trace: tries become 1 to 5 across attempts; after the fifth failure 5 is not
                    // below 5, so the chain stops and the loading flag is cleared to allow a later
                    // request.
                    Log.d(TAG, "Try to cache Interstitial again in " + mReloadTimer + "ms. Tries: " + interstitialCacheTries);
                    // A Handler built here posts to the looper of the thread running this
                    // callback, so the retry runs on that thread after the delay.
                    loadingInterstitialHandler = new Handler();
                    loadingInterstitialHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "Try to cache Interstitial again");
                            cacheInterstitialImp();
                        }
                    }, mReloadTimer);
                } else {
                    Log.d(TAG, "loadingInterstitial is reset");

                    loadingInterstitial = false;
                }
            }
        });
    }


    /**
     * Same flow as cacheInterstitial for the rewarded placement, sharing the five-attempt limit
     * and the mReloadTimer delay.
     */
    public void cacheRewardedVideo() {
        if (RewardedVideoId.isEmpty() ) return;
        if (Vungle.canPlayAd(RewardedVideoId) == true) {
            Log.d(TAG, "RewardedAd is cached");

            loadingRewardedVideo = false;
            hasRewardedVideo = true;

            rewardedVideoCacheTries = 0;

            return;
        }

        if (loadingRewardedVideo) return;
        loadingRewardedVideo = true;

        rewardedVideoCacheTries = 0;
        cacheRewardedVideoImp();
    }

    public void cacheRewardedVideoImp() {
        loadingRewardedVideo = true;

        rewardedVideoCacheTries++;
        Log.d(TAG, "Load RewardedVideo");
        Vungle.loadAd(RewardedVideoId, new LoadAdCallback() {
            @Override
            public void onAdLoad(String id) {
                Log.d(TAG, "RewardVideo is cached");

                loadingRewardedVideo = false;
                hasRewardedVideo = true;
            }

            @Override
            public void onError(String id, VungleException e) {
                Log.d(TAG, "Loading RewardVideo is failed");

                if (rewardedVideoCacheTries < 5) {
                    Log.d(TAG, "Try to cache RewardedVideo again by " + mReloadTimer + "ms. Tries: " + rewardedVideoCacheTries);
                    loadingRewardedVideoHandler = new Handler();
                    loadingRewardedVideoHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "Try to cache RewardedVideo again");
                            cacheRewardedVideoImp();
                        }
                    }, mReloadTimer);
                } else {
                    Log.d(TAG, "loadingRewardedVideo is reset");

                    loadingRewardedVideo = false;
                }
            }
        });
    }

    /**
     * One callback serves both placements, so it tells them apart by comparing the placement id.
     */
    private final PlayAdCallback vunglePlayAdCallback = new PlayAdCallback() {
        @Override
        public void onAdEnd(String placementId) {
            Log.d(TAG, "new onAdEnd is running");

            // Any id other than the interstitial one is treated as the rewarded placement and
            // recached.
            if (placementId.equals(InterstitialId)) {
                cacheInterstitial();
            } else {
                cacheRewardedVideo();
            }

            // Reports the awarded flag, which showRewardedVideo or showInterstitial cleared and
            // onAdRewarded may have set during playback.
            AdFinished(awarded);
        }

        @Override
        public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
        }

        @Override
        public void onAdStart(String id) {
        }

        @Override
        public void onAdRewarded(String id) {
            awarded = true;
        }

        @Override
        public void onAdLeftApplication(String id) {
        }

        @Override
        public void onAdClick(String id) {
        }

        @Override
        public void onAdViewed(String id) {
        }

        @Override
        public void onError(String id, VungleException e) {
            // A playback error always reports no reward, whatever awarded holds.
            AdFinished(false);
        }
    };

    public void showRewardedVideo() {
        // The has flag alone may be stale, so the SDK is asked again whether the placement can
        // play before awarded is cleared.
        if (isRewardedVideoAvailable()) {
            if (Vungle.canPlayAd(RewardedVideoId)) {
                awarded = false;
                // Playing uses up the ad, so it is not available until the recache has one.
                hasRewardedVideo = false;

                Vungle.playAd(RewardedVideoId, null, vunglePlayAdCallback);
            }
        }
    }

    /**
     * Has a side effect: when no ad is loaded and no chain is running, it starts caching and still
     * returns false for this call.
     */
    public boolean isRewardedVideoAvailable() {
        if (RewardedVideoId.isEmpty() ) return false;
        if (hasRewardedVideo) return true;

        if (!loadingRewardedVideo) {
            cacheRewardedVideo();
        }

        return false;
    }

    public void showInterstitial() {
        if (isInterstitialAvailable()) {
            if (Vungle.canPlayAd(InterstitialId)) {
                awarded = false;
                hasInterstitial = false;

                Vungle.playAd(InterstitialId, null, vunglePlayAdCallback);
            }
        }
    }

    /**
     * Like isRewardedVideoAvailable, a false result may have started a load chain for the
     * interstitial.
     */
    public boolean isInterstitialAvailable() {
        if (InterstitialId.isEmpty() ) return false;

        if (hasInterstitial) return true;

        if (!loadingInterstitial) {
            cacheInterstitial();
        }

        return false;
    }

    /**
     * Cancels pending load retries and clears the fields holding the retry handlers.
     */
    public void onDestroy() {
        if (loadingRewardedVideoHandler != null) {
            loadingRewardedVideoHandler.removeCallbacksAndMessages(null);
            loadingRewardedVideoHandler = null;
        }
        if (loadingInterstitialHandler != null) {
            loadingInterstitialHandler.removeCallbacksAndMessages(null);
            loadingInterstitialHandler = null;
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
