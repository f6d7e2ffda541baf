/*
 * Glide's model loader for AudioFileCover: SongGlideModule registers the factory, the factory
 * builds the loader, and the loader hands each request a new AudioFileCoverFetcher.
 */
package com.obmevio.freeringtone.data.helper.image.cover;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

/** Glide 3 loader of {@link AudioFileCover}, registered by SongGlideModule. */
public class AudioFileCoverLoader implements StreamModelLoader<AudioFileCover> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(AudioFileCover model, int width, int height) {
        // Width and height are ignored; the fetcher always returns the full embedded picture and
        // leaves scaling to Glide.
        return new AudioFileCoverFetcher(model);
    }

    public static class Factory implements ModelLoaderFactory<AudioFileCover, InputStream> {
        @Override
        public ModelLoader<AudioFileCover, InputStream> build(Context context, GenericLoaderFactory factories) {
            // The loader holds no state, so each build simply returns a new instance.
            return new AudioFileCoverLoader();
        }

        /**
         * There is nothing to release.
         */
        @Override
        public void teardown() {
        }
    }
}
