package e.ringtone.app.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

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

import java.util.List;

/**
 * Songs over SongRepository: the play queue and the player's song and favourite calls
 * (activity-scoped), the local song list and the server's song lists (fragment-scoped).
 */
public class SongListViewModel extends AndroidViewModel {
    private final SongRepository repository;
    private final MutableLiveData<FavoriteSong> favoriteSong = new MutableLiveData<>();
    private final MutableLiveData<List<Song>> songs = new MutableLiveData<>();
    private final MutableLiveData<SongsState> categorySongs = new MutableLiveData<>();
    private final MutableLiveData<SongsState> searchSongs = new MutableLiveData<>();
    private int totalCount;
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

    public void updateLike(boolean isPlay, String id) {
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
        categorySongs.setValue(SongsState.withStatus(status));
        repository.fetchSongList(page, top, categoryId, new LoadCallback() {
            @Override
            public void onLoaded(boolean more, List<Song> list, int nextPage, int totalPage) {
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

    public void loadSearchSongs(LoadStatus status, String query) {
        searchSongs.setValue(SongsState.withStatus(status));
        // issue 5: the request through repository.enqueueRequest, built from App's search config,
        // ending in SUCCESS (LOADING, REFRESH) or SUCCESS_MORE (LOADING_MORE) and updating
        // totalCount and nextUrl.
    }
}
