/*
 * Stand-in for the User Messaging Platform's consent information: consent is required until the
 * form has been answered, which the stored IABTCF_PurposeConsents shows. The update's callback is
 * posted to the main looper.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

public class ConsentInformation {
    static final String PURPOSE_CONSENTS = "IABTCF_PurposeConsents";

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private final Context context;

    ConsentInformation(Context context) {
        this.context = context;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        // Always succeeds here and ignores activity and params, so the failure listener is never
        // called, unlike the library.
        new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
    }

    public boolean isConsentFormAvailable() {
        return true;
    }

    /**
     * Gives only REQUIRED or OBTAINED here, never NOT_REQUIRED or UNKNOWN as the library can.
     */
    public int getConsentStatus() {
        return PreferenceManager.getDefaultSharedPreferences(context).contains(PURPOSE_CONSENTS)
                ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
    }
}
