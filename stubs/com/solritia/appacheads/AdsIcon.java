// Stand-in for the maker's own ad library, which is not to be had: the icon ad's image is a plain
// placeholder.
package com.solritia.appacheads;

import android.graphics.Bitmap;
import android.graphics.Color;

public class AdsIcon extends AdsDialog {
    public Bitmap getImage() {
        Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.MAGENTA);
        return image;
    }
}
