package com.obmevio.freeringtone.data.helper.image.cover;

/** Glide model: the picture embedded in the audio file at path. */
public class AudioFileCover {
    public final String path;

    public AudioFileCover(String path) {
        this.path = path;
    }
}
