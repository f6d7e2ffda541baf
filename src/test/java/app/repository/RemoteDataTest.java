/*
 * Runs the repositories against a local CatalogueServer, with ApiConfig.BASE_URL pointed at it for
 * each test. Most tests first call cacheConfig, which fetches the config and stores it as JSON in
 * PreferenceStore, because the category, song-list, search and count requests read their settings
 * from that cached config. Results arrive through callbacks on other threads or the main looper,
 * so each helper puts the outcome in an AtomicReference and polls with await. Failures are turned
 * into marker values, a Throwable or the string failed, so tests can assert on them.
 */
package app.repository;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obmevio.freeringtone.data.helper.App;
import com.obmevio.freeringtone.data.model.Category;
import com.obmevio.freeringtone.data.model.Song;
import com.obmevio.freeringtone.services.PlaybackReporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.callback.LoadCallback;
import app.music.core.listener.CategoriesCallback;
import app.util.ApiConfig;
import app.util.CipherUtil;
import app.util.ConfigReader;
import app.util.PreferenceStore;
import creactivetoolsever.bananaone.data.model.DudeModel;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import server.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteDataTest extends RepoTestBase {
    private CatalogueServer server;
    private App app;

    @Before
    public void setUp() throws Exception {
        server = CatalogueServer.start(0);
        // BASE_URL is a static field, so it is set before any repository is built and is used by
        // every request in the test.
        ApiConfig.BASE_URL = server.baseUrl();
        app = (App) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails; categoriesFailWithoutDataAppsOrServer also stops the server
        // itself, so stop is called twice there.
        server.stop();
    }

    /**
     * Polls up to 1000 rounds, draining the main looper and sleeping 5 ms each, about five
     * seconds; it does not assert, so a timeout shows up as a null or wrong value in the caller's
     * assertions.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    // the splash's part of the start: fetch the config and cache it
    private JsonObject cacheConfig() throws Exception {
        // Holds either the response body or the Throwable of a failed call.
        AtomicReference<Object> body = new AtomicReference<>();
        new AppConfigRepository(app).fetchConfig(callback(body));
        await(() -> body.get() != null);
        // The body arrives as a generic Object, is written to JSON for the preference store, and
        // parsed again as a JsonObject so a test can edit fields and store it back.
        String json = new Gson().toJson(body.get());
        PreferenceStore.getInstance(app).setLocConfig(json);
        return new Gson().fromJson(json, JsonObject.class);
    }

    private static Callback<Object> callback(AtomicReference<Object> body) {
        return new Callback<Object>() {
            // A response with no body stores null, which leaves await polling until its limit.
            public void onResponse(Call<Object> c, Response<Object> response) { body.set(response.body()); }
            public void onFailure(Call<Object> c, Throwable t) { body.set(t); }
        };
    }

    private Object categories() throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        // onFailed stores a string marker so a test can tell failure from a list.
        new AppRepository(app).loadCategories(new CategoriesCallback() {
            public void onLoaded(List<Category> categories) { result.set(categories); }
            public void onFailed() { result.set("failed"); }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    private Object[] page(int page, boolean top, String category) throws InterruptedException {
        AtomicReference<Object[]> result = new AtomicReference<>();
        new SongRepository(app).fetchSongList(page, top, category, new LoadCallback() {
            // Slots are, in order, the boolean flag, the songs, the next page number and the last
            // int; in songListsComePageByPage the flag is false on page 1 of 2 and true on page 2.
            public void onLoaded(boolean more, List<Song> songs, int next, int total) { result.set(new Object[]{more, songs, next, total}); }
            public void onFailed() { result.set(new Object[]{"failed"}); }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void configIsFetchedCachedAndReadBack() throws Exception {
        cacheConfig();
        // ConfigReader pulls the stored push_count entry out of the cached config and
        // CipherUtil.decrypt gives its plain value.
        assertEquals("act=push_count", CipherUtil.decrypt(ConfigReader.read(app, "push_count")));
        assertEquals("https://example.org/rate", PreferenceStore.getInstance(app).getAppConfig().getRateUrl());
    }

    @Test
    public void categoriesArriveWithSearchConfigAndPromoRow() throws Exception {
        cacheConfig();
        // One promo entry is added to the app-wide list before loading, so exactly one category
        // should carry a DudeModel.
        app.getDudeModels().add(new DudeModel("Game", "", "org.example.game", "https://example.org/game"));
        List<Category> categories = (List<Category>) categories();
        // 11 categories in all, the promo row among them.
        assertEquals(11, categories.size());
        int promos = 0;
        for (Category category : categories) if (category.getDudeModel() != null) promos++;
        assertEquals(1, promos);
        // Loading categories also applies the search settings on App: the ready flag, the client
        // id and the ignored track ids.
        assertTrue(app.isSearchReady());
        assertEquals("local-client", app.getClientId());
        assertTrue(app.getIgnoreTrackIds().contains("s21"));
    }

    @Test
    public void categoriesFailWithoutDataAppsOrServer() throws Exception {
        JsonObject config = cacheConfig();
        // the search request answers without data_apps: search applied, then onFailed
        config.add("cat_list", config.get("search"));
        // The repository reads the cached preference, so the edit only takes effect once it is
        // stored.
        PreferenceStore.getInstance(app).setLocConfig(config.toString());
        assertEquals("failed", categories());
        assertTrue(app.isSearchReady());
        // With the server down the request itself fails, which also ends in onFailed.
        server.stop();
        assertEquals("failed", categories());
    }

    @Test
    public void songListsComePageByPage() throws Exception {
        cacheConfig();
        // Page 1 of the top list: 20 songs, next page 2, and 2 as the last int.
        Object[] top = page(1, true, "");
        List<Song> songs = (List<Song>) top[1];
        assertEquals(false, top[0]);
        assertEquals(20, songs.size());
        assertEquals(2, top[2]);
        assertEquals(2, top[3]);
        assertEquals("Chenda Melam", songs.get(0).getTitle());
        // Server song paths are built on the server's base URL, so the audio is fetched from this
        // same test server.
        assertEquals(server.baseUrl() + "audio/s4.wav", songs.get(0).getPath());
        byte[] head = new byte[4];
        // Reads the first four bytes of the audio to check it starts with a WAV RIFF header.
        new URL(songs.get(0).getPath()).openStream().read(head);
        assertEquals("RIFF", new String(head));
        Object[] more = page(2, true, "");
        assertEquals(true, more[0]);
        assertEquals(2, ((List<Song>) more[1]).size());
        assertEquals(3, more[2]);
        // Category c1 holds 3 songs, with 1 as the last int, and asking for its page 2 fails.
        Object[] flute = page(1, false, "c1");
        assertEquals(3, ((List<Song>) flute[1]).size());
        assertEquals(1, flute[3]);
        assertEquals("failed", page(2, false, "c1")[0]);
    }

    @Test
    public void searchReachesServerAndItsNextPage() throws Exception {
        cacheConfig();
        // Called for its side effect: it fills the search URL, client id and next-field name on
        // App that this test reads.
        categories();
        SongRepository repository = new SongRepository(app);
        // The search URL is a format string whose two slots take the query and the client id.
        String url = String.format(app.getSearchUrl(), "flute", app.getClientId());
        AtomicReference<Object> first = new AtomicReference<>();
        repository.enqueueRequest(url, callback(first));
        await(() -> first.get() != null);
        JsonObject json = new Gson().toJsonTree(first.get()).getAsJsonObject();
        assertEquals(5, json.getAsJsonArray("collection").size());
        // 5 items on the first page out of 6, so the response carries a next link under the field
        // named by getSearchNext.
        assertEquals(6, json.get("total_results").getAsInt());
        AtomicReference<Object> next = new AtomicReference<>();
        repository.enqueueRequest(json.get(app.getSearchNext()).getAsString(), callback(next));
        await(() -> next.get() != null);
        json = new Gson().toJsonTree(next.get()).getAsJsonObject();
        assertEquals("Flute Karaoke", json.getAsJsonArray("collection").get(0).getAsJsonObject().get("title").getAsString());
        // The second page holds the remaining result and no next field, which ends paging.
        assertFalse(json.has(app.getSearchNext()));
    }

    @Test
    public void playsAndLovesRaiseTheServerCounts() throws Exception {
        cacheConfig();
        SongRepository repository = new SongRepository(app);
        // Between them the three reports must raise playback_count to 2 and love_count to 1; the
        // server counts change asynchronously, hence the await.
        repository.reportPlayOrLove(true, "s4");
        repository.reportPlayOrLove(false, "s4");
        PlaybackReporter.reportPlayback(app, "s4", PlaybackReporter.pauseAction);
        await(() -> server.count("s4", "playback_count") == 2 && server.count("s4", "love_count") == 1);
        assertEquals(2, server.count("s4", "playback_count"));
        assertEquals(1, server.count("s4", "love_count"));
    }
}
