/*
 * Gives the app one entry point for songs from a Room song table, a favorites store, files on the
 * device and an encrypted remote list API. Each local operation runs as an AsyncTask on the shared
 * thread pool and reports to an optional callback on the main thread, so results never arrive
 * synchronously. Operations that rebuild the song table run inside one database transaction and
 * renumber every row. For remote lists, the request parameters are encrypted, and the reply is
 * decrypted and then parsed into Song objects on a background task before it reaches a
 * LoadCallback.
 */
package app.repository;

import android.app.Application;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.obmevio.freeringtone.data.helper.App;
import com.obmevio.freeringtone.data.model.FavoriteSong;
import com.obmevio.freeringtone.data.model.Song;
import com.obmevio.freeringtone.data.room.SongRoomDataBase;
import com.ritonbes.malayalamtone.R;

import app.dao.SongDao;
import app.music.core.data.local.FavoriteStore;
import app.music.core.data.local.LocalSongLoader;
import app.callback.CompletionCallback;
import app.callback.DeleteListener;
import app.callback.FavoriteCallback;
import app.callback.LoadCallback;
import app.callback.ResultCallback;
import app.callback.SongCallback;
import app.callback.SongsCallback2;
import app.music.core.data.remote.api.ApiClient;
import app.urlapi.UrlApiClient;
import app.util.ApiConfig;
import app.util.AppUtils;
import app.util.CipherUtil;
import app.util.ConfigReader;
import app.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongRepository {
    private App app;
    private SongDao songDao;
    /**
     * The application must be the App subclass, or the cast throws ClassCastException; any
     * exception from the version lookup is only printed and does not stop construction.
     */
    public SongRepository(Application application) {
        this.app = (App) application;
        this.songDao = SongRoomDataBase.getDatabase(application).songDao();
        PreferenceStore.getInstance(application);
        try {
            AppUtils.getVersionCode(application);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Songs are read from the device through LocalSongLoader, not from the Room table that
     * loadAllSongs reads.
     */
    public void loadLocalSongs(final SongsCallback2 callback){
        new AsyncTask<String, Void, List<Song>>() {
            @Override
            protected List<Song> doInBackground(String... strings) {
                return LocalSongLoader.loadSongs(app);
            }

            @Override
            protected void onPostExecute(List<Song> songs) {
                super.onPostExecute(songs);
                if (callback != null) {
                    callback.onSongsLoaded(songs);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The callback receives whatever the DAO returns for the id, which may be null when no row
     * matches.
     */
    public void getSong(final String id, final SongCallback callback){
        new AsyncTask<String, Void, Song>() {
            @Override
            protected Song doInBackground(String... strings) {
                return songDao.getSongById(id);
            }

            @Override
            protected void onPostExecute(Song song) {
                super.onPostExecute(song);
                if (callback != null) {
                    callback.onSongLoaded(song);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The callback always gets true once the delete call returns, so it does not say whether a row
     * existed.
     */
    public void deleteSong(final String id, final ResultCallback callback) {
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... vo) {
                songDao.deleteSongById(id);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The setId loop mutates the caller's Song objects, so after this call their ids are 0 rather
     * than the values they had.
     */
    public void replaceAllSongs(final List<Song> songs, final DeleteListener callback) {
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... strings) {
                // one transaction, so an overlapping replace or queue change can't interleave
                SongRoomDataBase.getDatabase(app).runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        songDao.deleteAll();
                        // reset ids so the database assigns new ones
                        for (Song song : songs) {
                            song.setId(0L);
                        }
                        songDao.insertAll(songs);
                    }
                });
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (callback != null) {
                    // Runs on the main thread only after the transaction has finished, so a reload
                    // made from here sees the new rows.
                    callback.onComplete();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The row id returned by the insert is not passed on; the callback only learns that the insert
     * finished.
     */
    public void saveSong(Song song, CompletionCallback callback) {
        new SaveSongTask(songDao, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, song);
    }

    /**
     * As with the other favorite calls, the callback gets true whenever the store call returns
     * without throwing.
     */
    public void addFavoriteById(final String id, final ResultCallback callback) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... aVoid) {
                FavoriteStore.addFavoriteById(app, id);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The list is placed after the current song as one block, in its given order; see
     * QueueSongsTask.
     */
    public void queueSongs(List<Song> songs, CompletionCallback callback) {
        new QueueSongsTask(songDao, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                songs
        );
    }

    public void addFavorite(final Song song, final ResultCallback callback){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                FavoriteStore.addFavorite(app, song);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void getFavorite(final String id, final FavoriteCallback callback){
        new AsyncTask<Void, Void, FavoriteSong>() {
            @Override
            protected FavoriteSong doInBackground(Void... voids) {
                return FavoriteStore.getFavorite(app, id);
            }

            @Override
            protected void onPostExecute(FavoriteSong favoriteSong) {
                super.onPostExecute(favoriteSong);
                if (callback != null) {
                    callback.onFavoriteLoaded(favoriteSong);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void removeFavorite(final String id, final ResultCallback callback) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                FavoriteStore.removeFavorite(app, id);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void loadAllSongs(final SongsCallback2 callback){
        new AsyncTask<String, Void, List<Song>>() {
            @Override
            protected List<Song> doInBackground(String... strings) {
                return songDao.getAll();
            }

            @Override
            protected void onPostExecute(List<Song> songs) {
                super.onPostExecute(songs);
                if (callback != null) {
                    callback.onSongsLoaded(songs);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Appends the songs with insertAll, without the delete or id reset done by replaceAllSongs and
     * the queue tasks.
     */
    public void saveSongs(List<Song> songs, CompletionCallback callback){
        new SaveSongsTask(songDao, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, songs);
    }
    public void queueSong(Song song, CompletionCallback callback){
        new QueueSongTask(songDao, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, song);
    }


    /**
     * Returns null if building or encrypting the parameters throws, and that null is then sent as
     * the request argument.
     */
    private String buildListUrl(int page, boolean isTop, String categoryId) {
        String type;
        if (isTop) type = "top";
        else type = "list_for_cat";
        try {
            return CipherUtil.encrypt(
                    ConfigReader.buildListParams(
                            app,
                            type,
                            categoryId, page, ApiConfig.PAGE_SIZE
                    )
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * The callback must be non-null, because every path below calls it without a check. The second
     * request argument is the MD5 of the current time in whole seconds, so a time of 12345678 ms
     * is hashed as the string "12345".
     */
    public void fetchSongList(int page, boolean isTop, String categoryId, final LoadCallback callback) {
        ApiClient.getInstance().getService().request(
                buildListUrl(page, isTop, categoryId),
                AppUtils.md5(String.valueOf(new Date().getTime() / 1000))
        ).enqueue(new Callback<Object>() {
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                callback.onFailed();
            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // The reply body is serialized back to JSON with Gson; its "data" string is
                // decrypted, and the "data_apps" object from the decrypted JSON is handed to
                // parseSongPage.
                if (response != null) {
                    String jsonRes = new Gson().toJson(response.body());
                    try {
                        JSONObject data = new JSONObject(jsonRes);
                        String enData = data.optString("data");
                        String dataStr = CipherUtil.decrypt(enData);
                        JSONObject object = new JSONObject(dataStr);
                        JSONObject dataApps = object.optJSONObject("data_apps");
                        parseSongPage(dataApps, callback);
                    } catch (JSONException e) {
                        callback.onFailed();
                    } catch (Exception e) {
                        callback.onFailed();
                        e.printStackTrace();
                    }
                } else callback.onFailed();
            }
        });
    }
    /**
     * Parsing runs on a background task, and the callback is invoked on the main thread. A null
     * data object makes doInBackground throw, which is caught and gives null, and onPostExecute
     * then reports onFailed.
     */
    public void parseSongPage(final JSONObject data, final LoadCallback callback) {
        new AsyncTask<Void, Void, List<Song>>() {
            @Override
            protected List<Song> doInBackground(Void... params) {
                try {
                    JSONArray jSong = data.optJSONArray("list_items");
                    String sub_url = data.optString("sub_url");
                    String sub_thumb = data.optString("sub_thumb");
                    return parseSongs(jSong, sub_url, sub_thumb);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Song> songs) {
                super.onPostExecute(songs);
                if (data != null) {
                    // current_page is shifted up by one before the check below, so the first
                    // argument to onLoaded is true only when the server's current_page is 2 or
                    // more: a current_page of 1 gives 2 and false, and 2 gives 3 and true. A
                    // missing current_page reads as 0.
                    int currentPage = data.optInt("current_page") + 1;
                    int totalPage = data.optInt("total_page");
                    // An empty page is reported as a failure, the same as a parse error.
                    if (songs != null && songs.size() > 0) {
                        if (currentPage > 2) callback.onLoaded(true, songs, currentPage, totalPage);
                        else callback.onLoaded(false, songs, currentPage, totalPage);
                    } else {
                        callback.onFailed();
                    }

                } else {
                    callback.onFailed();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    /**
     * Each item becomes a Song whose URLs are built from the page-level prefixes. A null or empty
     * array gives an empty list, and a malformed element makes getJSONObject throw to the caller.
     */
    private List<Song> parseSongs(JSONArray songArr, String sub_url, String sub_thumb) throws Exception {
        List<Song> songs = new ArrayList<>();
        if (songArr != null
                && songArr.length() > 0) {
            for (int i = 0; i < songArr.length(); i++) {
                JSONObject songObject = songArr.getJSONObject(i);
                String artist = songObject.optString("artist");
                // An empty or missing artist falls back to the app name string, and the same
                // artist value fills both artist parameters of the Song constructor.
                if (artist.isEmpty()) artist = app.getString(R.string.app_name);
                String name = songObject.optString("title");
                String urlRing = songObject.optString("url_play");
                // The play URL is always prefixed, even when url_play is empty, while the
                // thumbnail below is prefixed only when it is non-empty.
                String url = sub_url + urlRing;
                String thumb = songObject.optString("thumb");
                if (thumb != null && !thumb.isEmpty()) thumb = sub_thumb + thumb;
                String id = songObject.optString("item_id");
                // Without an item_id, the id is the MD5 of the full play URL, so two items with
                // the same URL get the same id.
                if (id == null || id.isEmpty()) id = AppUtils.md5(url);
                long playCount = songObject.optLong("play_count");
                long loveCount = songObject.optLong("love_count");
                Song song = new Song(
                        -1L,
                        name,
                        0,
                        0,
                        0L,
                        url,
                        0L,
                        0,
                        artist,
                        0,
                        artist,
                        id,
                        thumb,
                        playCount,
                        loveCount,
                        false,
                        false,
                        ""
                );
                songs.add(song);
            }
        }
        return songs;
    }

    /**
     * Uses the same encrypt-and-return-null-on-failure pattern as buildListUrl, with the fixed
     * action "push_count".
     */
    private String buildPushUrl(String type, String id) {
        try {
            return CipherUtil.encrypt(
                    ConfigReader.buildPushParams(
                            app,
                            "push_count",
                            type,
                            id
                    )
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The counter name sent depends on isPlay. Both the response and any failure are ignored, so
     * the caller never learns whether the count was recorded.
     */
    public void reportPlayOrLove(boolean isPlay, String id) {
        String url = null;
        if (isPlay) url = buildPushUrl("playback_count", id);
        else url = buildPushUrl("love_count", id);
        ApiClient.getInstance().getService().request(
                url,
                AppUtils.md5(String.valueOf(new Date().getTime() / 1000))
        ).enqueue(new Callback<Object>() {
            @Override
            public void onFailure(Call<Object> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
            }
        });
    }

    /**
     * A new client is created on each call, and the same url is given both to the client
     * constructor and to the request.
     */
    public void enqueueRequest(String url, Callback<Object> callback) {
        new UrlApiClient(url).getService().request(url).enqueue(callback);
    }



    /**
     * A single-song insert task; only songs[0] is used, so the caller must pass exactly one song.
     */
    private class SaveSongTask extends AsyncTask<Song, Void, Long> {
        SongDao songDao;CompletionCallback callback;

        public SaveSongTask(SongDao songDao, CompletionCallback callback) {
            this.songDao = songDao;
            this.callback = callback;
        }

        @Override
        protected Long doInBackground(Song... songs) {
            return songDao.insert(songs[0]);
        }

        @Override
        protected void onPostExecute(Long aLong) {
            if (callback != null) {
                callback.onComplete();
            }
            super.onPostExecute(aLong);
        }
    }
    /**
     * Places a song in the stored list by loading every row, inserting in memory and rewriting the
     * whole table.
     */
    private class QueueSongTask extends AsyncTask<Song, Void, Void> {
        SongDao songDao;
        CompletionCallback callback;

        public QueueSongTask(SongDao songDao, CompletionCallback callback) {
            this.songDao = songDao;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(final Song... songs) {
            // read, placement and store in one transaction, so a queue change made meanwhile is
            // not lost
            SongRoomDataBase.getDatabase(app).runInTransaction(new Runnable() {
                @Override
                public void run() {
                    List<Song> songList = songDao.getAll();

                    // insert right after the current song, or at the end
                    int currentIndex = PreferenceStore.getInstance(app).getCurSong();
                    // With 5 rows and current index 2, the song goes to position 3, right after
                    // the current one. With index 4 or higher, or with an empty table where size -
                    // 1 is -1, the song is appended at the end.
                    if (currentIndex < songList.size() - 1) {
                        currentIndex++;
                        songList.add(currentIndex, songs[0]);
                    } else {
                        songList.add(songs[0]);
                    }
                    for (Song song : songList) {
                        // Every row gets id 0, not only the new song, so the ids are renumbered in
                        // list order on reinsert.
                        song.setId(0L);
                    }
                    // Deleting before the insert keeps the table from holding both the old rows
                    // and the rewritten list.
                    songDao.deleteAll();
                    songDao.insertAll(songList);
                }
            });

            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            if (callback != null) {
                callback.onComplete();
            }
            super.onPostExecute(aVoid);
        }
    }
    /**
     * Works like QueueSongTask but inserts a whole list; only songs[0], the first list passed, is
     * used.
     */
    private class QueueSongsTask extends AsyncTask<List<Song>, Void, Void> {
        SongDao songDao;
        CompletionCallback callback;

        public QueueSongsTask(SongDao songDao, CompletionCallback callback) {
            this.songDao = songDao;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(final List<Song>... songs) {
            // one transaction, as in QueueSongTask
            SongRoomDataBase.getDatabase(app).runInTransaction(new Runnable() {
                @Override
                public void run() {
                    List<Song> songList = songDao.getAll();
                    // insert right after the current song, or at the end
                    int currentIndex = PreferenceStore.getInstance(app).getCurSong();
                    // With 5 rows, current index 1 and 3 new songs, the new songs take positions 2
                    // to 4 and the old rows 2 to 4 move to positions 5 to 7.
                    if (currentIndex < songList.size() - 1) {
                        currentIndex++;
                        songList.addAll(currentIndex, songs[0]);
                    } else {
                        songList.addAll(songs[0]);
                    }
                    for (Song song : songList) {
                        song.setId(0L);
                    }
                    songDao.deleteAll();
                    songDao.insertAll(songList);
                }
            });

            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            if (callback != null) {
                callback.onComplete();
            }
            super.onPostExecute(aVoid);
        }
    }
    /**
     * The songs are inserted as given, without clearing the table or resetting ids, unlike the
     * queue tasks.
     */
    private class SaveSongsTask extends AsyncTask<List<Song>, Void, Void> {
        SongDao songDao;
        CompletionCallback callback;

        public SaveSongsTask(SongDao songDao, CompletionCallback callback) {
            this.songDao = songDao;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(List<Song>... songs) {
            songDao.insertAll(songs[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (callback != null) {
                callback.onComplete();
            }
            super.onPostExecute(aVoid);
        }
    }
}
