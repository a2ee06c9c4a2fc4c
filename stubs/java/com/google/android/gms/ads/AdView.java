/*
 * Stand-in for the Google Mobile Ads banner view: it needs its size and ad unit id before a load,
 * loads as MobileAds does and tells its listener; the stand-in shows no banners.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdView {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener = new AdListener() { };

    public AdView(Context context) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("A banner needs its size and ad unit id before it loads");
        }
        MobileAds.load(adUnitId, this, new AdLoadCallback<AdView>() {
            @Override
            public void onAdLoaded(AdView ad) {
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                listener.onAdFailedToLoad(loadAdError);
            }
        });
    }
}
