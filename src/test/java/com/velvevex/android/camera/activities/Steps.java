package com.velvevex.android.camera.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import com.muxixihe.instasplitpicHD.R;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

/** The camera device that the tests play, and the steps that they share. */
public final class Steps {

    /** Each picture that the device takes is the next JPEG of the queue. */
    @Implements(android.hardware.Camera.class)
    public static class JpegCamera extends ShadowCamera {
        static final Deque<byte[]> jpegs = new ArrayDeque<>();
        @RealObject android.hardware.Camera real;

        @Resetter
        public static void forget() {
            jpegs.clear();
        }

        @Implementation
        protected void takePicture(android.hardware.Camera.ShutterCallback shutter,
                android.hardware.Camera.PictureCallback raw, android.hardware.Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(jpegs.poll(), real);
        }
    }

    /** Queues one solid JPEG of each colour, and presses the shutter for each when asked. */
    static void shoot(Camera camera, boolean press, int... colors) {
        for (int color : colors) {
            Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(color);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            JpegCamera.jpegs.add(out.toByteArray());
            if (press) {
                camera.findViewById(R.id.btn_shutter).performClick();
            }
        }
    }

    /** The editor as the camera screen opens it after shooting red over blue, drawn as on screen. */
    static PhotoEdit editor() {
        return editor(0, Color.RED, Color.BLUE);
    }

    /** The editor as the camera screen opens it after shooting these colours in that layout. */
    static PhotoEdit editor(int layout, int... colors) {
        Camera camera = Robolectric.buildActivity(Camera.class).setup().get();
        camera.onFrameSelected(layout);
        shoot(camera, true, colors);
        PhotoEdit editor = Robolectric.buildActivity(PhotoEdit.class, shadowOf(camera).getNextStartedActivity()).setup().get();
        draw(editor.findViewById(R.id.edit_imageview));
        return editor;
    }

    static Bitmap draw(View view) {
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        return bmp;
    }

    /** Picks the options menu item of that title. */
    static void menu(Activity activity, String title) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().equals(title)) {
                activity.onOptionsItemSelected(item);
                return;
            }
        }
        fail("no menu item " + title);
    }

    /** Presses a dialog's button; the dialog hands the click on through the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the work of the background threads has arrived. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** The pixel at that fraction of the bitmap's width and height. */
    static int pixel(Bitmap bmp, double x, double y) {
        return bmp.getPixel((int) (x * bmp.getWidth()), (int) (y * bmp.getHeight()));
    }

    static boolean isRed(int c) {
        return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
    }

    static boolean isBlue(int c) {
        return Color.blue(c) > 200 && Color.red(c) < 60 && Color.green(c) < 60;
    }
}
