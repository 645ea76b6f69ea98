// Stand-in for Unity Ads, which is not rebuilt here: a game id makes its video ready, and a shown
// video plays nothing but tells the listener it was shown and completed, not skipped.
package com.unity3d.ads.android;

import android.app.Activity;

public class UnityAds {
    private static IUnityAdsListener listener;
    private static boolean ready;

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.listener = listener;
        ready = !gameId.isEmpty();
        if (ready) {
            listener.onFetchCompleted();
        } else {
            listener.onFetchFailed();
        }
    }

    /**
     * This does nothing here, while the SDK moves its ad display to the given activity.
     */
    public static void changeActivity(Activity activity) {
    }

    public static boolean canShow() {
        return ready;
    }

    public static boolean canShowAds() {
        return ready;
    }

    public static void show() {
        listener.onShow();
        listener.onVideoStarted();
        listener.onVideoCompleted("", false);
        listener.onHide();
    }
}
