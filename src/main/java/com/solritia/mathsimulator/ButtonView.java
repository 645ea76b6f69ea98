/*
 * An image view that also paints its content description as a white, centred label over whatever
 * image it draws, so one picture can carry different labels.
 */
package com.solritia.mathsimulator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view that the layouts use as a button. Its content description is drawn on it as its
 * word, above the image.
 */
public class ButtonView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The label is drawn after super.onDraw so it lies on the image. Its baseline sits half a
        // text size below the middle: a height of 100 with 36 px text gives y = 68.
        canvas.drawText(getContentDescription().toString(), getWidth() / 2f, (getHeight() + paint.getTextSize()) / 2f, paint);
    }
}
