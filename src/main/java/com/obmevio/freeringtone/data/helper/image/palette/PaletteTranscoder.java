/*
 * Turns a decoded Bitmap into a PaletteBitmap. transcode hands the bitmap to
 * PaletteHelper.createPalette, then wraps the bitmap and its palette in a resource that reports
 * the bitmap's byte size and, on recycle, gives the bitmap back to Glide's shared pool.
 */
package com.obmevio.freeringtone.data.helper.image.palette;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.util.Util;

import app.util.PaletteHelper;

/** Turns a decoded cover into a {@link PaletteBitmap}. */
public class PaletteTranscoder implements ResourceTranscoder<Bitmap, PaletteBitmap> {
    private final BitmapPool bitmapPool;

    public PaletteTranscoder(Context context) {
        // The pool is taken from the Glide singleton once, and every resource made by this
        // transcoder shares it.
        bitmapPool = Glide.get(context).getBitmapPool();
    }

    @Override
    public Resource<PaletteBitmap> transcode(Resource<Bitmap> toTranscode) {
        Bitmap bitmap = toTranscode.get();
        // The palette is built inside transcode, so the cost of computing it is paid during the
        // load, before the target gets the result.
        return new PaletteBitmapResource(new PaletteBitmap(bitmap, PaletteHelper.createPalette(bitmap)), bitmapPool);
    }

    @Override
    public String getId() {
        // Glide uses this fixed string to identify the transcoder.
        return "PaletteTranscoder.com.obmevio.freeringtone";
    }

    /**
     * Glide owns this wrapper; the bitmap inside it must not be used once recycle has run.
     */
    private static class PaletteBitmapResource implements Resource<PaletteBitmap> {
        private final PaletteBitmap paletteBitmap;
        private final BitmapPool bitmapPool;

        PaletteBitmapResource(PaletteBitmap paletteBitmap, BitmapPool bitmapPool) {
            this.paletteBitmap = paletteBitmap;
            this.bitmapPool = bitmapPool;
        }

        @Override
        public PaletteBitmap get() {
            return paletteBitmap;
        }

        @Override
        public int getSize() {
            // Only the bitmap's bytes are counted; the palette's memory is not included.
            return Util.getBitmapByteSize(paletteBitmap.getBitmap());
        }

        @Override
        public void recycle() {
            // put returns false when the pool refuses the bitmap, and only in that case is the
            // bitmap recycled directly to free its memory.
            if (!bitmapPool.put(paletteBitmap.getBitmap())) {
                paletteBitmap.getBitmap().recycle();
            }
        }
    }
}
