/*
 * Bridges screens to SongRepository for songs: queue edits and favourite calls pass straight
 * through with the caller's callbacks, while the local list, category lists, search results and
 * the current favourite are published as LiveData. The loading methods set a status at once with
 * setValue, then post the result from the repository callback with postValue, so observers see a
 * loading state before data or an error. Search keeps paging state in totalCount and nextUrl,
 * which each answer overwrites and the LOADING_MORE path reads back. Search requests go to a URL
 * built from App's settings, and the JSON answer is mapped to Song objects here.
 */
package e.ringtone.app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.obmevio.freeringtone.data.helper.App;
import com.obmevio.freeringtone.data.model.FavoriteSong;
import com.obmevio.freeringtone.data.model.Song;

import app.callback.CompletionCallback;
import app.callback.DeleteListener;
import app.callback.FavoriteCallback;
import app.callback.LoadCallback;
import app.callback.ResultCallback;
import app.callback.SongCallback;
import app.callback.SongsCallback2;
import app.repository.SongRepository;
import app.state.LoadStatus;
import app.state.SongsState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Songs over SongRepository: the play queue and the player's song and favourite calls
 * (activity-scoped), the local song list and the server's song lists (fragment-scoped).
 */
public class SongListViewModel extends AndroidViewModel {
    private final SongRepository repository;
    /**
     * Set only by checkFavorite, through postValue from the repository's callback.
     */
    private final MutableLiveData<FavoriteSong> favoriteSong = new MutableLiveData<>();
    private final MutableLiveData<List<Song>> songs = new MutableLiveData<>();
    private final MutableLiveData<SongsState> categorySongs = new MutableLiveData<>();
    private final MutableLiveData<SongsState> searchSongs = new MutableLiveData<>();
    /**
     * total_results of the last search answer; 0 before any answer or when the field is missing.
     */
    private int totalCount;
    /**
     * Next-page URL of the last search answer, used as the request URL when loading more; null
     * before the first answer and empty when an answer lacks the field.
     */
    private String nextUrl;

    public SongListViewModel(@NonNull Application application) {
        super(application);
        repository = new SongRepository(application);
    }

    public void getSong(String id, SongCallback callback) {
        repository.getSong(id, callback);
    }

    /**
     * Inserts the song after the current one.
     */
    public void queueSong(Song song, CompletionCallback callback) {
        repository.queueSong(song, callback);
    }

    public void queueSongs(List<Song> songList, CompletionCallback callback) {
        repository.queueSongs(songList, callback);
    }

    /**
     * Appends the song at the end of the queue.
     */
    public void appendSong(Song song, CompletionCallback callback) {
        repository.saveSong(song, callback);
    }

    public void appendSongs(List<Song> songList, CompletionCallback callback) {
        repository.saveSongs(songList, callback);
    }

    /**
     * Replaces the whole queue with the list.
     */
    public void loadQueue(List<Song> songList, DeleteListener listener) {
        repository.replaceAllSongs(songList, listener);
    }

    public void loadQueue(SongsCallback2 callback) {
        repository.loadAllSongs(callback);
    }

    public void reportPlayOrLove(boolean isPlay, String id) {
        repository.reportPlayOrLove(isPlay, id);
    }

    public void addFavorite(Song song, ResultCallback callback) {
        repository.addFavorite(song, callback);
    }

    public void removeFavorite(String id, ResultCallback callback) {
        repository.removeFavorite(id, callback);
    }

    public LiveData<FavoriteSong> getFavoriteSong() {
        return favoriteSong;
    }

    public void checkFavorite(String id) {
        // postValue lets the repository answer from any thread; if several answers arrive before
        // the main thread runs, observers get only the latest.
        repository.getFavorite(id, new FavoriteCallback() {
            @Override
            public void onFavoriteLoaded(FavoriteSong favorite) {
                favoriteSong.postValue(favorite);
            }
        });
    }

    public LiveData<List<Song>> getSongs() {
        return songs;
    }

    public void refreshSongs() {
        repository.loadLocalSongs(new SongsCallback2() {
            @Override
            public void onSongsLoaded(List<Song> list) {
                songs.postValue(list);
            }
        });
    }

    public LiveData<SongsState> getCategorySongs() {
        return categorySongs;
    }

    /**
     * The status is set before the request. A loaded state's page is the next page to request.
     */
    public void loadCategorySongs(int page, LoadStatus status, boolean top, String categoryId) {
        // setValue must run on the main thread, so this method must be called there; the status
        // lands before the network answers.
        categorySongs.setValue(SongsState.withStatus(status));
        repository.fetchSongList(page, top, categoryId, new LoadCallback() {
            @Override
            public void onLoaded(boolean more, List<Song> list, int nextPage, int totalPage) {
                // The repository's more flag picks SUCCESS_MORE over SUCCESS; nextPage and
                // totalPage pass through unchanged.
                categorySongs.postValue(SongsState.withData(more ? LoadStatus.SUCCESS_MORE : LoadStatus.SUCCESS, list, nextPage, totalPage));
            }

            @Override
            public void onFailed() {
                categorySongs.postValue(SongsState.error());
            }
        });
    }

    public LiveData<SongsState> getSearchSongs() {
        return searchSongs;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    /**
     * The first page comes from App's search URL, later pages from the next URL of the last
     * answer. Tracks whose id or title is on App's ignore lists are left out.
     */
    public void loadSearchSongs(final LoadStatus status, String query) {
        searchSongs.setValue(SongsState.withStatus(status));
        final App app = getApplication();
        // Only the LOADING_MORE case keeps the stored next URL; every other status rebuilds the
        // first-page URL from the query.
        String url = nextUrl;
        if (status != LoadStatus.LOADING_MORE) {
            try {
                // The search format gets two arguments in order: the URL-encoded query, then the
                // client id. For the query "rain song" the first argument becomes "rain+song".
                url = String.format(app.getSearchUrl(), URLEncoder.encode(query, "UTF-8"), app.getClientId());
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported in Java, so this branch is not expected to run, but it
                // still publishes an error and sends nothing.
                searchSongs.setValue(SongsState.error());
                return;
            }
        }
        repository.enqueueRequest(url, new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                try {
                    // The body arrives as a generic object, so Gson writes it back to JSON text
                    // and org.json parses it; a null body or a missing collection array throws and
                    // ends in the error state below.
                    JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                    JSONArray tracks = object.getJSONArray("collection");
                    List<Song> list = new ArrayList<>();
                    for (int i = 0; i < tracks.length(); i++) {
                        JSONObject track = tracks.getJSONObject(i);
                        String id = track.optString("id");
                        String title = track.optString("title");
                        // Ignored tracks are skipped before any Song is built, so they never
                        // appear in the posted list.
                        if (app.getIgnoreTrackIds().contains(id) || isIgnored(app, title)) continue;
                        String artist = track.optString("artist");
                        // The play path uses the same pattern as the search URL, with the track id
                        // and the client id as its two arguments.
                        String path = String.format(app.getSearchPlayUrl(), id, app.getClientId());
                        // Only the title, duration, path, artist (placed in two fields) and track
                        // id come from the answer; the other arguments are fixed values.
                        list.add(new Song(-1L, title, 0, 0, track.optLong("duration"), path, 0L, 0, artist, 0, artist,
                                id, "", 0L, 0L, false, false, ""));
                    }
                    // Overwritten by every successful answer, first page or not, so getNextUrl
                    // points past the newest page loaded.
                    totalCount = object.optInt("total_results");
                    nextUrl = object.optString(app.getSearchNext());
                    // Page numbers are fixed at 1 and 1 because search pages by URL, not by
                    // number; only the status tells a first page from a following one.
                    searchSongs.postValue(SongsState.withData(status == LoadStatus.LOADING_MORE
                            ? LoadStatus.SUCCESS_MORE : LoadStatus.SUCCESS, list, 1, 1));
                } catch (Exception e) {
                    // Any parse error, such as a collection entry that is not an object, turns the
                    // whole answer into an error, and tracks parsed so far are dropped.
                    searchSongs.postValue(SongsState.error());
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // A failed request leaves totalCount and nextUrl from the previous answer, so
                // retrying LOADING_MORE asks for the same next page.
                searchSongs.postValue(SongsState.error());
            }
        });
    }

    /**
     * Case-insensitive substring match: with the keyword "Remix", the title "Song (remix)" is
     * ignored. Empty keywords are skipped because every title contains the empty string.
     */
    private static boolean isIgnored(App app, String title) {
        for (String keyword : app.getIgnoreKeywords()) {
            if (!keyword.isEmpty() && title.toLowerCase().contains(keyword.toLowerCase())) return true;
        }
        return false;
    }
}
