/*
 * Wraps one SharedPreferences string that grows as comma-joined keys; getFilledImages returns it
 * raw and addFilledImage appends to it.
 */
package com.valvabex.coloringpuzzlenow.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

/**
 * The keys of the puzzles the user has finished, kept comma-separated in SharedPreferences.
 */
public class FilledStore {
    private static final String FILLED_IMAGES = "FilledImages";
    private final SharedPreferences prefs;

    public FilledStore(Context context) {
        prefs = context.getSharedPreferences("FilledStore", Context.MODE_PRIVATE);
    }

    /** The finished keys, comma-separated, or null when none is finished. */
    public String getFilledImages() {
        return prefs.getString(FILLED_IMAGES, null);
    }

    /** Stores key as finished; a key already stored is not added again. */
    public void addFilledImage(String key) {
        String filled = getFilledImages();
        if (filled == null) {
            filled = key;
        } else if (!Arrays.asList(filled.split(",")).contains(key)) {
            filled = filled + "," + key;
        }
        // commit writes synchronously, so the key is stored before the caller goes on to start the
        // next screen.
        prefs.edit().putString(FILLED_IMAGES, filled).commit();
    }
}
