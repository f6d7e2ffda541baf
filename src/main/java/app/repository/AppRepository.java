/*
 * Gives the UI one entry point for loading songs, albums, genres, artists, search results and
 * categories, each handed to a callback the caller supplies. Local queries run in AsyncTasks on
 * the shared thread pool and report back in onPostExecute, on the main thread. Categories come
 * from the remote config endpoint. The request parameter is read from app config and decrypted,
 * the response is decrypted and parsed, and its search and ad settings are pushed into the App
 * object. The category list is then built off the main thread with ad entries mixed in. Every task
 * reads the App instance stored at construction.
 */
package app.repository;

import android.app.Application;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.obmevio.freeringtone.data.helper.App;
import com.obmevio.freeringtone.data.model.Album;
import com.obmevio.freeringtone.data.model.Artist;
import com.obmevio.freeringtone.data.model.Category;
import com.obmevio.freeringtone.data.model.Genre;
import com.obmevio.freeringtone.data.model.Song;
import com.obmevio.freeringtone.data.room.SongRoomDataBase;

import app.music.core.data.local.AlbumLocalSource;
import app.music.core.data.local.ArtistLocalSource;
import app.music.core.data.local.FavoriteStore;
import app.music.core.data.local.GenreLocalSource;
import app.music.core.data.local.LocalSongLoader;
import app.music.core.data.local.TopSongSource;
import app.music.core.data.remote.api.ApiClient;
import app.state.HomeData;
import app.music.core.listener.AlbumCallback;
import app.music.core.listener.AlbumsCallback;
import app.music.core.listener.ArtistCallback;
import app.music.core.listener.ArtistsCallback;
import app.music.core.listener.CategoriesCallback;
import app.music.core.listener.GenresCallback;
import app.music.core.listener.HomeCallback;
import app.music.core.listener.SongsCallback;
import app.util.AppUtils;
import app.util.CipherUtil;
import app.util.ConfigReader;

import creactivetoolsever.bananaone.data.model.DudeModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppRepository {

    /**
     * Set by casting the Application in the constructor, so an application of any other class
     * throws ClassCastException there.
     */
    private App app;

    public AppRepository(Application application) {
        app = (App) application;
        // Calls SongRoomDataBase.getDatabase with the application and discards the returned value.
        SongRoomDataBase.getDatabase(application);
    }

    /**
     * type picks the source: 0 reads favorites and 1 reads top songs. Any other value yields null,
     * which still reaches callback.onLoaded.
     */
    public void loadSongs(final int type, final SongsCallback callback) {
        AsyncTask<Integer, Void, List<Song>> asyncTask = new AsyncTask<Integer, Void, List<Song>>() {
            @Override
            protected List<Song> doInBackground(Integer... integers) {
                switch (type) {
                    case 0:
                        return FavoriteStore.getFavorites(app);
                    case 1:
                        return TopSongSource.getAll(app);
                }
                return null;
            }

            @Override
            protected void onPostExecute(List<Song> songs) {
                super.onPostExecute(songs);
                // Runs on the main thread; with a null callback the result is simply dropped.
                if (callback != null) callback.onLoaded(songs);
            }
        };
        // THREAD_POOL_EXECUTOR lets several loads run at once rather than queueing on AsyncTask's
        // default serial executor.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public void loadAlbums(final AlbumsCallback callback) {
        AsyncTask<Integer, Void, List<Album>> asyncTask = new AsyncTask<Integer, Void, List<Album>>() {
            @Override
            protected List<Album> doInBackground(Integer... integers) {
                return AlbumLocalSource.getAll(app);
            }

            @Override
            protected void onPostExecute(List<Album> albums) {
                super.onPostExecute(albums);
                if (callback != null) callback.onLoaded(albums);

            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads the "search" entry through ConfigReader and passes it to CipherUtil.decrypt. Any
     * exception is printed and null is returned, and loadSearchConfig then sends that null as the
     * request's config value.
     */
    private String getSearchConfig() {
        try {
            return CipherUtil.decrypt(ConfigReader.read(app, "search"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void loadGenres(final GenresCallback callback) {
        AsyncTask<Integer, Void, List<Genre>> asyncTask = new AsyncTask<Integer, Void, List<Genre>>() {
            @Override
            protected List<Genre> doInBackground(Integer... integers) {
                return GenreLocalSource.getAll(app);
            }

            @Override
            protected void onPostExecute(List<Genre> genres) {
                super.onPostExecute(genres);
                if (callback != null) callback.onLoaded(genres);
            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Looks up one album by both artist id and album id; whatever AlbumLocalSource returns, null
     * included, goes to the callback.
     */
    public void loadAlbum(final int artistId, final int albumId, final AlbumCallback callback) {
        AsyncTask<Integer, Void, Album> asyncTask = new AsyncTask<Integer, Void, Album>() {
            @Override
            protected Album doInBackground(Integer... integers) {
                return AlbumLocalSource.getAlbum(app, artistId, albumId);
            }

            @Override
            protected void onPostExecute(Album album) {
                super.onPostExecute(album);
                if (callback != null) callback.onLoaded(album);
            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void search(final String query, final HomeCallback callback) {
        AsyncTask<Integer, Void, HomeData> asyncTask = new AsyncTask<Integer, Void, HomeData>() {
            @Override
            protected HomeData doInBackground(Integer... integers) {
                // The three local searches run one after another on the same background thread,
                // and their lists are combined into one HomeData.
                return HomeData.of(
                        LocalSongLoader.search(app, query),
                        ArtistLocalSource.search(app, query),
                        AlbumLocalSource.search(app, query)
                );
            }

            @Override
            protected void onPostExecute(HomeData homeData) {
                super.onPostExecute(homeData);
                if (callback != null) callback.onLoaded(homeData);
            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void loadSongsByGenre(final int genreId, final SongsCallback callback) {
        AsyncTask<Integer, Void, List<Song>> asyncTask = new AsyncTask<Integer, Void, List<Song>>() {
            @Override
            protected List<Song> doInBackground(Integer... integers) {
                return GenreLocalSource.getSongs(app, genreId);
            }

            @Override
            protected void onPostExecute(List<Song> songs) {
                super.onPostExecute(songs);
                if (callback != null) callback.onLoaded(songs);
            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void loadArtist(final int artistId, final ArtistCallback callback) {
        AsyncTask<Integer, Void, Artist> asyncTask = new AsyncTask<Integer, Void, Artist>() {
            @Override
            protected Artist doInBackground(Integer... integers) {
                return ArtistLocalSource.getById(app, artistId);
            }

            @Override
            protected void onPostExecute(Artist artist) {
                super.onPostExecute(artist);
                if (callback != null) callback.onLoaded(artist);
            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void loadArtists(final ArtistsCallback callback) {
        AsyncTask<Integer, Void, List<Artist>> asyncTask = new AsyncTask<Integer, Void, List<Artist>>() {
            @Override
            protected List<Artist> doInBackground(Integer... integers) {
                return ArtistLocalSource.getAll(app);
            }

            @Override
            protected void onPostExecute(List<Artist> artists) {
                super.onPostExecute(artists);
                if (callback != null) callback.onLoaded(artists);
            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Both request values are computed on the calling thread before the call is queued. Retrofit
     * delivers the response callbacks through its callback executor, which on Android is the main
     * thread.
     */
    public void loadCategories(final CategoriesCallback callback) {
        String config = getCatListConfig();
        // Seconds since the epoch as a decimal string, hashed with AppUtils.md5. For example,
        // 1234567 ms becomes "1234" before hashing, so requests made within the same second send
        // the same value.
        String timeStamp = AppUtils.md5("" + (new Date().getTime() / 1000));
        // Because getInstance is called here, a changed ApiConfig.BASE_URL takes effect on the
        // next call.
        ApiClient.getInstance().getService().getConfig(config, timeStamp).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response != null) {
                    Gson gson = new Gson();
                    // The body arrives as a generic Object; serialising it back to JSON text lets
                    // org.json read it.
                    String json = gson.toJson(response.body());
                    try {
                        JSONObject object = new JSONObject(json);
                        String d = object.optString("data");
                        // The "data" field is ciphertext, and its decrypted text is itself a JSON
                        // object that holds data_apps and search.
                        d = CipherUtil.decrypt(d);
                        object = new JSONObject(d);
                        JSONObject dataApps = object.optJSONObject("data_apps");
                        JSONObject search = object.optJSONObject("search");
                        // search and ads_config are optional; if either is missing, the matching
                        // App state is left unchanged.
                        if (search != null) {
                            app.parseSearchConfig(search);
                        }
                        // data_apps is required. If it is absent, dataApps is null, the resulting
                        // NullPointerException falls to the general catch, and onFailed is called.
                        JSONObject adConfig = dataApps.optJSONObject("ads_config");
                        if (adConfig != null) {
                            app.applyAdConfig(adConfig);
                        }
                        JSONArray catList = dataApps.optJSONArray("list_cat");
                        // Hands off to parseCategories, which later reports success or failure to
                        // this same callback.
                        parseCategories(catList, callback);
                    } catch (JSONException e) {
                        // Malformed outer or decrypted JSON reports onFailed. Other exceptions
                        // also print their stack trace.
                        callback.onFailed();
                    } catch (Exception e) {
                        callback.onFailed();
                        e.printStackTrace();
                    }

                } else {
                    callback.onFailed();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Network or conversion failure is reported once, with no retry.
                callback.onFailed();
            }
        });
    }

    /**
     * Builds Category objects from catList on a pool thread and reports on the main thread. A
     * non-empty list goes to onLoaded, and an empty or null result goes to onFailed.
     */
    public void parseCategories(JSONArray catList, final CategoriesCallback callback) {
        AsyncTask<Void, Void, List<Category>> parseTask = new AsyncTask<Void, Void, List<Category>>() {

            @Override
            protected List<Category> doInBackground(Void... voids) {
                List<Category> result = new ArrayList<>();
                try {
                    // A null catList throws here, and the catch returns null, so onFailed fires.
                    for (int i = 0; i < catList.length(); i++) {
                        JSONObject objectCategory = catList.optJSONObject(i);
                        Category category = new Category();
                        // optString gives an empty string for a missing key, so incomplete entries
                        // still become categories.
                        category.setCatId(objectCategory.optString("cat_id"));
                        category.setName(objectCategory.optString("name"));
                        category.setThumb(objectCategory.optString("thumb"));
                        result.add(category);
                    }

                    // One ad entry is inserted near the start of every block of ten categories
                    if (result.size() >= 10) {
                        List<DudeModel> ads_dude = app.getDudeModels();
                        if (ads_dude != null && !ads_dude.isEmpty()) {
                            // The number of ads is size/10 with integer division, taken before any
                            // insertion, so 25 categories give 2 ads.
                            int count_pos = result.size() / 10;
                            for (int j = 0; j < count_pos; j++) {
                                Category ads = new Category();
                                ads.setDudeModel(ads_dude.get(AppUtils.randomInRange(0, ads_dude.size() - 1)));
                                // The index is j*10 plus an offset from AppUtils.randomInRange(0,
                                // 2), applied to the list as it grows. With 25 categories, the
                                // first ad goes at 0 plus the offset, and the second goes at 10
                                // plus the offset in the 26-item list. The ad model is also picked
                                // at random from app.getDudeModels().
                                result.add(j * 10 + AppUtils.randomInRange(0, 2), ads);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception discards the partial list, and the null result makes
                    // onPostExecute call onFailed.
                    return null;
                }
                return result;
            }

            @Override
            protected void onPostExecute(List<Category> categories) {
                super.onPostExecute(categories);
                if (categories != null && categories.size() > 0) {
                    callback.onLoaded(categories);
                } else {
                    callback.onFailed();
                }
            }
        };
        parseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Does the same read and decrypt as getSearchConfig, but for the "cat_list" entry; a null
     * result is still sent as the config parameter.
     */
    private String getCatListConfig() {
        try {
            return CipherUtil.decrypt(ConfigReader.read(app, "cat_list"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Unlike loadCategories, this passes the raw Retrofit response to the caller's callback
     * without decrypting or parsing it.
     */
    public void loadSearchConfig(Callback<Object> callback) {
        String config = getSearchConfig();
        String timeStamp = AppUtils.md5("" + (new Date().getTime() / 1000));
        ApiClient.getInstance().getService().getConfig(config, timeStamp)
                .enqueue(callback);
    }
}
