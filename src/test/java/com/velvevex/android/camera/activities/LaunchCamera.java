/*
 * Finds the launcher activity through the package manager's launch intent, builds it with
 * Robolectric through create, start and resume, and casts it to Camera, so the run fails if the
 * launcher is a different class. It prints the layout id and slot count, then draws the window's
 * decor view into a PNG file.
 */
package com.velvevex.android.camera.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test: opens the app's launcher activity under Robolectric, prints what opened
 * and saves a picture of the screen to target/camera.png. Run: mvn -q test -Dtest=LaunchCamera
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchCamera {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent's component names the class, so loading it by name follows whatever
        // the manifest marks as the launcher.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Camera camera = (Camera) activity;
        System.out.println("opened " + launcher.getName() + ": layout " + camera.maskViewGroup.getFrameData().getId()
                + " with " + camera.maskViewGroup.getFrameData().getRectList().size() + " slots");
        File picture = new File("target/camera.png");
        // try-with-resources closes the file even when drawing or compressing throws.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Steps.draw(activity.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + picture.getAbsolutePath());
    }
}
