// Stand-in for Unity Ads, which is not rebuilt here: only the members the app calls.
package com.unity3d.ads.android;

public interface IUnityAdsListener {
    void onShow();

    void onHide();

    void onVideoStarted();

    void onVideoCompleted(String rewardItemKey, boolean skipped);

    void onFetchCompleted();

    void onFetchFailed();
}
