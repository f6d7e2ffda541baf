package com.obmevio.freeringtone.data.model;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.RoomWarnings;

/** A liked song: the favourites table keyed by the song's itemId, holding the whole song. */
@Entity(tableName = "favorites")
public class FavoriteSong {
    @PrimaryKey
    @NonNull
    public String itemId;
    public long addedAt;
    @SuppressWarnings(RoomWarnings.PRIMARY_KEY_FROM_EMBEDDED_IS_DROPPED)
    @Embedded(prefix = "song_")
    public Song song;

    public FavoriteSong(@NonNull String itemId, long addedAt, Song song) {
        this.itemId = itemId;
        this.addedAt = addedAt;
        this.song = song;
    }
}
