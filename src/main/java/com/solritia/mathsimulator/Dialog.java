/*
 * A DialogFragment whose layout and owning activity are set through initDialog. That call must
 * happen before the fragment is shown, because onCreateView inflates the stored layout id and a
 * click calls back into the stored activity.
 */
package com.solritia.mathsimulator;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The unlock dialog. Its watch button plays the video that unlocks the chosen subject; both of its
 * buttons close it.
 */
public class Dialog extends DialogFragment implements View.OnClickListener {
    private MainActivity activity;
    private int layoutId;

    public void initDialog(MainActivity activity, int layoutId) {
        this.activity = activity;
        this.layoutId = layoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        // Any layout passed in must contain views with the ids btn_watch and btn_close, or
        // findViewById returns null here.
        view.findViewById(R.id.btn_watch).setOnClickListener(this);
        view.findViewById(R.id.btn_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_watch) {
            activity.showUnityAd();
        }
        // Every click dismisses, so after the watch button asks for the ad the dialog is already
        // gone.
        dismiss();
    }
}
