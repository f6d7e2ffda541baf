package app.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.obmevio.freeringtone.data.model.Song;
import com.ritonbes.malayalamtone.R;
import com.squareup.picasso.Picasso;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.music.core.data.local.LocalSongLoader;

public class MediaUtils {

    /** 65000 ms gives "1:05", 3725000 ms gives "1:02:05". */
    public static String formatDuration(long ms) {
        long seconds = ms / 1000;
        if (seconds < 3600) {
            return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    /**
     * A row's artwork: an http(s) URL through Picasso, anything else the default album art (a
     * recycled view's pending request is cancelled first).
     */
    public static void loadArtwork(ImageView view, String url) {
        if (url != null && url.startsWith("http")) {
            Picasso.get().load(url).placeholder(R.drawable.ic_default_album).error(R.drawable.ic_default_album).into(view);
        } else {
            Picasso.get().cancelRequest(view);
            view.setImageResource(R.drawable.ic_default_album);
        }
    }

    /** Deletes each song's media store row and its file. */
    public static void deleteSongs(Activity activity, ArrayList<Song> songs) {
        for (Song song : songs) {
            activity.getContentResolver().delete(MediaStore.Audio.Media.getContentUriForPath(song.getPath()),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{song.getPath()});
            new File(song.getPath()).delete();
        }
    }

    /** The songs a VIEW intent names: a media store content uri, or a file uri by its path. */
    public static List<Song> getSongsFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return LocalSongLoader.query(context, uri, null, null, null);
        }
        return LocalSongLoader.query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns.DATA + "=?", new String[]{uri.getPath()}, null);
    }

    /** The file's embedded lyrics; null when the file can't be read or has no tag. */
    public static String getLyrics(Song song) {
        try {
            Tag tag = AudioFileIO.read(new File(song.getPath())).getTag();
            return tag == null ? null : tag.getFirst(FieldKey.LYRICS);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
