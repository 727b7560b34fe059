/*
 * Plain stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): a banner size.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
