/*
 * Constructing it loads the banner at once, so the activity's content view must already be set,
 * and the request lists the tester_id string as a test device.
 */
package com.solritia.mathsimulator;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Loads the Google banner of the main screen.
 */
public class GoogleAd {
    public GoogleAd(Activity activity) {
        AdView adView = (AdView) activity.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().addTestDevice(activity.getString(R.string.tester_id)).build());
    }
}
