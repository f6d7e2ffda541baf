package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.obmevio.freeringtone.data.model.Song;

import java.util.List;

/** The play queue: the row id order is the queue order. */
@Dao
public interface SongDao {
    @Query("SELECT * FROM songs WHERE itemId = :itemId LIMIT 1")
    Song getSongById(String itemId);

    @Query("DELETE FROM songs WHERE itemId = :itemId")
    void deleteSongById(String itemId);

    @Query("DELETE FROM songs")
    void deleteAll();

    @Query("SELECT * FROM songs ORDER BY id")
    List<Song> getAll();

    @Insert
    long add(Song song);

    @Insert
    void addAll(List<Song> songs);

    /** Appends: the row id is always assigned anew (a server song arrives with -1). */
    default long insert(Song song) {
        song.setId(0L);
        return add(song);
    }

    default void insertAll(List<Song> songs) {
        for (Song song : songs) {
            song.setId(0L);
        }
        addAll(songs);
    }
}
