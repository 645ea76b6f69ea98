/*
 * Gives the capture tests real image bytes. The four-argument takePicture encodes a fresh,
 * all-black 40 by 30 image as JPEG and hands it to the jpeg callback on the caller's thread,
 * before takePicture returns. The shutter, raw and postview callbacks are never called.
 */
package com.solritia.mathsimulator;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The tests' camera device: Robolectric's camera, whose four-argument takePicture, the one that
 * MainActivity calls, hands a small real JPEG to the jpeg callback.
 */
@Implements(Camera.class)
public class ShadowJpegCamera extends ShadowCamera {
    /**
     * Robolectric injects the Camera this shadow belongs to, which is passed back as the
     * callback's camera.
     */
    @RealObject
    private Camera camera;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback postview, Camera.PictureCallback jpeg) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A real JPEG stream is needed so that BitmapFactory on the app side decodes a
        // 40-pixel-wide bitmap.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        jpeg.onPictureTaken(out.toByteArray(), camera);
    }
}
