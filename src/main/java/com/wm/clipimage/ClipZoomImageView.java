/*
 * Shows a bitmap through a matrix that the user can drag and pinch, while keeping it covering a
 * frame inset by the horizontal and vertical paddings, and then crops that frame into a square
 * bitmap. The paddings and scale limits must be set before a bitmap is given, because
 * setImageBitmap uses the minimum scale and the current view size to place it. Each touch event is
 * compared with the one before it through the last-seen midpoint, span and pointer index.
 */
package com.wm.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ClipZoomImageView extends ImageView {
    private final Matrix mMatrix = new Matrix();
    private int mHorizontalPadding;
    private int mVerticalPadding;
    private float mScaleMin;
    private float mScaleMax;
    private float mLastX;
    private float mLastY;
    private float mLastSpan;
    /**
     * Pointer count minus one from the previous event; a change in finger count only updates the
     * saved values and does not move the image.
     */
    private int mLastIndex;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
    }

    public void setVerticalPadding(int verticalPadding) {
        mVerticalPadding = verticalPadding;
    }

    public void setScaleMin(float scaleMin) {
        mScaleMin = scaleMin;
    }

    public void setScaleMax(float scaleMax) {
        mScaleMax = scaleMax;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Starts at the minimum scale, centred in the view as sized now, so a view not yet laid
        // out puts the image off centre.
        mMatrix.setScale(mScaleMin, mScaleMin);
        mMatrix.postTranslate((getWidth() - bm.getWidth() * mScaleMin) / 2,
                (getHeight() - bm.getHeight() * mScaleMin) / 2);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The midpoint and span use the first and last pointers; with one finger both are the same
        // point, so the span is 0 and only a drag happens.
        int last = event.getPointerCount() - 1;
        float x = (event.getX(0) + event.getX(last)) / 2;
        float y = (event.getY(0) + event.getY(last)) / 2;
        float span = (float) Math.hypot(event.getX(last) - event.getX(0),
                event.getY(last) - event.getY(0));
        // the same pointers moved: drag, and zoom with two
        if (getDrawable() != null && last == mLastIndex
                && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (mLastSpan > 0) {
                // The matrix scales uniformly, so the mapped radius of 1 is its current scale.
                float scale = mMatrix.mapRadius(1f);
                // Example: at scale 2 with the span growing from 100 to 150, the target is 3,
                // clamped to the min-max range, and is applied about the midpoint.
                float target = Math.max(mScaleMin,
                        Math.min(mScaleMax, scale * span / mLastSpan));
                mMatrix.postScale(target / scale, target / scale, x, y);
            }
            mMatrix.postTranslate(x - mLastX, y - mLastY);
            // keep the clip square covered
            RectF rect = new RectF(getDrawable().getBounds());
            mMatrix.mapRect(rect);
            // Pulls back any edge that has moved inside the frame: with padding 30 and the image's
            // left edge at 40, min(0, -10) shifts it 10 left. The max then lets the right-edge
            // limit win.
            mMatrix.postTranslate(Math.max(Math.min(0, mHorizontalPadding - rect.left),
                    getWidth() - mHorizontalPadding - rect.right),
                    Math.max(Math.min(0, mVerticalPadding - rect.top),
                    getHeight() - mVerticalPadding - rect.bottom));
            setImageMatrix(mMatrix);
        }
        mLastX = x;
        mLastY = y;
        mLastSpan = span;
        mLastIndex = last;
        return true;
    }

    /**
     * Draws the view shifted so that the frame's top-left corner lands at the origin. This matches
     * the border's square only when the vertical padding equals (height - side) / 2.
     */
    public Bitmap clip() {
        int side = getWidth() - 2 * mHorizontalPadding;
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-mHorizontalPadding, -mVerticalPadding);
        draw(canvas);
        return bitmap;
    }
}
