/*
 * Reads albums from the media store and fills each one with its songs through LocalSongLoader, so
 * every album row costs one further song query. PreferenceStore supplies two sort orders: one for
 * albums and one for songs within an album. ArtistLocalSource also uses the package-level query
 * and passes its own selection, order and artist filter.
 */
package app.music.core.data.local;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.obmevio.freeringtone.data.model.Album;

import java.util.ArrayList;
import java.util.List;

import app.util.PreferenceStore;

/** The device's albums, each with its songs in the album song order. */
public class AlbumLocalSource {

    public static List<Album> getAll(Context context) {
        return query(context, null, null, -1, PreferenceStore.getInstance(context).getAlbumOrder());
    }

    /**
     * One album, as the detail screen opens it with (albumId, artistId): artistId is the artist whose
     * songs of the album are kept, -1 keeps them all. Null when there is no such album.
     */
    public static Album getAlbum(Context context, int artistId, int albumId) {
        // Album ids are unique, so the list holds zero or one entry.
        List<Album> albums = query(context, MediaStore.Audio.Albums._ID + " = ?", new String[]{String.valueOf(albumId)},
                artistId, PreferenceStore.getInstance(context).getAlbumOrder());
        return albums.isEmpty() ? null : albums.get(0);
    }

    public static List<Album> search(Context context, String query) {
        // The text is wrapped as %query%, so searching "love" matches any album title that
        // contains it.
        return query(context, MediaStore.Audio.Albums.ALBUM + " LIKE ?", new String[]{"%" + query + "%"}, -1,
                PreferenceStore.getInstance(context).getAlbumOrder());
    }

    static List<Album> query(Context context, String selection, String[] args, int artistId, String order) {
        List<Album> albums = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
                        MediaStore.Audio.Albums.ARTIST_ID, MediaStore.Audio.Albums.ARTIST},
                selection, args, order);
        // A null cursor yields an empty list rather than an error.
        if (cursor == null) return albums;
        while (cursor.moveToNext()) {
            Album album = new Album(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3));
            String where = MediaStore.Audio.Media.ALBUM_ID + " = ?";
            String[] whereArgs = {String.valueOf(album.getId())};
            // With artistId 7 and album 3, the song filter becomes album_id = 3 AND artist_id = 7.
            // With -1, only the album id is matched.
            if (artistId != -1) {
                where += " AND " + MediaStore.Audio.Media.ARTIST_ID + " = ?";
                whereArgs = new String[]{whereArgs[0], String.valueOf(artistId)};
            }
            album.songs.addAll(LocalSongLoader.query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where,
                    whereArgs, PreferenceStore.getInstance(context).getAlbumSongOrder()));
            albums.add(album);
        }
        cursor.close();
        return albums;
    }
}
