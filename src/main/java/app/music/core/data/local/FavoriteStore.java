package app.music.core.data.local;

import android.content.Context;

import com.obmevio.freeringtone.data.model.FavoriteSong;
import com.obmevio.freeringtone.data.model.Song;
import com.obmevio.freeringtone.data.room.SongRoomDataBase;

import java.util.ArrayList;
import java.util.List;

/** The liked songs, kept in the favourites table by their itemId. Call off the main thread. */
public class FavoriteStore {

    /** Likes the queue's song with this itemId; nothing happens when the queue lacks it. */
    public static void addFavoriteById(Context context, String id) {
        Song song = SongRoomDataBase.getDatabase(context).songDao().getSongById(id);
        if (song != null) {
            addFavorite(context, song);
        }
    }

    public static void addFavorite(Context context, Song song) {
        SongRoomDataBase.getDatabase(context).libraryDao()
                .addFavorite(new FavoriteSong(song.getItemId(), System.currentTimeMillis(), song));
    }

    /** Null when the song is not a favourite. */
    public static FavoriteSong getFavorite(Context context, String id) {
        return SongRoomDataBase.getDatabase(context).libraryDao().getFavorite(id);
    }

    public static List<Song> getFavorites(Context context) {
        List<Song> songs = new ArrayList<>();
        for (FavoriteSong favorite : SongRoomDataBase.getDatabase(context).libraryDao().getFavorites()) {
            songs.add(favorite.song);
        }
        return songs;
    }

    public static void removeFavorite(Context context, String id) {
        SongRoomDataBase.getDatabase(context).libraryDao().removeFavorite(id);
    }
}
