/*
 * Helpers that walk the app through Robolectric the way a user would, shared by the tests.
 * startHome makes AsyncTasks run synchronously, so a puzzle finishes loading within its tap. idle
 * drains the paused main looper after each step. openPuzzle and finishPuzzle chain tap, choose and
 * tapPiece, then build the next activity from the intent the previous one started.
 */
package com.valvabex.coloringpuzzlenow;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import low.poly.art.coloring.puzzle.now.R;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as a user does, for the tests. AsyncTasks run at once on the calling thread. */
class Flow {
    static HomeActivity startHome() {
        // Runnable::run as the executor runs each AsyncTask body on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the cell (or bottom bar entry) at position in the RecyclerView with the given id. */
    static void tap(HomeActivity home, int listId, int position) {
        RecyclerView list = home.findViewById(listId);
        // Scrolling and idling let the list lay out the cell first; an off-screen position has no
        // view holder, and the lookup would give null.
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Taps a free puzzle on the home grid and starts the MainActivity it opens. */
    static MainActivity openPuzzle(HomeActivity home, int position) {
        tap(home, R.id.rv_imageList, position);
        // getNextStartedActivity takes the intent off the queue, so each started intent can be
        // read only once.
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    static void choose(MainActivity main, String number) {
        for (int i = 0; i < main.paletteLayout.getChildCount(); i++) {
            TextView entry = (TextView) main.paletteLayout.getChildAt(i);
            if (entry.getText().toString().equals(number)) {
                entry.performClick();
            }
        }
    }

    /** Taps the picture where the number of the given piece is drawn. */
    static void tapPiece(MainActivity main, int piece) {
        View view = main.pictureView;
        // Maps picture pixels back to view coordinates, the inverse of MainActivity's touch
        // scaling, so the tap lands on the piece's measured centre.
        float x = main.centreX[piece] * view.getWidth() / main.picture.getWidth();
        float y = main.centreY[piece] * view.getHeight() / main.picture.getHeight();
        long now = SystemClock.uptimeMillis();
        // MainActivity acts only on ACTION_UP, but DOWN is dispatched first, as in a real tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Solves the first puzzle (pieces numbered 1;2;1;2) and starts the finished screen. */
    static ShowSavedActivity finishPuzzle() {
        HomeActivity home = startHome();
        MainActivity main = openPuzzle(home, 0);
        // Pieces 0 and 2 carry number 1 and pieces 1 and 3 carry number 2; the fourth tap colours
        // the last piece and starts ShowSavedActivity.
        choose(main, "1");
        tapPiece(main, 0);
        tapPiece(main, 2);
        choose(main, "2");
        tapPiece(main, 1);
        tapPiece(main, 3);
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ShowSavedActivity.class, next).setup().get();
    }
}
