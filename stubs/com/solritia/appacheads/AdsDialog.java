// Stand-in for the maker's own ad library, which is not to be had: loading marks the ad loaded at
// once, and its listener hears when the shown ad is closed.
package com.solritia.appacheads;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

public class AdsDialog extends DialogFragment {
    private SolriTiaAdsListener listener;
    private boolean loaded;

    public void setListener(SolriTiaAdsListener listener) {
        this.listener = listener;
    }

    public void LoadAd(String adId, Context context) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
