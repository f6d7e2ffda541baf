/*
 * Builds Glide requests for a song's artwork. Callers chain LoadParams.of(requestManager, song),
 * optionally set the MediaStore flag, then call asDrawable(context).build() or asBitmap().build().
 * Both builders use the same source choice from loadSongImage, the same cache strategy,
 * placeholder and error image, fade animation and signature. The drawable variant also transcodes
 * to PaletteBitmap so a color can be taken from the artwork.
 */
package com.obmevio.freeringtone.data.helper.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.ritonbes.malayalamtone.R;
import com.obmevio.freeringtone.data.helper.image.cover.AudioFileCover;
import com.obmevio.freeringtone.data.helper.image.palette.PaletteBitmap;
import com.obmevio.freeringtone.data.helper.image.palette.PaletteTranscoder;
import com.obmevio.freeringtone.data.model.Song;

import app.util.MediaUtils;

public class SongImageLoader {
    /**
     * No results are written to the disk cache, so each image is loaded again from its source once
     * it leaves the memory cache.
     */
    public static final DiskCacheStrategy DISK_CACHE_STRATEGY = DiskCacheStrategy.NONE;


    public static class LoadParams {
        final RequestManager requestManager;
        final Song song;
        /**
         * Defaults to false, so local songs use the album art URI unless the caller opts out.
         */
        boolean ignoreMediaStore;

        private LoadParams(RequestManager requestManager, Song song) {
            this.requestManager = requestManager;
            this.song = song;
        }

        public static LoadParams of(RequestManager requestManager, Song song) {
            return new LoadParams(requestManager, song);
        }

        public DrawableLoader asDrawable(Context context) {
            return new DrawableLoader(this, context);
        }

        public BitmapLoader asBitmap() {
            return new BitmapLoader(this);
        }

        /**
         * The context is not used; this only clears the flag.
         */
        public LoadParams useMediaStore(Context context) {
            setIgnoreMediaStore(false);
            return this;
        }

        public LoadParams setIgnoreMediaStore(boolean ignoreMediaStore) {
            this.ignoreMediaStore = ignoreMediaStore;
            return this;
        }
    }

    public static class DrawableLoader {
        private final LoadParams params;
        final Context context;

        public DrawableLoader(LoadParams params, Context context) {
            this.params = params;
            this.context = context;
        }

        public BitmapRequestBuilder<?, PaletteBitmap> build() {
            BitmapRequestBuilder builder = loadSongImage(params.requestManager, params.song, params.ignoreMediaStore)
                    .asBitmap()
                    .transcode(new PaletteTranscoder(context), PaletteBitmap.class);
            builder.diskCacheStrategy(DISK_CACHE_STRATEGY);
            // The same default album drawable is shown while loading and on failure.
            builder.error(R.drawable.ic_default_album);
            builder.placeholder(R.drawable.ic_default_album);
            builder.animate(android.R.anim.fade_in);
            builder.signature(createSignature(params.song));
            return builder;
        }
    }

    public static class BitmapLoader {
        private final LoadParams params;

        public BitmapLoader(LoadParams params) {
            this.params = params;
        }

        public BitmapRequestBuilder<?, Bitmap> build() {
            BitmapRequestBuilder builder = loadSongImage(params.requestManager, params.song, params.ignoreMediaStore)
                    .asBitmap();
            builder.diskCacheStrategy(DISK_CACHE_STRATEGY);
            builder.error(R.drawable.ic_default_album);
            builder.placeholder(R.drawable.ic_default_album);
            builder.animate(android.R.anim.fade_in);
            builder.signature(createSignature(params.song));
            return builder;
        }


    }

    /**
     * Three sources are possible. A local song loads its cover from the file at its path when
     * ignoreMediaStore is set, and otherwise from the album art URI for its album id. A remote
     * song with a null or empty image URL loads the default drawable, and any other remote song
     * loads its URL. The flag has no effect on remote songs.
     */
    public static DrawableTypeRequest loadSongImage(RequestManager requestManager, Song song, boolean ignoreMediaStore) {
        if(song.isLocal()) {
            if(ignoreMediaStore)
                return requestManager.load(new AudioFileCover(song.getPath()));

            return requestManager.load(MediaUtils.getAlbumArtUri(song.getAlbumId()));
        } else if(song.getImageUrl() == null || song.getImageUrl().isEmpty()) {
            return requestManager.load(R.drawable.ic_default_album);
        } else {
            return requestManager.load(song.getImageUrl());
        }
    }

    public static Key createSignature(Song song) {
        // The modification date becomes part of Glide's cache key, so a song whose dateModified
        // changes gets a new key for the same source. The MIME type is empty and the orientation
        // is 0, so only the date varies.
        return new MediaStoreSignature("", song.getDateModified(), 0);
    }

}
