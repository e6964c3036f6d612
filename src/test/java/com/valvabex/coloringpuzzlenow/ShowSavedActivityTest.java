/*
 * Robolectric tests of the finished screen, each starting from a solved heart puzzle through
 * Flow.finishPuzzle. They cover what the screen shows and replays, saving the PNG and GIF to
 * external storage, sharing through the chooser or to one app, and the back dialog. They also
 * cover the ad unit and analytics hit that alternate between visits. Dialog buttons are clicked
 * through ShadowDialog, and results are read from files, toasts and started intents.
 */
package com.valvabex.coloringpuzzlenow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.valvabex.coloringpuzzlenow.common.CategorySelection;
import com.valvabex.coloringpuzzlenow.view.AnimatePolyView;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import low.poly.art.coloring.puzzle.now.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowSavedActivityTest {

    @Test
    public void showsPictureOverBackgroundWithReplayAndGif() throws Exception {
        ShowSavedActivity saved = Flow.finishPuzzle();
        ImageView picture = saved.findViewById(R.id.iv_showBItmap);
        // The picture view shows CategorySelection.bitmap as MainActivity set it, over a
        // background.
        assertEquals(CategorySelection.bitmap.getPixel(60, 10), ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(60, 10));
        assertNotNull(picture.getBackground());

        AnimatePolyView replay = saved.findViewById(R.id.animateview);
        ImageView gif = saved.findViewById(R.id.gifshow);
        // Polls up to 100 times with 50 ms sleeps, about five seconds, because the replay and GIF
        // loading run on real time and the looper must be idled to deliver their results.
        for (int wait = 0; wait < 100 && !(replay.endPhase && gif.getDrawable() != null); wait++) {
            Thread.sleep(50);
            Flow.idle();
        }
        assertTrue(replay.endPhase);
        assertNotNull(gif.getDrawable());

        // Resetting to one piece with no fade isolates the scaling of a single piece.
        replay.endPhase = false;
        replay.setCounter(1);
        Bitmap drawn = Bitmap.createBitmap(replay.getWidth(), replay.getHeight(), Bitmap.Config.ARGB_8888);
        replay.draw(new Canvas(drawn));
        // Half the view width and a twelfth of its height are the proportions of (60, 10) in a
        // piece 120 pixels on each side, so piece 0's pixel must appear there unchanged.
        assertEquals(HomeActivity.loadedBitmaps.get(0).getPixel(60, 10), drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 12));
        // Five sixths across at half height lies outside piece 0, so that pixel stays transparent.
        assertEquals(0, drawn.getPixel(drawn.getWidth() * 5 / 6, drawn.getHeight() / 2));

        // A screen built, set up and destroyed at once: its counter must not move afterwards,
        // which shows that destroy stops the replay.
        AnimatePolyView closed = Robolectric.buildActivity(ShowSavedActivity.class).setup().destroy().get().animateView;
        Flow.idle();
        int stopped = closed.getCounter();
        Thread.sleep(400);
        Flow.idle();
        assertEquals(stopped, closed.getCounter());
    }

    @Test
    public void saveImageWritesThePngOnce() {
        ShowSavedActivity saved = Flow.finishPuzzle();
        // The first save writes heart.png into the app folder and toasts; the second finds it
        // already saved.
        clickInSaveDialog(saved, R.id.image_savedialogButton);
        assertTrue(savedFile(saved, R.string.foldername, "heart.png").isFile());
        assertEquals("Picture saved!", ShadowToast.getTextOfLatestToast());
        clickInSaveDialog(saved, R.id.image_savedialogButton);
        assertEquals("Already saved!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveGifCopiesTheAssetAndWritesThePng() throws Exception {
        ShowSavedActivity saved = Flow.finishPuzzle();
        clickInSaveDialog(saved, R.id.gif_savedialogButton);
        // The saved GIF must equal the asset byte for byte, and a PNG also goes to the separate
        // GIF-image folder.
        assertArrayEquals(IOUtils.toByteArray(saved.getAssets().open("gif/heart.gif")),
                FileUtils.readFileToByteArray(savedFile(saved, R.string.foldername, "heart.gif")));
        assertTrue(savedFile(saved, R.string.forgifimage, "heart.png").isFile());
    }

    @Test
    public void shareThroughTheChooserSavesFirst() {
        ShowSavedActivity saved = Flow.finishPuzzle();
        // The generic share icon sends a PNG with no target package, after saving it to the app
        // folder.
        Intent image = share(saved, R.id.toShare, R.id.image_sharedialogButton);
        assertEquals("image/png", image.getType());
        assertNull(image.getPackage());
        assertTrue(savedFile(saved, R.string.foldername, "heart.png").isFile());
        Intent gif = share(saved, R.id.toShare, R.id.gif_sharedialogButton);
        assertEquals("image/gif", gif.getType());
        // The GIF is shared as a stream URI that points to a real file.
        assertTrue(new File(((android.net.Uri) gif.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
    }

    @Test
    public void shareToOneAppNamesItsPackage() {
        ShowSavedActivity saved = Flow.finishPuzzle();
        // Icons and expected packages are paired by index; the GIF button is also checked on one
        // icon.
        int[] icons = {R.id.instagramShare, R.id.facebookShare, R.id.whatsAppShare, R.id.googlePlusShare,
                R.id.twitterShare, R.id.snapchatShare, R.id.hikeShare};
        String[] packages = {"com.instagram.android", "com.facebook.katana", "com.whatsapp", "com.google.android.gm",
                "com.twitter.android", "com.snapchat.android", "com.bsb.hike"};
        for (int i = 0; i < icons.length; i++) {
            assertEquals(packages[i], share(saved, icons[i], R.id.image_sharedialogButton).getPackage());
        }
        assertEquals("com.whatsapp", share(saved, R.id.whatsAppShare, R.id.gif_sharedialogButton).getPackage());
    }

    @Test
    public void backAsksWhetherToLeaveWithoutSaving() {
        ShowSavedActivity saved = Flow.finishPuzzle();
        // Before any save, back asks about leaving unsaved, and the negative button keeps the
        // screen.
        saved.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Really do you want to exit without save?", shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Flow.idle();
        assertFalse(saved.isFinishing());

        clickInSaveDialog(saved, R.id.image_savedialogButton);
        // After a save the question changes, and the positive button finishes the activity.
        saved.onBackPressed();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.idle();
        assertTrue(saved.isFinishing());
    }

    @Test
    public void adUnitAndSaveScreenHitAlternateBetweenVisits() {
        ShowSavedActivity first = Flow.finishPuzzle();
        // The first visit uses the appKey unit and sends no Save Screen hit. The second uses
        // interAds and sends it. The third returns to appKey, so the alternation carries across
        // activity instances.
        assertEquals(first.getString(R.string.appKey), first.interstitialAd.getAdUnitId());
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().noneMatch(log -> log.msg.contains("Save Screen")));

        ShowSavedActivity second = Robolectric.buildActivity(ShowSavedActivity.class).setup().get();
        assertEquals(second.getString(R.string.interAds), second.interstitialAd.getAdUnitId());
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.equals("UA-111111111-1 Save Screen {&t=screenview}")));

        ShowSavedActivity third = Robolectric.buildActivity(ShowSavedActivity.class).setup().get();
        assertEquals(third.getString(R.string.appKey), third.interstitialAd.getAdUnitId());
    }

    private static void clickInSaveDialog(ShowSavedActivity saved, int button) {
        saved.findViewById(R.id.save).performClick();
        // Opens the save dialog, clicks one of its buttons, then idles so the save work and its
        // toast complete.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        Flow.idle();
    }

    /** Taps a share icon and a button of its dialog; returns the intent handed to the chooser. */
    private static Intent share(ShowSavedActivity saved, int icon, int button) {
        saved.findViewById(icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        Flow.idle();
        Intent chooser = shadowOf(saved).getNextStartedActivity();
        // Every share goes through a chooser wrapping a send intent, and only one activity is
        // started per share.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertNull(shadowOf(saved).getNextStartedActivity());
        return sent;
    }

    private static File savedFile(ShowSavedActivity saved, int folder, String name) {
        // Saved files resolve as external storage, then the folder named by the string resource,
        // then the file name.
        return new File(Environment.getExternalStorageDirectory(), saved.getString(folder) + File.separator + name);
    }
}
