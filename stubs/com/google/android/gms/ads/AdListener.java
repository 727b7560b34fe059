/*
 * Plain stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): ad events, of
 * which none ever comes.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
