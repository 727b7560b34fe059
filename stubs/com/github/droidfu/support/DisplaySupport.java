/*
 * Stand-in for the droid-fu library's DisplaySupport, which no registry serves: a small working
 * replacement with the one member that the app calls.
 */
package com.github.droidfu.support;

import android.content.Context;

public class DisplaySupport {

    /** Dips to pixels by the display's density, rounded to the nearest pixel. */
    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
