/*
 * Lists the media store genres, each with how many music tracks it holds, and loads a genre's
 * tracks through LocalSongLoader in title order.
 */
package app.music.core.data.local;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obmevio.freeringtone.data.model.Genre;
import com.obmevio.freeringtone.data.model.Song;

import java.util.ArrayList;
import java.util.List;

import app.util.PreferenceStore;

/** The device's genres with their song counts. */
public class GenreLocalSource {

    public static List<Genre> getAll(Context context) {
        List<Genre> genres = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME},
                null, null, PreferenceStore.getInstance(context).getGenreOrder());
        if (cursor == null) return genres;
        while (cursor.moveToNext()) {
            // The count comes from loading the genre's whole song list and taking its size, so
            // listing genres runs one song query per genre.
            genres.add(new Genre(cursor.getInt(0), cursor.getString(1), getSongs(context, cursor.getInt(0)).size()));
        }
        cursor.close();
        return genres;
    }

    public static List<Song> getSongs(Context context, int genreId) {
        // The genre members URI limits rows to that genre, and LocalSongLoader still adds the
        // music filter, so non-music members are left out.
        return LocalSongLoader.query(context, MediaStore.Audio.Genres.Members.getContentUri("external", genreId),
                null, null, PreferenceStore.getInstance(context).getTitleOrder());
    }
}
