/*
 * Robolectric tests of the editor, most of them opened through Steps.editor. They check the blend
 * of two stacked or three side-by-side photos and the seek bar that widens the mixed band. They
 * also cover saving with the back-key prompt, sharing with the target app missing and then
 * present, the interstitial on the sixth opening, the recommended-app feed and its popup,
 * AppRater's thresholds, and the bottom popup's seek bar.
 */
package com.velvevex.android.camera.activities;

import static com.velvevex.android.camera.activities.Steps.isBlue;
import static com.velvevex.android.camera.activities.Steps.isRed;
import static com.velvevex.android.camera.activities.Steps.pixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.muxixi.android.commonandroid.data.NormalAlertDO;
import com.muxixihe.instasplitpicHD.R;
import com.sun.net.httpserver.HttpServer;
import com.velvevex.android.camera.AppRater;
import com.velvevex.android.camera.BottomBarPopupView;
import com.velvevex.android.camera.MaskImageView;
import com.velvevex.android.camera.util.InstaFrameSpreadUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Steps.JpegCamera.class)
public class PhotoEditTest {

    @Test
    public void blendJoinsThePhotosAlongTheLineAndTheSeekBarWidensTheMix() {
        PhotoEdit editor = Steps.editor();
        MaskImageView view = (MaskImageView) editor.findViewById(R.id.edit_imageview);
        Bitmap blend = view.getCurResultBitmap();
        // The default layout splits at half height, so the line is the middle row.
        int line = blend.getHeight() / 2;
        assertTrue(isRed(pixel(blend, 0.5, 0.1)));
        assertTrue(isBlue(pixel(blend, 0.5, 0.9)));
        int mix = blend.getPixel(blend.getWidth() / 2, line);
        // The pixel on the line mixes both photos, so it has strong red and blue at once; 60 rows
        // above, the default band does not reach.
        assertTrue(Color.red(mix) > 60 && Color.blue(mix) > 60);
        assertTrue(isRed(blend.getPixel(10, line - 60)));

        ((SeekBar) editor.findViewById(R.id.seekbar_shadowcontrol)).setProgress(100);
        // Drawing again builds a new result with the seek bar at 100, and the same pixel 60 rows
        // above the line now picks up some blue.
        Steps.draw(view);
        int wider = view.getCurResultBitmap().getPixel(10, line - 60);
        assertTrue(Color.blue(wider) > 20 && Color.red(wider) > 60);
    }

    @Test
    public void threeSideBySidePhotosBlendLeftToRight() {
        // Three photos, red, green and blue, side by side, so the colour changes from left to
        // right and the middle is almost pure green.
        PhotoEdit editor = Steps.editor(3, Color.RED, Color.GREEN, Color.BLUE);
        Bitmap blend = ((MaskImageView) editor.findViewById(R.id.edit_imageview)).getCurResultBitmap();
        assertTrue(isRed(pixel(blend, 0.1, 0.5)));
        int middle = pixel(blend, 0.5, 0.5);
        assertTrue(Color.green(middle) > 200 && Color.red(middle) < 60 && Color.blue(middle) < 60);
        assertTrue(isBlue(pixel(blend, 0.9, 0.5)));
    }

    @Test
    public void saveWritesTheBlendAndBackAsksOnlyBeforeIt() throws Exception {
        PhotoEdit editor = Steps.editor();
        // Back before any save asks first, and the negative button cancels, so the editor stays
        // open.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        Steps.press(ask, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(editor.isFinishing());

        Steps.menu(editor, "Save");
        // The toast does not appear at once, so the test polls until it carries the path.
        Steps.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String path = ShadowToast.getTextOfLatestToast().toString().split("path:")[1];
        assertTrue(path.startsWith(new File(android.os.Environment.getExternalStorageDirectory(), "SplitCamera").getPath()));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertTrue(isRed(pixel(saved, 0.5, 0.1)));
        assertTrue(isBlue(pixel(saved, 0.5, 0.9)));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));

        // After a save, back closes the editor without asking.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void instagramMissingPromptsAndPresentGetsTheSquarePicture() throws Exception {
        PhotoEdit editor = Steps.editor();
        // With nothing able to take an image/jpeg share for that package, the editor prompts to
        // install it, and the negative button opens its store page.
        Steps.menu(editor, "Instagram");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please install Instagram first", shadowOf(prompt).getMessage().toString());
        Steps.press(prompt, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Uri.parse("http://market.android.com/details?id=com.instagram.android"), shadowOf(editor).getNextStartedActivity().getData());

        // Registering a resolver for image/jpeg sends from that package lets the second try share.
        // The chooser wraps an intent aimed at the package, with the saved file as its stream, and
        // that picture is square.
        ResolveInfo instagram = new ResolveInfo();
        instagram.activityInfo = new ActivityInfo();
        instagram.activityInfo.packageName = "com.instagram.android";
        instagram.activityInfo.name = "Share";
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), instagram);
        Steps.menu(editor, "Instagram");
        Steps.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", share.getPackage());
        Bitmap square = BitmapFactory.decodeFile(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(square.getWidth(), square.getHeight());
    }

    @Test
    public void sixthOpeningMakesAnInterstitial() {
        // The first opening makes no interstitial. The loop adds four edits, so the next build is
        // the sixth opening, which gets one and resets the counter to "0".
        PhotoEdit first = Steps.editor();
        assertNull(first.interstitial);
        for (int i = 1; i < 5; i++) {
            InstaFrameSpreadUtil.countAndSaveEditTimes(first);
        }
        PhotoEdit sixth = Robolectric.buildActivity(PhotoEdit.class).setup().get();
        assertNotNull(sixth.interstitial);
        assertEquals("0", InstaFrameSpreadUtil.getEditTimes(sixth));
    }

    @Test
    public void feedIsSavedAndTheEighthStartRecommendsTheMissingApp() throws Exception {
        // Two feed items that differ only in name, description and package. The span is dropped
        // from the description, and the link in the content gives the package id.
        String item = "<item><title>%s</title><description><![CDATA[About %s<span class=\"more\">x</span>]]></description>"
                + "<content:encoded>&lt;a href=\"https://play.google.com/store/apps/details?id=%s\"&gt;</content:encoded></item>";
        byte[] feed = ("<rss xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel>"
                + String.format(item, "Here", "here", "com.example.here")
                + String.format(item, "Away", "away", "com.example.away") + "</channel></rss>").getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, feed.length);
            exchange.getResponseBody().write(feed);
            exchange.close();
        });
        server.start();
        try {
            PhotoEdit editor = Steps.editor();
            // The feed does not arrive at once, so the test polls until both items are stored.
            Steps.waitFor(() -> InstaFrameSpreadUtil.getRecommandAppInfoList(editor).size() == 2);
            NormalAlertDO away = InstaFrameSpreadUtil.getRecommandAppInfoList(editor).get(1);
            assertEquals("Away", away.getAppName());
            assertEquals("About away", away.getAppDesc());
            assertEquals("com.example.away", away.getAppPackageName());
            assertTrue(InstaFrameSpreadUtil.getLastUpdateTime(editor) > 0);

            // The first app is installed and the start counter is raised until it reads "8" before
            // the next editor is built. The popup then names only the app that is missing, and its
            // negative button opens that app's link.
            PackageInfo here = new PackageInfo();
            here.packageName = "com.example.here";
            shadowOf(editor.getPackageManager()).installPackage(here);
            while (!InstaFrameSpreadUtil.getStartTimes(editor).equals("8")) {
                InstaFrameSpreadUtil.countAndSaveStartTimes(editor);
            }
            PhotoEdit eighth = Robolectric.buildActivity(PhotoEdit.class).setup().get();
            AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Away\nAbout away", shadowOf(popup).getMessage().toString());
            Steps.press(popup, AlertDialog.BUTTON_NEGATIVE);
            assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.away"), shadowOf(eighth).getNextStartedActivity().getData());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void appRaterAsksOnceItsThresholdsPassAndNeverAfterNoThanks() {
        PhotoEdit editor = Steps.editor();
        // The first launch is moved back four days, past the three-day wait. The loop supplies
        // launches 2 to 6, with the editor's own opening counted as 1, so no dialog appears yet;
        // the next call is the seventh and prompts.
        editor.getSharedPreferences("apprater", 0).edit()
                .putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 24 * 3600 * 1000L).commit();
        for (int launch = 2; launch < 7; launch++) {
            AppRater.app_launched(editor);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AppRater.app_launched(editor);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Later leaves both counters past their thresholds, so the next launch shows a new dialog.
        // No thanks sets the flag, and the launch after it adds no dialog.
        Steps.press(first, AlertDialog.BUTTON_NEUTRAL);
        AppRater.app_launched(editor);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != first && again.isShowing());
        Steps.press(again, AlertDialog.BUTTON_NEGATIVE);
        AppRater.app_launched(editor);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == again);
    }

    @Test
    public void bottomPopupStartsAtTheEditorsProgressAndPassesMoves() {
        PhotoEdit editor = Steps.editor();
        // The popup's seek bar opens at the editor's value of 30, and moving it to 70 is passed
        // back to the editor.
        editor.onShadowWidthChanged(30);
        BottomBarPopupView popup = new BottomBarPopupView(new RelativeLayout(editor), editor, 0, editor.findViewById(R.id.layout_ads));
        popup.showPopUpWindow(0);
        SeekBar seekbar = popup.getContentView().findViewById(R.id.seekbar_shadowcontrol);
        assertEquals(30, seekbar.getProgress());
        seekbar.setProgress(70);
        assertEquals(70, editor.getCurProgress());
    }
}
