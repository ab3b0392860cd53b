/*
 * Clips each draw to a rectangle of the view's current size with rounded corners, so resizing
 * needs no extra state.
 */
package com.norveto.scooterCAM.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with rounded corners.
 */
public class RoundImageView extends ImageView {
    private final Path mPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 8 dp in pixels: at density 2.0 the radius is 16 px.
        float radius = 8 * getResources().getDisplayMetrics().density;
        mPath.reset();
        mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // Clipping before super.onDraw cuts the drawable at the corners; the background, drawn
        // before onDraw, is not clipped.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
