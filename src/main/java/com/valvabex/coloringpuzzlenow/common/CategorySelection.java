/*
 * Static hand-off between screens: MainActivity reads selectedCategory to find the finished
 * puzzle's key and writes the finished picture to bitmap.
 */
package com.valvabex.coloringpuzzlenow.common;

import android.graphics.Bitmap;

import low.poly.art.coloring.puzzle.now.R;

/**
 * What the screens hand on to each other: the chosen puzzle, the finished picture and its
 * background.
 */
public class CategorySelection {
    public static int selectedCategory;
    public static int selectedIndex = 0;
    public static int[] backgroundResources = {R.drawable.background};
    public static Bitmap bitmap;
    public static Bitmap drawingBitmap;
}
