/*
 * Stand-in for the User Messaging Platform's consent form: an AlertDialog offering "Consent" or
 * "Do not consent", which writes IABTCF_PurposeConsents (one digit for each of the 11 purposes,
 * all "1" or all "0") into the default SharedPreferences and then calls the dismiss listener.
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Can ads be personalised with your data?")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> answer(activity, "11111111111", listener))
                .setNegativeButton("Do not consent", (dialog, which) -> answer(activity, "00000000000", listener))
                .show();
    }

    private static void answer(Activity activity, String purposeConsents, OnConsentFormDismissedListener listener) {
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(ConsentInformation.PURPOSE_CONSENTS, purposeConsents).commit();
        listener.onConsentFormDismissed(null);
    }
}
