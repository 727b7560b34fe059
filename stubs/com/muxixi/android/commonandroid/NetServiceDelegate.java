/*
 * Stand-in for the maker's shared library (com.muxixi.android.commonandroid), which no registry
 * serves: the callbacks of a network request, as the app implements them.
 */
package com.muxixi.android.commonandroid;

public interface NetServiceDelegate {

    void didReceiveResponse(String responseContent);

    void didFailToReceiveResponse(String errorMessage);

    void didCancelUrlConnectiong();
}
