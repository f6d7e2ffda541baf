package app.ui.task;

import android.content.Context;
import android.os.AsyncTask;

import com.obmevio.freeringtone.data.model.Song;

import app.util.AppUtils;

import java.io.File;

/**
 * Sets a song's file as the default ringtone (type 0), alarm (1) or notification (2). The callback
 * runs on the main thread.
 */
public class SongSaveTask extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final Song song;
    private final File file;
    private final int type;
    private final SaveCallback callback;

    public SongSaveTask(Context context, Song song, File file, int type, SaveCallback callback) {
        this.context = context;
        this.song = song;
        this.file = file;
        this.type = type;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.start();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // saveRingtone itself always answers true; a refused insert or settings write throws.
        try {
            return AppUtils.saveRingtone(song.getTitle(), context, file, type, true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        if (saved) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    public interface SaveCallback {
        void start();

        void onSuccess();

        void onFailure();
    }
}
