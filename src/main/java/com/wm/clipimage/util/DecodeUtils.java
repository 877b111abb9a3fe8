/*
 * Decodes an image from a content URI in two passes: the first reads only its size, then a
 * power-of-two sample size is chosen and the image is decoded at that reduced size.
 */
package com.wm.clipimage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class DecodeUtils {
    // halved while it still covers maxWidth x maxHeight; null if unreadable
    public static Bitmap decode(Context context, Uri uri, int maxWidth, int maxHeight) {
        if (uri == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        int sample = 1;
        // Example: for 400x200 with a 100x100 limit, the sample becomes 2 and then stops because
        // 50 < 100, giving 200x100.
        while (options.outWidth / 2 / sample >= maxWidth
                && options.outHeight / 2 / sample >= maxHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return decode(context, uri, options);
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        // Each pass opens a new stream. A missing file throws an IOException, which gives null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
