// Stand-in for the device's media store: a ContentProvider for authority "media" over an in-memory SQLite table, for tests.
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the device's media store (authority "media"): the audio files in one in-memory
 * SQLite table, the albums, artists and genres as views over it, and a genre's members. Both
 * volumes (external, internal) read the same table; ids and sort keys are made on insert.
 */
public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers a new, empty media store for the running test. */
    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Adds the row the media scanner would make for a file the test wrote. */
    public static Uri addAudio(Context context, File file, String title, String artist, String album, String genre, int track) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.GENRE, genre);
        values.put(MediaStore.Audio.Media.TRACK, track);
        values.put(MediaStore.Audio.Media.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.Audio.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
        return context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, title_key TEXT,"
                + " artist TEXT, artist_id INTEGER, artist_key TEXT, album TEXT, album_id INTEGER, album_key TEXT,"
                + " genre TEXT, genre_id INTEGER, track INTEGER DEFAULT 0, year INTEGER DEFAULT 0,"
                + " duration INTEGER DEFAULT 0, date_modified INTEGER DEFAULT 0, mime_type TEXT,"
                + " is_music INTEGER DEFAULT 1, is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
                + " is_notification INTEGER DEFAULT 0)");
        db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, album_key, artist, artist_id,"
                + " count(*) AS numsongs FROM audio WHERE album_id IS NOT NULL GROUP BY album_id");
        db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, artist_key, count(*) AS number_of_tracks"
                + " FROM audio WHERE artist_id IS NOT NULL GROUP BY artist_id");
        db.execSQL("CREATE VIEW genres AS SELECT genre_id AS _id, genre AS name FROM audio"
                + " WHERE genre_id IS NOT NULL GROUP BY genre_id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String[] target = target(uri, selection, selectionArgs, args);
        return db.query(target[0], projection, target[1], args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        for (String name : new String[]{"title", "artist", "album", "genre"}) {
            String value = values.getAsString(name);
            if (value == null) continue;
            if (!name.equals("genre")) values.put(name + "_key", value.toLowerCase());
            if (!name.equals("title")) {
                // the id of a name already stored, else the next free one
                values.put(name + "_id", DatabaseUtils.longForQuery(db, "SELECT ifnull((SELECT " + name + "_id FROM audio"
                        + " WHERE " + name + " = ?), (SELECT ifnull(max(" + name + "_id), 0) + 1 FROM audio))",
                        new String[]{value}));
            }
        }
        return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String[] target = target(uri, selection, selectionArgs, args);
        return db.delete(target[0], target[1], args.toArray(new String[0]));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String[] target = target(uri, selection, selectionArgs, args);
        return db.update(target[0], values, target[1], args.toArray(new String[0]));
    }

    /** A file's mime type (RingtoneManager checks it before setting a default). */
    @Override
    public String getType(Uri uri) {
        Cursor cursor = query(uri, new String[]{MediaStore.Audio.Media.MIME_TYPE}, null, null, null);
        String type = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return type;
    }

    /** <volume>/audio/{media|albums|artists|genres}[/<id>[/members]]: the table and the selection, with the uri's id first. */
    private static String[] target(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        List<String> path = uri.getPathSegments();
        String table = path.get(2).equals("media") ? "audio" : path.get(2);
        String where = null;
        if (path.size() > 4) {
            table = "audio";
            where = "genre_id = ?";
        } else if (path.size() > 3) {
            where = "_id = ?";
        }
        if (where != null) args.add(path.get(3));
        if (selection != null) where = where == null ? selection : where + " AND (" + selection + ")";
        if (selectionArgs != null) args.addAll(Arrays.asList(selectionArgs));
        return new String[]{table, where};
    }
}
