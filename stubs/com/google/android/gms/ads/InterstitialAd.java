/*
 * Plain stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a full-screen
 * ad that loads and shows nothing, so its listener is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void show() {
    }
}
