/*
 * Stand-in for the Google Mobile Ads SDK: initialization completes, and a full-screen ad loads
 * for a well-formed ad unit id (ca-app-pub-<digits>/<digits>) and fails with a LoadAdError
 * otherwise. A full-screen ad fails to show while its activity is finishing, as the app is then
 * no longer in front. Callbacks are posted to the main looper, as the real ones arrive later.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static final String AD_UNIT_ID = "ca-app-pub-\\d+/\\d+";
    private static final int ERROR_NOT_IN_FRONT = 3;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    /** Loads the given ad for the ad unit id, reporting it to the callback later. */
    public static <AdT> void load(String adUnitId, AdT ad, AdLoadCallback<AdT> callback) {
        if (adUnitId.matches(AD_UNIT_ID)) {
            post(() -> callback.onAdLoaded(ad));
        } else {
            post(() -> callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                    "Invalid ad unit id: " + adUnitId)));
        }
    }

    /** Shows a full-screen ad: shown, what the ad gives, then dismissed; or a failure to show. */
    public static void show(Activity activity, FullScreenContentCallback callback, Runnable whileShown) {
        post(() -> {
            if (activity.isFinishing()) {
                callback.onAdFailedToShowFullScreenContent(new AdError(ERROR_NOT_IN_FRONT, "The app is not in front"));
                return;
            }
            callback.onAdShowedFullScreenContent();
            whileShown.run();
            callback.onAdDismissedFullScreenContent();
        });
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
