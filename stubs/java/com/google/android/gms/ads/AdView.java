/*
 * Stand-in for the Google Mobile Ads banner view; the stand-in shows no banners.
 */
package com.google.android.gms.ads;

public class AdView {
    public void loadAd(AdRequest adRequest) {
    }
}
