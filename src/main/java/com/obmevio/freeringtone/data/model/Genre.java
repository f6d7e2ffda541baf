package com.obmevio.freeringtone.data.model;

/** A genre of the device's media store. */
public class Genre {
    public int id;
    public String name;
    public int songCount;

    public Genre(int id, String name, int songCount) {
        this.id = id;
        this.name = name;
        this.songCount = songCount;
    }
}
