/*
 * Robolectric test that writes a half-red, half-blue PNG and shows it in a ClipImageLayout with
 * padding 30. It checks that the crop keeps red on the left and blue on the right, that the shade
 * covers only the outside, and that dragging stops at the frame edge.
 */
package com.wm.clipimage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ClipImageLayoutTest {
    // a PNG, red left, blue right, laid out
    private ClipImageLayout show(int w, int h) throws Exception {
        File file = File.createTempFile("clip", null);
        // A 2x1 pixel pair scaled up without filtering keeps hard red and blue halves.
        Bitmap.createScaledBitmap(Bitmap.createBitmap(new int[] {Color.RED, Color.BLUE}, 2, 1,
                Bitmap.Config.ARGB_8888), w, h, false)
                .compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        Activity activity = Robolectric.setupActivity(Activity.class);
        ClipImageLayout layout = new ClipImageLayout(activity, null);
        layout.setHorizontalPadding(30);
        layout.setImageUri(Uri.fromFile(file));
        activity.setContentView(layout);
        // Runs pending main-thread work so that layout has happened before the test continues.
        Robolectric.flushForegroundThreadScheduler();
        layout.setMaxWidth(100);
        return layout;
    }

    private void assertRedBlue(Bitmap clip) {
        assertEquals(Color.RED, clip.getPixel(10, 50));
        assertEquals(Color.BLUE, clip.getPixel(90, 50));
    }

    @Test
    public void clipsWhatTheFrameShows() throws Exception {
        ClipImageLayout layout = show(400, 200);
        assertRedBlue(layout.clip());
        // An unreadable URI must leave the crop unchanged.
        layout.setImageUri(Uri.parse("file:///missing"));
        assertRedBlue(layout.clip());
        // shaded outside the frame
        Bitmap drawn = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(drawn));
        // Alpha 0xAA black over red leaves 255 * 85 / 255 = 85 red. x 15 lies in the padding, and
        // x 40 lies inside the frame.
        assertEquals(Color.rgb(85, 0, 0), drawn.getPixel(15, 200));
        assertEquals(Color.RED, drawn.getPixel(40, 200));
        // dragged far left
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, 0, 160, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, 2, -2000, 200, 0));
        assertEquals(Color.BLUE, layout.clip().getPixel(10, 50));
        // Even a 40x20 image must still show red then blue in the crop.
        assertRedBlue(show(40, 20).clip());
    }
}
