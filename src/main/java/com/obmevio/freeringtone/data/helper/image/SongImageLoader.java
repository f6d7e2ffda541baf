package com.obmevio.freeringtone.data.helper.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ritonbes.malayalamtone.R;
import com.obmevio.freeringtone.data.helper.image.cover.AudioFileCover;
import com.obmevio.freeringtone.data.helper.image.palette.PaletteBitmap;
import com.obmevio.freeringtone.data.helper.image.palette.PaletteTranscoder;
import com.obmevio.freeringtone.data.model.Song;

import e.c.a.g_2;
import e.c.a.m;

import app.util.MediaUtils;

public class SongImageLoader {
    public static final DiskCacheStrategy DISK_CACHE_STRATEGY = DiskCacheStrategy.NONE;


    public static class LoadParams {
        final m requestManager;
        final Song song;
        boolean circleCrop;

        private LoadParams(m requestManager, Song song) {
            this.requestManager = requestManager;
            this.song = song;
        }

        public static LoadParams of(m requestManager, Song song) {
            return new LoadParams(requestManager, song);
        }

        public DrawableLoader asDrawable(Context context) {
            return new DrawableLoader(this, context);
        }

        public BitmapLoader asBitmap() {
            return new BitmapLoader(this);
        }

        public LoadParams withoutCircleCrop(Context context) {
            setCircleCrop(false);
            return this;
        }

        public LoadParams setCircleCrop(boolean circleCrop) {
            this.circleCrop = circleCrop;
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

        public e.c.a.b<?, PaletteBitmap> build() {
            e.c.a.b builder = loadSongImage(params.requestManager, params.song, params.circleCrop)
                    .b()
                    .a(new PaletteTranscoder(context), PaletteBitmap.class);
            builder.a_10(DISK_CACHE_STRATEGY);
            builder.b_4(R.drawable.ic_default_album);
            builder.c_5(R.drawable.ic_default_album);
            builder.a_7(android.R.anim.fade_in);
            builder.a_12(createSignature(params.song));
            return builder;
        }
    }

    public static class BitmapLoader {
        private final LoadParams params;

        public BitmapLoader(LoadParams params) {
            this.params = params;
        }

        public e.c.a.b<?, Bitmap> build() {
            e.c.a.b builder = loadSongImage(params.requestManager, params.song, params.circleCrop)
                    .b();
            builder.a_10(DISK_CACHE_STRATEGY);
            builder.b_4(R.drawable.ic_default_album);
            builder.c_5(R.drawable.ic_default_album);
            builder.a_7(android.R.anim.fade_in);
            builder.a_12(createSignature(params.song));
            return builder;
        }


    }

    public static g_2 loadSongImage(m requestManager, Song song, boolean circleCrop) {
        if(song.isLocal()) {
            if(circleCrop)
                return requestManager.a(new AudioFileCover(song.getPath()));

            return requestManager.a(MediaUtils.getAlbumArtUri(song.getAlbumId()));
        } else if(song.getImageUrl() == null || song.getImageUrl().isEmpty()) {
            return requestManager.a(Integer.valueOf(R.drawable.ic_default_album));
        } else {
            return requestManager.a(song.getImageUrl());
        }
    }

    public static e.c.a.q.c_2 createSignature(Song song) {
        return new e.c.a.v.c_2("", song.getDateModified(), 0);
    }

}
