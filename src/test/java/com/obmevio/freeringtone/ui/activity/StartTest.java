/*
 * Tests the app's start: a splash that loads its config from a local catalogue server, and a home
 * screen that lists the server's categories. Each test gets a fresh server in setUp and stops it
 * in tearDown; setUp also reserves a dead URL and calls prepare, which the other screen tests
 * reuse through Screens. Helpers drive Robolectric's main looper: await polls a condition, next
 * waits for a started activity, and splash runs SplashActivity until it hands over. MainActivity
 * is then built from the Intent the splash started, and its fragment's views are read back as
 * lists of shown texts.
 */
package com.obmevio.freeringtone.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.media.MediaBrowserServiceCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obmevio.freeringtone.data.room.SongRoomDataBase;
import com.obmevio.freeringtone.services.MusicService;
import com.ritonbes.malayalamtone.R;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.ui.songs.CategoryFragment;
import app.util.ApiConfig;
import app.util.PreferenceStore;
import com.obmevio.freeringtone.data.helper.App;
import creactivetoolsever.bananaone.data.model.DudeModel;
import server.CatalogueServer;

// The splash (config, retry, cache) and the home categories (grid, refresh, retry, tap)
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The last SplashActivity built by splash(); a test reads the cached config through it with
     * PreferenceStore.getInstance(splash).
     */
    static SplashActivity splash;
    private CatalogueServer server;
    /**
     * A loopback URL whose port was free when probed; the socket closes at once, so nothing
     * listens there and requests to it fail to connect.
     */
    private String down;

    @Before
    public void setUp() throws Exception {
        server = CatalogueServer.start(0);
        try (ServerSocket socket = new ServerSocket(0)) {
            down = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        prepare();
    }

    // fresh singletons, RECORD_AUDIO granted, Picasso's provider and MusicService bound (Robolectric
    // creates neither)
    static void prepare() throws Exception {
        // Nulling each static "instance" makes getInstance build a new database and preference
        // store for this test's application instead of reusing the last test's.
        for (Class<?> type : new Class<?>[]{SongRoomDataBase.class, PreferenceStore.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // the view models' factory keeps the first test's application otherwise
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric does not run the real bind, so bindService for MusicService is answered with
        // the binder its own onBind returns for the media browser interface.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Robolectric.setupContentProvider(PicassoProvider.class);
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 400 rounds, each moving the main looper's clock 50 ms and sleeping 5 ms of real time
     * so background network threads can finish. That gives 20 s of looper time; on timeout it
     * returns quietly and the caller's next assertion fails.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /**
     * A one-slot array lets the lambda keep the Intent, since getNextStartedActivity takes it off
     * the queue and a second call would not return it again.
     */
    static Intent next(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    // SplashActivity against the server at url, until it starts the next screen
    static Intent splash(String url) throws InterruptedException {
        // Static, so it also stays in force for every later request in the same test until
        // changed.
        ApiConfig.BASE_URL = url;
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return next(splash);
    }

    static View content(MainActivity main) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.content);
        // Null when no fragment sits in R.id.content yet.
        return fragment == null ? null : fragment.getView();
    }

    // the texts of the shown TextViews under view, in layout order
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown is false for a view inside a hidden parent too, so texts of gone rows or empty
        // states are left out.
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static List<String> grid(MainActivity main) {
        return texts(content(main).findViewById(R.id.recyclerView));
    }

    @Test
    public void startsOnHomeWithServedCategories() throws Exception {
        Intent next = splash(server.baseUrl());
        assertTrue(new JSONObject(PreferenceStore.getInstance(splash).getLocConfig()).has("cat_list"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        await(() -> grid(main).size() > 2);
        // The served categories start at the grid's second text; index 0 is skipped.
        assertEquals(Arrays.asList("Flute", "Chenda"), grid(main).subList(1, 3));

        // swipe refresh: the REFRESH state turns the spinner on, the reload turns it off
        SwipeRefreshLayout swipe = content(main).findViewById(R.id.swipeRefresh);
        Screens.refresh(main);
        // Checked before any idling: the refresh turns the spinner on synchronously.
        assertTrue(swipe.isRefreshing());
        await(() -> !swipe.isRefreshing());
        assertEquals(Arrays.asList("Flute", "Chenda"), grid(main).subList(1, 3));
        // a refresh that fails keeps the categories
        ApiConfig.BASE_URL = down;
        Screens.refresh(main);
        await(() -> !swipe.isRefreshing());
        assertEquals(Arrays.asList("Flute", "Chenda"), grid(main).subList(1, 3));
        ApiConfig.BASE_URL = server.baseUrl();

        ArrayList<View> found = new ArrayList<>();
        content(main).findViewsWithText(found, "Chenda", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof CategoryFragment);
        Toolbar toolbar = content(main).findViewById(R.id.toolbar);
        assertEquals("Chenda", toolbar.getTitle().toString());
    }

    @Test
    public void splashRetriesWithoutCachedConfig() throws Exception {
        ApiConfig.BASE_URL = down;
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View retry = activity.findViewById(R.id.myButtonRetry);
        await(retry::isShown);
        // One more looper second shows the splash does not move on by a timer when the config
        // fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Nothing was cached, so the stored config is still the empty string.
        assertEquals("", PreferenceStore.getInstance(activity).getLocConfig());

        ApiConfig.BASE_URL = server.baseUrl();
        retry.performClick();
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void cachedConfigGoesOnAndHomeRetries() throws Exception {
        // The first run stores the config; the second, against the dead URL, must go on to
        // MainActivity using that cache.
        splash(server.baseUrl());
        Intent next = splash(down);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // BASE_URL still points at the dead URL, so the categories fail and the home shows its
        // retry button.
        View retry = content(main).findViewById(R.id.retryButton);
        await(retry::isShown);
        ApiConfig.BASE_URL = server.baseUrl();
        retry.performClick();
        await(() -> grid(main).size() > 2);
        assertEquals(Arrays.asList("Flute", "Chenda"), grid(main).subList(1, 3));
    }

    // With promo models set, a promo row stands among the categories and opens its link
    @Test
    public void promoRowAmongCategoriesOpensItsLink() throws Exception {
        ((App) RuntimeEnvironment.getApplication()).getDudeModels().add(
                new DudeModel("Puzzle Go", "", "com.example.puzzle", "https://example.com/puzzle"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, splash(server.baseUrl())).setup().get();
        await(() -> grid(main).contains("Puzzle Go"));
        assertTrue(grid(main).containsAll(Arrays.asList("Puzzle Go", "Flute", "Chenda")));
        ArrayList<View> found = new ArrayList<>();
        content(main).findViewsWithText(found, "Puzzle Go", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        // The Intent the promo row starts carries the promo's link as its data.
        assertEquals("https://example.com/puzzle", next(main).getDataString());
    }
}
