/*
 * Runs one colour-by-number round over the pieces that HomeActivity leaves in its static lists.
 * onCreate sizes the per-piece arrays, measures every piece, builds one palette entry per distinct
 * number, and installs the touch handler before the first drawPicture. A palette tap sets
 * chosenNumber. A picture tap is mapped to picture pixels and goes to colourPieceAt, which marks a
 * matching piece, redraws the whole picture and calls finishIfColoured. That last step hands the
 * picture on through CategorySelection.bitmap and records the puzzle key in FilledStore.
 */
package com.valvabex.coloringpuzzlenow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvabex.coloringpuzzlenow.common.CategorySelection;
import com.valvabex.coloringpuzzlenow.storage.FilledStore;

import java.util.ArrayList;

import low.poly.art.coloring.puzzle.now.R;

/**
 * Colour by number. Every piece that CategoryLoadTask loaded starts grey with its number on it;
 * with a number chosen in the palette, a tap on a piece of that number gives the piece its own
 * colours. Once every piece is coloured the picture goes to ShowSavedActivity.
 */
public class MainActivity extends AppCompatActivity {
    ImageView pictureView;
    LinearLayout paletteLayout;
    /**
     * Replaced by a new bitmap on each drawPicture call; the touch handler reads its size to map
     * taps into picture pixels.
     */
    Bitmap picture;
    /**
     * Indexed like HomeActivity.loadedBitmaps and imageNumbers; this array and the three below are
     * all sized from that list's size in onCreate.
     */
    boolean[] coloured;
    int[] pieceColours;
    float[] centreX;
    float[] centreY;
    /**
     * Null until the first palette tap; until then colourPieceAt refuses every piece with a toast.
     */
    String chosenNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ((TextView) findViewById(R.id.tv_title)).setText(HomeActivity.categoryTitle);
        pictureView = findViewById(R.id.iv_picture);
        paletteLayout = findViewById(R.id.ll_palette);

        int count = HomeActivity.loadedBitmaps.size();
        coloured = new boolean[count];
        pieceColours = new int[count];
        centreX = new float[count];
        centreY = new float[count];
        ArrayList<String> numbers = new ArrayList<>();
        // measurePiece must run before the palette entry is made, because the entry's background
        // is pieceColours[i].
        for (int i = 0; i < count; i++) {
            measurePiece(i);
            final String number = HomeActivity.imageNumbers[i];
            // Only the first piece with a given number adds an entry, so the palette follows first
            // appearance: pieces numbered 1;2;1;2 give entries 1 and 2, coloured from pieces 0 and
            // 1.
            if (!numbers.contains(number)) {
                numbers.add(number);
                TextView entry = new TextView(this);
                entry.setText(number);
                entry.setTextSize(22);
                entry.setPadding(36, 12, 36, 12);
                entry.setBackgroundColor(pieceColours[i]);
                // Every entry starts dimmed; chooseNumber raises the chosen one to full opacity.
                entry.setAlpha(0.35f);
                entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseNumber(number);
                    }
                });
                paletteLayout.addView(entry);
            }
        }
        pictureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on the lift only; returning true for every event, ACTION_DOWN included, is
                // what keeps the later events of the gesture coming to this listener.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Scales view coordinates to picture pixels and truncates: in a 240-pixel-wide
                    // view over a 120-pixel picture, a tap at x = 100 gives 100 * 120 / 240 = 50.
                    colourPieceAt((int) (event.getX() * picture.getWidth() / v.getWidth()),
                            (int) (event.getY() * picture.getHeight() / v.getHeight()));
                }
                return true;
            }
        });
        // The touch listener reads picture, which only exists after this call.
        drawPicture();
    }

    /** Takes the piece's colour and the centre of its pixels, where its number is drawn. */
    private void measurePiece(int i) {
        Bitmap piece = HomeActivity.loadedBitmaps.get(i);
        int width = piece.getWidth();
        int[] pixels = new int[width * piece.getHeight()];
        piece.getPixels(pixels, 0, width, 0, 0, width, piece.getHeight());
        long sumX = 0, sumY = 0, opaque = 0;
        // Walks the pixels in row order, so index p is column p % width and row p / width. Every
        // non-transparent pixel counts, whatever its alpha, and the colour kept is that of the
        // last one met.
        for (int p = 0; p < pixels.length; p++) {
            if (Color.alpha(pixels[p]) != 0) {
                pieceColours[i] = pixels[p];
                sumX += p % width;
                sumY += p / width;
                opaque++;
            }
        }
        // The centre is the mean position of those pixels: opaque pixels at indexes 5 and 7 of a
        // 4-wide piece are (1,1) and (3,1), giving (2,1). Math.max keeps an all-transparent piece
        // from dividing by zero and puts its centre at (0,0).
        centreX[i] = sumX / (float) Math.max(opaque, 1);
        centreY[i] = sumY / (float) Math.max(opaque, 1);
    }

    /** Marks the palette entry of number as chosen and dims the others. */
    private void chooseNumber(String number) {
        chosenNumber = number;
        for (int i = 0; i < paletteLayout.getChildCount(); i++) {
            TextView entry = (TextView) paletteLayout.getChildAt(i);
            // Compares the entry's own text with number, so entries need no stored index.
            entry.setAlpha(entry.getText().toString().equals(number) ? 1f : 0.35f);
        }
    }

    /** Draws coloured pieces as they are, the others grey (two shades) with their numbers. */
    private void drawPicture() {
        // The picture takes the size of the first piece, and every piece is drawn at the origin
        // without scaling.
        Bitmap first = HomeActivity.loadedBitmaps.get(0);
        picture = Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        Paint grey = new Paint();
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextAlign(Paint.Align.CENTER);
        // Text height is a tenth of the picture width: 12 pixels for a 120-pixel-wide picture.
        text.setTextSize(first.getWidth() / 10f);
        // Pieces are drawn in index order, so a later piece covers an earlier one where they
        // overlap.
        for (int i = 0; i < coloured.length; i++) {
            if (coloured[i]) {
                canvas.drawBitmap(HomeActivity.loadedBitmaps.get(i), 0, 0, null);
            } else {
                // SRC_IN keeps the piece's own alpha as its outline but replaces every colour with
                // the grey. Even and odd indexes take different greys, so pieces with adjacent
                // indexes differ in shade.
                grey.setColorFilter(new PorterDuffColorFilter(i % 2 == 0 ? Color.LTGRAY : 0xFFE0E0E0, PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(HomeActivity.loadedBitmaps.get(i), 0, 0, grey);
                // Adding a third of the text size moves the baseline down, so the digits sit
                // around the centre rather than above it.
                canvas.drawText(HomeActivity.imageNumbers[i], centreX[i], centreY[i] + text.getTextSize() / 3, text);
            }
        }
        pictureView.setImageBitmap(picture);
    }

    /** A tap at (x, y) in picture pixels: colours the piece there if its number is chosen. */
    void colourPieceAt(int x, int y) {
        // The lowest index whose pixel at (x, y) is non-transparent takes the tap, and the method
        // returns after it whatever the outcome; a tap on no piece does nothing.
        for (int i = 0; i < coloured.length; i++) {
            Bitmap piece = HomeActivity.loadedBitmaps.get(i);
            // The size checks keep getPixel inside the piece for taps beyond its right or bottom
            // edge.
            if (x >= piece.getWidth() || y >= piece.getHeight() || Color.alpha(piece.getPixel(x, y)) == 0) {
                continue;
            }
            if (chosenNumber == null) {
                Toast.makeText(this, "Choose a number first", Toast.LENGTH_SHORT).show();
            } else if (!chosenNumber.equals(HomeActivity.imageNumbers[i])) {
                Toast.makeText(this, "This piece is number " + HomeActivity.imageNumbers[i], Toast.LENGTH_SHORT).show();
            } else if (!coloured[i]) {
                coloured[i] = true;
                drawPicture();
                finishIfColoured();
            }
            return;
        }
    }

    private void finishIfColoured() {
        // Returns at the first uncoloured piece, so the hand-off below happens once, on the tap
        // that colours the last piece.
        for (boolean done : coloured) {
            if (!done) {
                return;
            }
        }
        CategorySelection.bitmap = picture;
        // The key is found through CategorySelection.selectedCategory, so that index must name the
        // puzzle that was loaded; FilledStore ignores a key it already holds.
        new FilledStore(this).addFilledImage(HomeActivity.imageKeys[CategorySelection.selectedCategory]);
        startActivity(new Intent(this, ShowSavedActivity.class));
        // Finishing here keeps the back button from returning to the solved puzzle.
        finish();
    }
}
