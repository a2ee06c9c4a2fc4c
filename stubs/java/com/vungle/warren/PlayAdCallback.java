/*
 * Stand-in for the Vungle SDK's play callback.
 */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface PlayAdCallback {
    void onAdEnd(String placementId);

    void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onAdStart(String placementId);

    void onAdRewarded(String placementId);

    void onAdLeftApplication(String placementId);

    void onAdClick(String placementId);

    void onAdViewed(String placementId);

    void onError(String placementId, VungleException exception);
}
