/*
 * Turns media store audio rows into Song objects and keeps only the rows marked as music. The
 * full-list and search helpers, and the album and genre sources, all go through query. query fixes
 * the projection and the Song fields built from it.
 */
package app.music.core.data.local;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.obmevio.freeringtone.data.model.Song;

import java.util.ArrayList;
import java.util.List;

import app.util.PreferenceStore;

/** The device's songs from the media store. A local song's itemId is its file path. */
public class LocalSongLoader {
    /**
     * The cursor reads in query go by position in this array, so reordering or inserting a column
     * shifts every field the Song receives.
     */
    private static final String[] COLUMNS = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.TRACK,
            MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DATE_MODIFIED, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ARTIST};

    public static List<Song> loadSongs(Context context) {
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
                PreferenceStore.getInstance(context).getTitleOrder());
    }

    /** Songs whose title contains the query. */
    public static List<Song> search(Context context, String query) {
        return query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.TITLE + " LIKE ?",
                new String[]{"%" + query + "%"}, PreferenceStore.getInstance(context).getTitleOrder());
    }

    /** The music rows of uri (songs, one song, or a genre's members) matching the selection. */
    public static List<Song> query(Context context, Uri uri, String selection, String[] args, String order) {
        // The music filter always comes first: a selection of title LIKE ? becomes is_music != 0
        // AND title LIKE ?, and args bind in the selection's order.
        String where = MediaStore.Audio.Media.IS_MUSIC + " != 0" + (selection == null ? "" : " AND " + selection);
        List<Song> songs = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(uri, COLUMNS, where, args, order);
        if (cursor == null) return songs;
        while (cursor.moveToNext()) {
            // Every song starts with id 0 and receives the file path (column 5) twice, which
            // matches the class comment that a local song's itemId is its path.
            songs.add(new Song(0L, cursor.getString(1), cursor.getInt(2), cursor.getInt(3), cursor.getLong(4),
                    cursor.getString(5), cursor.getLong(6), cursor.getInt(7), cursor.getString(8), cursor.getInt(9),
                    cursor.getString(10), cursor.getString(5), "", 0L, 0L, true, false, ""));
        }
        cursor.close();
        return songs;
    }
}
