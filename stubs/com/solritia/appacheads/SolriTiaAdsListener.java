// Stand-in for the maker's own ad library, which is not to be had: only the members the app calls.
package com.solritia.appacheads;

public interface SolriTiaAdsListener {
    void onAdLoaded();

    void onAdClosed();

    void onFailed();
}
