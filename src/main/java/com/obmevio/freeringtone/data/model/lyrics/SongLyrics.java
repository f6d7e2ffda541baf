/*
 * Holds a song together with its lyrics text, which may be null.
 */
package com.obmevio.freeringtone.data.model.lyrics;

import com.obmevio.freeringtone.data.model.Song;

/** A song with its embedded lyrics. */
public class SongLyrics {
    public Song song;
    private String lyrics;

    /**
     * Builds the object through the default constructor and sets both fields; the song field stays
     * public and mutable afterwards.
     */
    public static SongLyrics create(Song song, String lyrics) {
        SongLyrics songLyrics = new SongLyrics();
        songLyrics.song = song;
        songLyrics.lyrics = lyrics;
        return songLyrics;
    }

    public String getLyrics() { return lyrics; }
}
