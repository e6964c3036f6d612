/*
 * Plain data holder filled by Gson from the image list. The fields have no setters because Gson
 * writes them directly; the getters only read.
 */
package com.valvabex.coloringpuzzlenow.model;

/**
 * One entry of assets/data/image.json, read by Gson: the puzzle's title, its GIF asset
 * (subtitle, folder/name.gif), the asset folder of its pieces and the files that name and number
 * those pieces.
 */
public class PuzzleCategory {
    private String title;
    private String subtitle;
    /**
     * The tests expect this to be the puzzles folder followed by the puzzle's key.
     */
    private String assetFolder;
    private String imagesFile;
    private String numbersFile;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getAssetFolder() {
        return assetFolder;
    }

    public String getImagesFile() {
        return imagesFile;
    }

    public String getNumbersFile() {
        return numbersFile;
    }
}
