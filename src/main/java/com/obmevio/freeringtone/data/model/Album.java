/*
 * An album record from the media store: its id, title and artist are fixed at construction, and
 * songs is a mutable list that callers fill in.
 */
package com.obmevio.freeringtone.data.model;

import java.util.ArrayList;

/** An album of the device's media store with its songs. */
public class Album {
    /**
     * The list starts empty and is public, so whoever builds the album adds the songs.
     */
    public ArrayList<Song> songs = new ArrayList<>();
    private final int id;
    private final String title;
    private final int artistId;
    private final String artistName;

    public Album(int id, String title, int artistId, String artistName) {
        this.id = id;
        this.title = title;
        this.artistId = artistId;
        this.artistName = artistName;
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
    public int getArtistId() { return artistId; }
    public String getArtistName() { return artistName; }
}
