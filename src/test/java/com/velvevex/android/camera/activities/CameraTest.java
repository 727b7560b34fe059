/*
 * Robolectric tests of the capture screen, run with native graphics and the Steps.JpegCamera
 * shadow. Each test starts a fresh Camera activity and reads its MaskViewGroup and application
 * object. The tests cover the default two-slot layout, a mask built from frame data, switching
 * layouts in the picker, dragging split lines within their limits, filling both slots and coming
 * back from the editor, and the timer countdown.
 */
package com.velvevex.android.camera.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.muxixihe.instasplitpicHD.R;
import com.velvevex.android.camera.InstaSplitPicHDApplication;
import com.velvevex.android.camera.MaskViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Steps.JpegCamera.class)
public class CameraTest {

    ActivityController<Camera> controller;
    Camera camera;
    MaskViewGroup mask;
    InstaSplitPicHDApplication app;

    @Before
    public void launch() {
        // setup() runs create, start and resume, so the preview is open and the views are laid out
        // before each test.
        controller = Robolectric.buildActivity(Camera.class).setup();
        camera = controller.get();
        mask = camera.maskViewGroup;
        app = (InstaSplitPicHDApplication) camera.getApplication();
    }

    /**
     * The first child of the mask, whose children the tests treat as the slots.
     */
    ViewGroup slots() {
        return (ViewGroup) mask.getChildAt(0);
    }

    /**
     * Where boundary number index starts, as a fraction of the mask height.
     */
    float line(int index) {
        return mask.getFrameData().getBoundarList().get(index).getStartyPercent();
    }

    /**
     * Sends one down, move and up sequence at x = 10, with y given as fractions of the mask
     * height; example: on a 1000-pixel mask, drag(0.5f, 0.6f) goes from y 500 to 600.
     */
    void drag(float fromY, float toY) {
        int h = mask.getHeight();
        mask.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY * h, 0));
        mask.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, toY * h, 0));
        mask.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, toY * h, 0));
    }

    @Test
    public void startsWithTwoStackedSlots() {
        // Layout "02-01" is the one shown at start, and its two slots meet at half height.
        assertEquals("02-01", mask.getFrameData().getId());
        assertEquals(2, slots().getChildCount());
        assertEquals(mask.getHeight() / 2, slots().getChildAt(0).getBottom());
        assertEquals(mask.getHeight() / 2, slots().getChildAt(1).getTop());
    }

    @Test
    public void maskBuiltFromFrameDataLaysItsSlotsOutFromItsOwnCorner() {
        FrameLayout parent = new FrameLayout(camera);
        parent.setPadding(40, 30, 0, 0);
        // The mask sits in a parent padded by 40 and 30 pixels, so its slot container must still
        // be at 0,0 inside the mask rather than at the parent's offset.
        MaskViewGroup made = new MaskViewGroup(camera, mask.getFrameData());
        parent.addView(made);
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 300);
        ViewGroup images = (ViewGroup) made.getChildAt(0);
        assertEquals(2, images.getChildCount());
        assertEquals(0, images.getLeft());
        assertEquals(0, images.getTop());
        assertEquals(made.getHeight() / 2, images.getChildAt(0).getBottom());
    }

    @Test
    public void pickerSwitchesLayoutAndBackKeepsIt() {
        camera.findViewById(R.id.btn_split).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Back closes the picker without choosing anything, so the layout stays the same.
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(picker.isShowing());
        assertEquals("02-01", mask.getFrameData().getId());

        camera.findViewById(R.id.btn_split).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridview_splitselect);
        assertEquals(4, grid.getAdapter().getCount());
        // Position 3 of the four picks "03-02", whose three slots stand side by side, so the
        // second slot begins a third of the width in, give or take one pixel.
        grid.performItemClick(null, 3, 3);
        assertEquals("03-02", mask.getFrameData().getId());
        assertEquals(3, slots().getChildCount());
        assertEquals(mask.getWidth() / 3, slots().getChildAt(1).getLeft(), 1);
    }

    @Test
    public void splitLineDragsWithinItsBounds() {
        drag(0.5f, 0.6f);
        assertEquals(0.6f, line(1), 0.01f);
        assertEquals((int) (line(1) * mask.getHeight()), slots().getChildAt(0).getBottom());
        // The move to 0.85 is refused, and the line stays at 0.6.
        drag(0.6f, 0.85f);
        assertEquals(0.6f, line(1), 0.01f);

        camera.onFrameSelected(2);
        drag(0.667f, 0.567f);
        assertEquals(0.567f, line(2), 0.01f);
        // line 1 stands at one third: line 2 stops 20 % below it
        drag(0.567f, 0.5f);
        assertEquals(0.567f, line(2), 0.01f);
    }

    @Test
    public void shootingFillsBothSlotsThenEditsAndStartsOver() {
        drag(0.5f, 0.6f);
        // Two shots, one per listed colour, fill both slots of the layout.
        Steps.shoot(camera, true, Color.RED, Color.BLUE);
        assertEquals(2, app.getCaptureBitmapSize());
        Bitmap first = app.getCaptureBitmapAtIndex(0);
        assertEquals(mask.getWidth(), first.getWidth());
        assertEquals(mask.getHeight(), first.getHeight());
        // Each capture is a full frame at the mask's size, so its centre pixel shows the colour of
        // that shot.
        assertTrue(Steps.isRed(Steps.pixel(first, 0.5, 0.5)));
        assertTrue(Steps.isBlue(Steps.pixel(app.getCaptureBitmapAtIndex(1), 0.5, 0.5)));
        assertEquals(PhotoEdit.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());

        // Pause and resume after the editor started take the bEditing branch of onResume, which
        // empties the captures and puts the dragged line back to half height.
        controller.pause().resume();
        assertEquals(0, app.getCaptureBitmapSize());
        assertEquals(0.5f, line(1), 0.001f);
    }

    @Test
    public void timerCountsDownThenShoots() {
        camera.findViewById(R.id.btn_timer).performClick();
        Dialog timer = ShadowDialog.getLatestDialog();
        ListView list = timer.findViewById(R.id.listview_timer);
        // The second timer item is chosen through its checkbox; the countdown shown later starts
        // at 15.
        list.getAdapter().getView(1, null, list).findViewById(R.id.checkbox).performClick();
        Steps.shoot(camera, false, Color.RED);
        timer.findViewById(R.id.btn_timer_start).performClick();

        // The first run has no delay and shows 15. Fourteen one-second steps bring it to 1, and
        // the fifteenth finds zero and shoots.
        ShadowLooper.idleMainLooper();
        assertEquals("15", camera.countdownView.getText().toString());
        for (int i = 0; i < 14; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals("1", camera.countdownView.getText().toString());
        assertEquals(0, app.getCaptureBitmapSize());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, app.getCaptureBitmapSize());
    }
}
