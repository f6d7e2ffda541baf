/*
 * An artist record: its id and name are fixed, and albums is a public list that callers fill.
 */
package com.obmevio.freeringtone.data.model;

import java.util.ArrayList;

/** An artist of the device's media store with their albums. */
public class Artist {
    public ArrayList<Album> albums = new ArrayList<>();
    private final int id;
    private final String name;

    public Artist(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() { return id; }
    public String getName() { return name; }

    /**
     * Adds up the song lists of all albums; for example, albums holding 3 and 5 songs give 8, and
     * no albums give 0.
     */
    public int getSongCount() {
        int count = 0;
        for (Album album : albums) count += album.songs.size();
        return count;
    }
}
