/*
 * Reads the app's own signing certificate and, when its text hash differs from a fixed value,
 * posts a delayed process exit to the main thread; a failed lookup leaves the app running.
 */
package com.priletra.signature;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class SignatureChecker {
    // Exits the process after a random 2-6 second delay when the signing certificate's hash does not match the expected value.
    public static void verifySignature(final Context context) {
        Signature[] sigs = null;

        try {
            // Any lookup exception is swallowed, leaving sigs null so no check runs.
            sigs = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
        } catch (Exception ignored) {
        }

        if (sigs != null && sigs[0] != null) {
            String sigChars = sigs[0].toCharsString();

            // Compares the String.hashCode of the certificate's character form, not the
            // certificate bytes.
            if (sigChars != null && (sigChars.hashCode() != Integer.valueOf("1064545897")))
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main looper whatever thread called verifySignature;
                        // nextInt(5) yields 0 to 4, giving 2000 to 6000 ms.
                        System.exit(0);
                    }
                }, (new Random().nextInt(5) + 2) * 1000);
        }
    }
}
