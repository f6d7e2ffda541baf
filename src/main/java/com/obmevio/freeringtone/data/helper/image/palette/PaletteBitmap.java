/*
 * Pairs a decoded cover bitmap with the Palette taken from it, so that the image and its colours
 * arrive together as one Glide resource.
 */
package com.obmevio.freeringtone.data.helper.image.palette;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

/** A loaded cover and the palette taken from it. */
public class PaletteBitmap {
    /**
     * Neither field can be reassigned after construction.
     */
    private final Bitmap bitmap;
    private final Palette palette;

    public PaletteBitmap(Bitmap bitmap, Palette palette) {
        this.bitmap = bitmap;
        this.palette = palette;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Palette getPalette() {
        return palette;
    }
}
