/*
 * A SurfaceView that registers itself for its own surface events and, once the surface exists,
 * attaches the given camera and starts the preview. It never stops or releases that camera;
 * whoever passed the camera in keeps that job.
 */
package com.solritia.mathsimulator;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's live preview, turned to portrait, from the moment its surface exists.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = CameraPreview.class.getSimpleName();
    private final Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The display must be attached before startPreview. The 90 degree turn rotates the
            // image a quarter clockwise to suit the portrait screen.
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            camera.startPreview();
        } catch (IOException e) {
            // A failure is only logged, so the surface stays blank and no exception leaves the
            // callback.
            Log.e(TAG, "Preview failed", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
