/*
 * Shrinks a bitmap proportionally to fit a box, returning the same instance when it already fits.
 */
package com.wm.clipimage.util;

import android.graphics.Bitmap;

public class BitmapUtils {
    // scaled down, aspect kept, to fit within maxWidth x maxHeight
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        float scale = Math.min((float) maxWidth / w, (float) maxHeight / h);
        // Example: 400x200 into 100x100 gives a scale of 0.25, so 100x50.
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(w * scale), Math.round(h * scale),
                true);
    }
}
