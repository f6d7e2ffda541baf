/*
 * A Room database holding two tables: songs (the play queue) and favorites. getDatabase lazily
 * builds one shared instance per process. LibraryDao covers the favourites and a play-count
 * ranking over the queue table, while SongDao covers the queue itself.
 */
package com.obmevio.freeringtone.data.room;

import android.content.Context;

import androidx.room.Dao;
import androidx.room.Database;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.obmevio.freeringtone.data.model.FavoriteSong;
import com.obmevio.freeringtone.data.model.Song;

import java.util.List;

import app.dao.SongDao;

/** The app's database: the play queue and the favourites. Queries must run off the main thread. */
@Database(entities = {Song.class, FavoriteSong.class}, version = 1, exportSchema = false)
public abstract class SongRoomDataBase extends RoomDatabase {
    // The field is volatile so that a thread seeing a non-null value also sees the fully built
    // database.
    private static volatile SongRoomDataBase instance;

    public abstract SongDao songDao();

    public abstract LibraryDao libraryDao();

    public static SongRoomDataBase getDatabase(Context context) {
        // Double-checked locking: once the instance exists, no lock is taken, and the second check
        // inside the lock stops two threads that race here from building two databases.
        if (instance == null) {
            synchronized (SongRoomDataBase.class) {
                if (instance == null) {
                    // Using the application context means the database holds no reference to the
                    // activity or service that first asked for it.
                    instance = Room.databaseBuilder(context.getApplicationContext(), SongRoomDataBase.class, "song_database").build();
                }
            }
        }
        return instance;
    }

    /** The favourites, newest first, and the most played songs the queue has held. */
    @Dao
    public interface LibraryDao {
        /**
         * Adding a song with an existing itemId overwrites that row, including addedAt, so liking
         * a song again moves it to the top.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        void addFavorite(FavoriteSong favorite);

        @Query("SELECT * FROM favorites WHERE itemId = :itemId")
        FavoriteSong getFavorite(String itemId);

        /**
         * rowid breaks ties between equal addedAt values, putting the later-inserted row first.
         */
        @Query("SELECT * FROM favorites ORDER BY addedAt DESC, rowid DESC")
        List<FavoriteSong> getFavorites();

        @Query("DELETE FROM favorites WHERE itemId = :itemId")
        void removeFavorite(String itemId);

        /**
         * The queue can hold one song in several rows; grouping by itemId keeps one row per song,
         * then the 50 with the highest playCount are returned.
         */
        @Query("SELECT * FROM songs GROUP BY itemId ORDER BY playCount DESC LIMIT 50")
        List<Song> getTopSongs();
    }
}
