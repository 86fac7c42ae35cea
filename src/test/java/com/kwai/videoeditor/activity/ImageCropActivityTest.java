/*
 * Opens the crop screen from the home screen through ImageCropActivity.Companion.start with an
 * 800×600 photo. It drags the crop window's bottom-right corner inward by a quarter of its side
 * and confirms. It expects the activity to finish with RESULT_OK and an image_path extra naming a
 * square PNG in the image directory, about 360 pixels on a side.
 */
package com.kwai.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.kwai.videoeditor.R;
import com.kwai.videoeditor.start.AppStart;
import com.kwai.videoeditor.start.TestMedia;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.StoragePaths;

/** The native crop screen, started through its caller API, writes the square the user chose. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropActivityTest {

    @BeforeClass
    public static void servers() {
        AppStart.startServers();
    }

    @Test
    public void cropScreenWritesTheSquareTheUserNarrowedAndReturnsItsPath() throws Exception {
        AppStart.allowPermissions();
        File photo = TestMedia.photo("photo.jpg", 800, 600, Color.GREEN);
        AppStart start = new AppStart();
        Activity home = start.deliver(AppStart.launcherIntent());

        // The arguments "1" and 7 are passed through as given.
        ImageCropActivity.Companion.start(home, Uri.fromFile(photo), "1", 7);
        Activity crop = start.settle();
        assertTrue("crop screen shows, not " + crop, crop instanceof ImageCropActivity);
        // the window starts as the largest square in 80 % of the picture; drag its bottom-right corner in
        View view = crop.findViewById(R.id.crop_image_view);
        // Fit scale from image to view pixels. For example, a 400×300 view gives min(0.5, 0.5) =
        // 0.5.
        float scale = Math.min(view.getWidth() / 800f, view.getHeight() / 600f);
        // 80 % of the shorter 600-pixel side is 480 image pixels. At scale 0.5 that is 240 view
        // pixels.
        float side = 600 * 0.8f * scale;
        // The window is centred, so its right edge lies half a side right of the view's centre.
        float corner = view.getWidth() / 2f + side / 2;
        float bottom = view.getHeight() / 2f + side / 2;
        // Moves the corner in by a quarter side on both axes, shrinking the square to three
        // quarters: 480 × 0.75 = 360.
        drag(view, corner, bottom, corner - side / 4, bottom - side / 4);
        crop.findViewById(R.id.crop_image_confirm).performClick();
        start.settle();

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        File result = new File(shadowOf(crop).getResultIntent().getStringExtra("image_path"));
        // The crop is written into the image directory, not next to the source photo.
        assertEquals(new File(StoragePaths.getImageDir()), result.getParentFile());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // Bounds-only decode reads size and type without loading the pixels.
        BitmapFactory.decodeFile(result.getPath(), size);
        assertEquals("image/png", size.outMimeType);
        assertEquals(size.outWidth, size.outHeight);
        // three quarters of the 480-pixel square, give or take the rounding of view pixels
        assertEquals(360, size.outWidth, 4);
    }

    /**
     * Sends a down, five evenly spaced moves and an up, all sharing one down time. The fifth move
     * lands exactly on the target, and the final idle runs the work the view posted.
     */
    private static void drag(View view, float x, float y, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (toX - x) * step / 5, y + (toY - y) * step / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
