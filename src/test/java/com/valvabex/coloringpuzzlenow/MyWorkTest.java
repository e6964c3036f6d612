/*
 * Robolectric tests of the gallery screen: with two PNGs written into the app folder it lists
 * both, and with nothing saved it shows the empty-state text.
 */
package com.valvabex.coloringpuzzlenow;

import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import low.poly.art.coloring.puzzle.now.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {

    @Test
    public void showsTheSavedPictures() throws Exception {
        HomeActivity home = Flow.startHome();
        File folder = new File(Environment.getExternalStorageDirectory(), home.getString(R.string.foldername));
        folder.mkdirs();
        for (String name : new String[]{"cat.png", "dog.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                // Blank 8 by 8 bitmaps are enough, since MyWork filters only on the .png name and
                // decodes whatever it finds.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Bottom bar position 0 starts MyWork, and the test builds the screen from that very
        // intent.
        Flow.tap(home, R.id.bottomLayer, 0);
        MyWork work = Robolectric.buildActivity(MyWork.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView pictures = work.findViewById(R.id.rv_mywork);
        assertEquals(2, pictures.getAdapter().getItemCount());
        // Position 1 is laid out and decoded, so the second file produced a drawable.
        assertNotNull(((ImageView) pictures.findViewHolderForAdapterPosition(1).itemView).getDrawable());
        assertEquals(View.GONE, work.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void saysSoWhenNothingIsSaved() {
        // Built without writing anything to the folder, so no PNGs are found.
        MyWork work = Robolectric.buildActivity(MyWork.class).setup().get();
        assertEquals(View.VISIBLE, work.findViewById(R.id.tv_empty).getVisibility());
    }
}
