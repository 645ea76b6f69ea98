/*
 * Receives the JPEG bytes of a capture and decodes them into the activity's currentPhoto. It then
 * adds that bitmap to the device's image gallery under a fixed title and tells the activity to
 * move on to scanning.
 */
package com.solritia.mathsimulator;

import android.content.ContentResolver;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.provider.MediaStore;

/**
 * Turns the camera's JPEG into the activity's photo, saves it to the gallery and moves the activity
 * on to the scan screen.
 */
public class CustomPictureCallback implements Camera.PictureCallback {
    private final MainActivity activity;
    private final ContentResolver resolver;

    public CustomPictureCallback(MainActivity activity, ContentResolver resolver, Camera camera) {
        this.activity = activity;
        this.resolver = resolver;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Decoding comes first because both the gallery insert and the scan screen read
        // currentPhoto.
        activity.currentPhoto = BitmapFactory.decodeByteArray(data, 0, data.length);
        MediaStore.Images.Media.insertImage(resolver, activity.currentPhoto, "Math Simulator", null);
        activity.switchCameraToScan();
    }
}
