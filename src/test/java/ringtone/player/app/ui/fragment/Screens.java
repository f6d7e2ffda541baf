package ringtone.player.app.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media.MediaBrowserServiceCompat;

import com.google.android.material.navigation.NavigationView;
import com.obmevio.freeringtone.services.MusicService;
import com.obmevio.freeringtone.ui.activity.MainActivity;
import com.obmevio.freeringtone.ui.activity.SplashActivity;
import com.ritonbes.malayalamtone.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.ApiConfig;

/** The main screen with MusicService bound (build-recipe/NOTES.md), and what its screens show. */
class Screens {
    static MainActivity main(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // a device creates the manifest's providers at start; Robolectric on first use
        app.getContentResolver().acquireContentProviderClient("com.ritonbes.malayalamtone.com.squareup.picasso").close();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
                service.onBind(new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The splash against the server, until it starts the main screen. */
    static Intent splash(String url) throws InterruptedException {
        ApiConfig.BASE_URL = url;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    static void nav(MainActivity main, int id) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.navView)).getMenu().findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    static View content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
    }

    /** The shown texts of the list on the current screen. */
    static List<String> rows(MainActivity main) {
        return texts(content(main).findViewById(R.id.recyclerView));
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Taps the row showing text. */
    static void tap(MainActivity main, String text) {
        ArrayList<View> found = new ArrayList<>();
        content(main).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.getId() != R.id.root) row = (View) row.getParent();
        row.performClick();
    }

    static String playing(MainActivity main) {
        MediaMetadataCompat metadata = main.mediaClient.getMediaController().getMetadata();
        return metadata == null ? null : metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
    }
}
