/*
 * Robolectric tests of HomeActivity. They cover startup and splash, the analytics trackers, the
 * puzzle grid and its done marks, the rate gate on some puzzles, loading a puzzle's pieces, and
 * the bottom bar, floating menu and back button. Most tests start through Flow.startHome, so
 * AsyncTasks have already run, and each check of a started screen consumes the next started
 * intent.
 */
package com.valvabex.coloringpuzzlenow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valvabex.coloringpuzzlenow.storage.FilledStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import low.poly.art.coloring.puzzle.now.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startShowsSplashUntilTheAdLoadsAndSendsHomeScreenView() {
        // Only create has run here, so the splash must still be showing, and the application class
        // must be Controller.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
        HomeActivity home = controller.get();
        assertTrue(home.getApplication() instanceof Controller);
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_splashScreen).getVisibility());
        controller.start().resume().visible();
        // Idling after resume lets the pending startup work finish, which hides the splash and
        // loading text and logs a screen view under the Tracker tag.
        Flow.idle();
        assertEquals(View.GONE, home.findViewById(R.id.iv_splashScreen).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_loading).getVisibility());
        assertEquals("UA-111111111-1 Home Screen {&t=screenview}", ShadowLog.getLogsForTag("Tracker").get(0).msg);
    }

    @Test
    public void trackerIsMadeOncePerType() {
        Controller app = (Controller) Flow.startHome().getApplication();
        Controller.TrackerType[] types = Controller.TrackerType.values();
        for (Controller.TrackerType type : types) {
            // getTracker must return the same object on repeat calls for one type, and distinct
            // objects for different types.
            assertSame(app.getTracker(type), app.getTracker(type));
        }
        assertNotSame(app.getTracker(types[0]), app.getTracker(types[1]));
        assertNotSame(app.getTracker(types[1]), app.getTracker(types[2]));
    }

    @Test
    public void gridShowsEveryPuzzleInTwoColumnsAndMarksFinishedOnResume() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        RecyclerView grid = home.findViewById(R.id.rv_imageList);
        // The grid holds 64 puzzles in two columns; position 2 holds the key lion.
        assertEquals(64, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_done).getVisibility());

        // Storing a key alone changes nothing on screen; the mark appears only after pause and
        // resume, and only at that key's position.
        new FilledStore(home).addFilledImage("lion");
        controller.pause().resume();
        Flow.idle();
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_done).getVisibility());
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_done).getVisibility());
    }

    @Test
    public void rateGateLocksListedPuzzlesUntilYes() {
        HomeActivity home = Flow.startHome();
        // Position 5 is gated: the tap shows the rate dialog instead of opening the puzzle, and
        // the negative button starts nothing.
        home.onImageClick(5);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please Rate Us 5 * To Unlock All Images Free!", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Flow.idle();
        assertNull(shadowOf(home).getNextStartedActivity());

        home.onImageClick(5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button opens the store page for this package and clears FirstTimeRate in
        // the default preferences.
        Flow.idle();
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("FirstTimeRate", true));

        // A new HomeActivity reads that preference, so the same tap now opens MainActivity
        // directly.
        HomeActivity later = Flow.startHome();
        later.onImageClick(5);
        Flow.idle();
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOnPuzzleLoadsItsPiecesAndOpensMainActivity() {
        HomeActivity home = Flow.startHome();
        // Position 63 is the last cell; the tap loads the coconut puzzle through the AsyncTask and
        // fills HomeActivity's statics before MainActivity starts.
        Flow.tap(home, R.id.rv_imageList, 63);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Coconut", HomeActivity.categoryTitle);
        assertEquals("gif/coconut.gif", HomeActivity.categorySubtitle);
        // The coconut puzzle has four 120-pixel-wide pieces, numbered 1;2;1;2 and named p0 to p3.
        assertEquals(4, HomeActivity.loadedBitmaps.size());
        assertEquals(120, HomeActivity.loadedBitmaps.get(0).getWidth());
        assertArrayEquals(new String[]{"1", "2", "1", "2"}, HomeActivity.imageNumbers);
        assertArrayEquals(new String[]{"p0", "p1", "p2", "p3"}, HomeActivity.imageNames);
        // Ties the order of the parsed categories to imageKeys: entry p must use the asset folder
        // named by key p.
        for (int p = 0; p < HomeActivity.imageKeys.length; p++) {
            assertEquals("puzzles/" + HomeActivity.imageKeys[p], home.categories.get(p).getAssetFolder());
        }
    }

    @Test
    public void bottomBarEntriesFireTheirIntents() {
        HomeActivity home = Flow.startHome();
        // Expected results by bar position, in the form describe reports them: MyWork, the action
        // of a send wrapped in a chooser, the store page, the privacy page and the more-apps page.
        String[] expected = {MyWork.class.getName(), Intent.ACTION_SEND, "market://details?id=" + home.getPackageName(),
                "http://textuploader.com/dzls9", "https://play.google.com/store/apps/developer?id=SampleStudio"};
        // Each tap consumes its own started intent, so the positions are checked one at a time.
        for (int position = 0; position < expected.length; position++) {
            Flow.tap(home, R.id.bottomLayer, position);
            assertEquals(expected[position], describe(shadowOf(home).getNextStartedActivity()));
        }
    }

    @Test
    public void fabMenuOpensClosesAndFiresItsIntents() {
        HomeActivity home = Flow.startHome();
        View fab = home.findViewById(R.id.fabSetting);
        int[] entries = {R.id.layoutFabrate, R.id.layoutFabgallery, R.id.layoutFabinvite, R.id.layoutFabmore, R.id.layoutFabsettings};
        String[] expected = {"market://details?id=" + home.getPackageName(), MyWork.class.getName(), Intent.ACTION_SEND,
                "https://play.google.com/store/apps/developer?id=SampleStudio", "http://textuploader.com/dzls9"};
        // The first fab click shows all five entries. Each entry fires its intent while the menu
        // stays open, and a second click hides the entries as INVISIBLE, not GONE.
        fab.performClick();
        for (int i = 0; i < entries.length; i++) {
            View entry = home.findViewById(entries[i]);
            assertEquals(View.VISIBLE, entry.getVisibility());
            entry.performClick();
            assertEquals(expected[i], describe(shadowOf(home).getNextStartedActivity()));
        }
        fab.performClick();
        for (int entry : entries) {
            assertEquals(View.INVISIBLE, home.findViewById(entry).getVisibility());
        }
    }

    @Test
    public void firstBackPressToasts() {
        HomeActivity home = Flow.startHome();
        // A first back press only toasts the pressback message.
        home.onBackPressed();
        assertEquals(home.getString(R.string.pressback), ShadowToast.getTextOfLatestToast());
    }

    /** The started activity's class, the action shared through a chooser, or the page opened. */
    private static String describe(Intent intent) {
        // Explicit intents report their class, chooser intents the action of the wrapped intent,
        // and anything else its data URI.
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            return ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction();
        }
        return intent.getDataString();
    }
}
