/*
 * Stand-in for the Vungle SDK: init succeeds for a non-empty app id; a load fails before init or
 * for a placement id that is not upper-case letters, digits and dashes; a loaded placement plays
 * once, rewarding a placement whose id contains REWARD. The consent setters store their values.
 * Callbacks are posted to the main looper, as the real ones arrive later.
 */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    public enum Consent { OPTED_IN, OPTED_OUT }

    private static boolean initialized;
    private static final Set<String> loaded = new HashSet<>();
    private static Consent consentStatus;
    private static Consent ccpaStatus;

    public static void init(String appId, Context context, InitCallback callback) {
        post(() -> {
            if (appId != null && !appId.isEmpty()) {
                initialized = true;
                callback.onSuccess();
            } else {
                callback.onError(new VungleException("Empty app id"));
            }
        });
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        post(() -> {
            if (!initialized) {
                callback.onError(placementId, new VungleException("Vungle is not initialized"));
            } else if (!placementId.matches("[A-Z0-9-]+")) {
                callback.onError(placementId, new VungleException("Invalid placement id: " + placementId));
            } else {
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        boolean playable = loaded.remove(placementId);
        post(() -> {
            if (!playable) {
                callback.onError(placementId, new VungleException("Placement " + placementId + " is not loaded"));
                return;
            }
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
            if (placementId.contains("REWARD")) {
                callback.onAdRewarded(placementId);
            }
            callback.onAdEnd(placementId);
        });
    }

    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        consentStatus = status;
    }

    public static void updateCCPAStatus(Consent status) {
        ccpaStatus = status;
    }

    public static Consent getConsentStatus() {
        return consentStatus;
    }

    public static Consent getCCPAStatus() {
        return ccpaStatus;
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
