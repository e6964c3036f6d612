/*
 * Robolectric tests of the colouring screen, driven through Flow. One does a full solve that must
 * record the puzzle key without duplicates and hand its picture on. The other checks that taps
 * colour nothing without a chosen or matching number.
 */
package com.valvabex.coloringpuzzlenow;

import android.widget.TextView;

import com.valvabex.coloringpuzzlenow.common.CategorySelection;
import com.valvabex.coloringpuzzlenow.storage.FilledStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import low.poly.art.coloring.puzzle.now.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void colouringEveryPieceStoresTheKeyOnceAndOpensTheFinishedScreen() {
        HomeActivity home = Flow.startHome();
        // deer and heart are stored before the round, so finishing deer must leave the stored
        // string unchanged.
        new FilledStore(home).addFilledImage("deer");
        new FilledStore(home).addFilledImage("heart");
        MainActivity main = Flow.openPuzzle(home, 1);
        assertEquals("Deer", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        // Puzzle 1 uses numbers 1 and 2, so the palette holds two entries.
        assertEquals(2, main.paletteLayout.getChildCount());
        Flow.choose(main, "1");
        Flow.tapPiece(main, 0);
        Flow.tapPiece(main, 2);
        Flow.choose(main, "2");
        Flow.tapPiece(main, 1);
        // With three of four pieces coloured, no screen has started yet.
        assertNull(shadowOf(main).getNextStartedActivity());
        Flow.tapPiece(main, 3);

        assertEquals(ShowSavedActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("deer,heart", new FilledStore(main).getFilledImages());
        // At each piece's centre, the handed-on picture must carry that piece's own colour rather
        // than a grey.
        for (int piece = 0; piece < 4; piece++) {
            int x = (int) main.centreX[piece], y = (int) main.centreY[piece];
            assertEquals(HomeActivity.loadedBitmaps.get(piece).getPixel(x, y), CategorySelection.bitmap.getPixel(x, y));
        }
    }

    @Test
    public void tapWithoutTheMatchingNumberColoursNothing() {
        MainActivity main = Flow.openPuzzle(Flow.startHome(), 0);
        int x = (int) main.centreX[0], y = (int) main.centreY[0];
        // With no number chosen, the tap only toasts. With the wrong number, the toast names the
        // piece's number, and the pixel stays grey.
        Flow.tapPiece(main, 0);
        assertEquals("Choose a number first", ShadowToast.getTextOfLatestToast());
        Flow.choose(main, "2");
        Flow.tapPiece(main, 0);
        assertEquals("This piece is number 1", ShadowToast.getTextOfLatestToast());
        assertNotEquals(HomeActivity.loadedBitmaps.get(0).getPixel(x, y), main.picture.getPixel(x, y));
    }
}
