/*
 * Stacks a zoomable image view under a border overlay, both filling this layout, so the user can
 * frame a square crop of an image. A one-shot layout listener measures the image view and derives
 * the square clip side from the horizontal padding. It then centres that square vertically and
 * decodes the image from the stored Uri at the view's size. setImageUri decodes straight away only
 * after that measurement exists. clip() takes the crop from the image view and resizes it with
 * maxWidth as both bounds.
 */
package com.wm.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.wm.clipimage.util.BitmapUtils;
import com.wm.clipimage.util.DecodeUtils;

public class ClipImageLayout extends RelativeLayout {
    private ClipZoomImageView mClipZoomImageView;
    private ClipImageBorderView mClipImageBorderView;
    /**
     * Given in dp here and turned into px in the constructor; setHorizontalPadding stores its
     * argument with no conversion.
     */
    private int mHorizontalPadding = 60;
    private int mViewWidth;
    private int mViewHeight;
    private int mClipWidth;
    private Uri mImageUri;
    private int maxWidth = 256;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClipZoomImageView = new ClipZoomImageView(context);
        mClipImageBorderView = new ClipImageBorderView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(mClipZoomImageView, lp);
        this.addView(mClipImageBorderView, lp);
        // 计算padding的px
        mHorizontalPadding = dp2px(mHorizontalPadding);
        mClipImageBorderView.setHorizontalPadding(mHorizontalPadding);
        mClipZoomImageView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        mViewWidth = mClipZoomImageView.getMeasuredWidth();
                        mViewHeight = mClipZoomImageView.getMeasuredHeight();
                        // For example, a 1080px wide view with 60dp padding at density 3 (180px)
                        // gives a clip side of 1080 - 360 = 720.
                        mClipWidth = mViewWidth - (mHorizontalPadding * 2);
                        mClipZoomImageView
                                .setHorizontalPadding(mHorizontalPadding);
                        // The spare height is split evenly so the square sits centred; a height of
                        // 1920 with clip 720 gives 600.
                        int verticalPadding = (mViewHeight - mClipWidth) / 2;
                        mClipZoomImageView.setVerticalPadding(verticalPadding);
                        setBitmap();
                        // Removed after the first run so later layout passes do not decode the
                        // image again.
                        mClipZoomImageView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
    }

    /**
     * Only the border view is updated here; the image view reads this field only when the layout
     * listener runs.
     */
    public void setHorizontalPadding(int mHorizontalPadding) {
        this.mHorizontalPadding = mHorizontalPadding;
        mClipImageBorderView.setHorizontalPadding(mHorizontalPadding);
    }

    public void setImageUri(Uri uri) {
        mImageUri = uri;
        // A zero size means the layout listener has not run yet; it calls setBitmap itself once it
        // has.
        if (mViewWidth != 0 && mViewHeight != 0) {
            setBitmap();
        }
    }

    public void setMaxWidth(int width) {
        maxWidth = width;
    }

    public Bitmap clip() {
        Bitmap clip = mClipZoomImageView.clip();
        return BitmapUtils.resizeBitmap(clip, maxWidth, maxWidth);
    }

    private void setBitmap(Bitmap bitmap) {
        mClipZoomImageView.setImageBitmap(bitmap);
    }

    private void setBitmap() {
        Bitmap bitmap = DecodeUtils.decode(getContext(), mImageUri, mViewWidth, mViewHeight);
        if (bitmap == null) {
            return;
        }
        // work out the zoom limits relative to the clip area
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        float sMin = 1.0f;
        float sMax = sMin * 2;
        float wScale = (float) mClipWidth / w;
        float hScale = (float) mClipWidth / h;
        // With a 360x240 bitmap and clip 720 the scales are 2 and 3, so scaling by 3 gives
        // 1080x720 and the shorter side fills the clip while sMin stays 1.
        if (wScale > 1.0f && hScale > 1.0f) {
            // both sides are smaller than the clip area: rescale the bitmap itself
            Matrix matrix = new Matrix();
            float scale = Math.max(wScale, hScale);
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        } else {
            // For a 1440x960 bitmap and clip 720 the scales are 0.5 and 0.75, so the minimum zoom
            // of 0.75 lets the shorter side just fill the clip.
            sMin = Math.max(wScale, hScale);
        }

        // Taking the larger value keeps the maximum from falling below sMin when sMin exceeds 2.
        mClipZoomImageView.setScaleMax(Math.max(sMax, sMin));
        mClipZoomImageView.setScaleMin(sMin);
        setBitmap(bitmap);
    }


    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
}
