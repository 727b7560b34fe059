/*
 * Opens the effect screen from the editor's Effect item and checks that it shows the red-over-blue
 * blend. Saving in Mono gives a grey whose channels differ by less than 8, while saving in
 * Original keeps the red.
 */
package com.velvevex.android.camera.activities;

import static com.velvevex.android.camera.activities.Steps.isBlue;
import static com.velvevex.android.camera.activities.Steps.isRed;
import static com.velvevex.android.camera.activities.Steps.pixel;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Steps.JpegCamera.class)
public class FilterActivityTest {

    /**
     * Chooses the effect and saves. The file path is taken from the toast text after "path:",
     * checked against the paths sent to the media scanner, and then the saved file is decoded.
     */
    static Bitmap save(FilterActivity filter, String effect) {
        Steps.menu(filter, effect);
        Steps.menu(filter, "Save");
        String path = ShadowToast.getTextOfLatestToast().toString().split("path:")[1];
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        return BitmapFactory.decodeFile(path);
    }

    @Test
    public void showsTheBlendAndSavesItMonoOrOriginal() throws Exception {
        PhotoEdit editor = Steps.editor();
        Steps.menu(editor, "Effect");
        // The start is not immediate, so the test polls until one is queued, then builds
        // FilterActivity from that intent.
        Steps.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        Bitmap shown = ((BitmapDrawable) filter.imageView.getDrawable()).getBitmap();
        assertTrue(isRed(pixel(shown, 0.5, 0.1)));
        assertTrue(isBlue(pixel(shown, 0.5, 0.9)));

        int grey = pixel(save(filter, "Mono"), 0.5, 0.1);
        // Red above 40 rules out a black result, and near-equal channels show that saturation was
        // removed.
        assertTrue(Color.red(grey) > 40 && Math.abs(Color.red(grey) - Color.green(grey)) < 8 && Math.abs(Color.green(grey) - Color.blue(grey)) < 8);
        assertTrue(isRed(pixel(save(filter, "Original"), 0.5, 0.1)));
    }
}
