/*
 * Registers the embedded-cover loader with Glide, so that any request whose model is an
 * AudioFileCover gets its data as an InputStream from AudioFileCoverLoader.
 */
package com.obmevio.freeringtone.data.helper.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.obmevio.freeringtone.data.helper.image.cover.AudioFileCover;
import com.obmevio.freeringtone.data.helper.image.cover.AudioFileCoverLoader;

import java.io.InputStream;

/** Glide 3 module (manifest meta-data): lets Glide load {@link AudioFileCover}. */
public class SongGlideModule implements GlideModule {
    /**
     * Glide's default options are kept as they are.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // Maps the AudioFileCover model to InputStream data; without this mapping Glide has no
        // loader for that model.
        glide.register(AudioFileCover.class, InputStream.class, new AudioFileCoverLoader.Factory());
    }
}
