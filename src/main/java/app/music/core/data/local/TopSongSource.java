package app.music.core.data.local;

import android.content.Context;

import com.obmevio.freeringtone.data.model.Song;
import com.obmevio.freeringtone.data.room.SongRoomDataBase;

import java.util.List;

/** The most played of the songs the queue holds. Call off the main thread. */
public class TopSongSource {

    public static List<Song> getAll(Context context) {
        return SongRoomDataBase.getDatabase(context).libraryDao().getTopSongs();
    }
}
