/*
 * Reads artists from the media store and nests under each one the albums that list it as album
 * artist, with each album's songs limited to that artist. That makes three levels of queries per
 * call: artists, the artist's albums, then album songs. PreferenceStore settings order each level.
 */
package app.music.core.data.local;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obmevio.freeringtone.data.model.Artist;

import java.util.ArrayList;
import java.util.List;

import app.util.PreferenceStore;

/** The device's artists, each with their albums (artist album order) and those albums' songs. */
public class ArtistLocalSource {

    public static List<Artist> getAll(Context context) {
        return query(context, null, null);
    }

    /** Null when there is no such artist. */
    public static Artist getById(Context context, int id) {
        List<Artist> artists = query(context, MediaStore.Audio.Artists._ID + " = ?", new String[]{String.valueOf(id)});
        // Artist ids are unique, so at most one entry is returned.
        return artists.isEmpty() ? null : artists.get(0);
    }

    public static List<Artist> search(Context context, String query) {
        return query(context, MediaStore.Audio.Artists.ARTIST + " LIKE ?", new String[]{"%" + query + "%"});
    }

    private static List<Artist> query(Context context, String selection, String[] args) {
        List<Artist> artists = new ArrayList<>();
        PreferenceStore preferences = PreferenceStore.getInstance(context);
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST},
                selection, args, preferences.getArtistOrder());
        if (cursor == null) return artists;
        while (cursor.moveToNext()) {
            Artist artist = new Artist(cursor.getInt(0), cursor.getString(1));
            // The artist id serves both as the album selection and as the song filter, which drops
            // other artists' songs from shared albums. An artist's album can therefore show fewer
            // tracks than the album screen does.
            artist.albums.addAll(AlbumLocalSource.query(context, MediaStore.Audio.Albums.ARTIST_ID + " = ?",
                    new String[]{String.valueOf(artist.getId())}, artist.getId(), preferences.getArtistAlbumOrder()));
            artists.add(artist);
        }
        cursor.close();
        return artists;
    }
}
