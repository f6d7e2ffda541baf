/*
 * Keeps one LiveData for each area: categories, albums, artists, genres and search results. Each
 * fills it through an AppRepository created from the application. Every load, refresh or search
 * starts a repository request whose callback delivers the result with postValue, so results can
 * arrive from a background thread. Only loadCategories also sets a starting status synchronously
 * and maps failure to an error state. The getters always return the same LiveData, so observers
 * stay attached while later loads replace the value.
 */
package app.ringtone.player.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obmevio.freeringtone.data.model.Album;
import com.obmevio.freeringtone.data.model.Artist;
import com.obmevio.freeringtone.data.model.Category;
import com.obmevio.freeringtone.data.model.Genre;

import app.music.core.listener.AlbumsCallback;
import app.music.core.listener.ArtistsCallback;
import app.music.core.listener.CategoriesCallback;
import app.music.core.listener.GenresCallback;
import app.music.core.listener.HomeCallback;
import app.repository.AppRepository;
import app.state.CategoriesState;
import app.state.HomeData;
import app.state.LoadStatus;

import java.util.List;

/**
 * The server's category grid, the library grids (albums, artists, genres) and the local search,
 * all over AppRepository.
 */
public class HomeViewModel extends AndroidViewModel {
    private final AppRepository repository;
    private final MutableLiveData<CategoriesState> categories = new MutableLiveData<>();
    private final MutableLiveData<List<Album>> albums = new MutableLiveData<>();
    private final MutableLiveData<List<Artist>> artists = new MutableLiveData<>();
    private final MutableLiveData<List<Genre>> genres = new MutableLiveData<>();
    private final MutableLiveData<HomeData> searchResults = new MutableLiveData<>();

    public HomeViewModel(@NonNull Application application) {
        super(application);
        repository = new AppRepository(application);
    }

    public LiveData<CategoriesState> getCategories() {
        return categories;
    }

    /**
     * The status is set before the request, so LOADING or REFRESH reaches the observer first.
     */
    public void loadCategories(LoadStatus status) {
        // setValue must run on the main thread, so loadCategories must be called from it as well.
        categories.setValue(CategoriesState.withStatus(status));
        repository.loadCategories(new CategoriesCallback() {
            @Override
            public void onLoaded(List<Category> list) {
                // If several results are posted before the main thread runs, observers see only
                // the last one.
                categories.postValue(CategoriesState.withData(LoadStatus.SUCCESS, list));
            }

            @Override
            public void onFailed() {
                // The error state is built without a list, so observers get no categories on
                // failure.
                categories.postValue(CategoriesState.error());
            }
        });
    }

    public LiveData<List<Album>> getAlbums() {
        return albums;
    }

    public void refreshAlbums() {
        // Nothing is set before the request, so observers keep the previous list until the new one
        // is posted.
        repository.loadAlbums(new AlbumsCallback() {
            @Override
            public void onLoaded(List<Album> list) {
                albums.postValue(list);
            }
        });
    }

    public LiveData<List<Artist>> getArtists() {
        return artists;
    }

    public void refreshArtists() {
        repository.loadArtists(new ArtistsCallback() {
            @Override
            public void onLoaded(List<Artist> list) {
                artists.postValue(list);
            }
        });
    }

    public LiveData<List<Genre>> getGenres() {
        return genres;
    }

    public void refreshGenres() {
        repository.loadGenres(new GenresCallback() {
            @Override
            public void onLoaded(List<Genre> list) {
                genres.postValue(list);
            }
        });
    }

    public LiveData<HomeData> getSearchResults() {
        return searchResults;
    }

    public void search(String query) {
        // Each call posts a whole HomeData for its query; the LiveData holds only the most
        // recently posted one.
        repository.search(query, new HomeCallback() {
            @Override
            public void onLoaded(HomeData homeData) {
                searchResults.postValue(homeData);
            }
        });
    }
}
