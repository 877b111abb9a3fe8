/*
 * Darkens the whole view with a translucent black except a centred square whose side is the view
 * width minus twice the horizontal padding, leaving the frame clear.
 */
package com.wm.clipimage;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class ClipImageBorderView extends View {
    private int mHorizontalPadding;

    public ClipImageBorderView(Context context) {
        super(context);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // shade all but the clip square
        int side = getWidth() - 2 * mHorizontalPadding;
        // The square is centred vertically, so a 320x400 view with padding 30 gets side 260 and
        // top 70.
        int top = (getHeight() - side) / 2;
        canvas.clipOutRect(mHorizontalPadding, top, mHorizontalPadding + side, top + side);
        canvas.drawColor(0xAA000000);
    }
}
