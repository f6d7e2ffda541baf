/*
 * Checks drawer actions of MainActivity and its handling of an audio VIEW intent, with the media
 * session shadows installed because the activity uses a media client. Each test builds the
 * activity, triggers a drawer item through the navigation menu and drains the main looper, then
 * inspects the started intent, the shown dialog or the fragment content through StartTest helpers.
 * StartTest.prepare runs before each test.
 */
package com.obmevio.freeringtone.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.obmevio.freeringtone.data.helper.App;
import com.obmevio.freeringtone.services.MediaSessionLink;
import com.ritonbes.malayalamtone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import creactivetoolsever.bananaone.data.model.DudeModel;
import device.MediaStoreProvider;

// Share, rate, privacy, exit; More apps / Game promo list; a VIEW intent on an audio file
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionLink.Session.class, MediaSessionLink.Controller.class, MediaSessionLink.Controls.class})
public class DrawerJobsTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StartTest.prepare();
    }

    // performIdentifierAction runs the item as a tap would, and idle lets the posted work, such as
    // fragment transactions, finish.
    private void drawer(int id) {
        main.binding.navView.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareRatePrivacyAndExit() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        drawer(R.id.nav_share);
        // Share goes through a chooser; the text of the wrapped intent is the store link for this
        // package.
        Intent chooser = StartTest.next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ritonbes.malayalamtone",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        drawer(R.id.nav_rate);
        // Rate opens the market page for the same package.
        assertEquals("market://details?id=com.ritonbes.malayalamtone", StartTest.next(main).getDataString());

        drawer(R.id.nav_plocicy);
        // The policy shows as a DialogFragment tagged Privacy whose WebView loads the bundled
        // asset.
        Dialog privacy = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Privacy")).getDialog();
        assertTrue(privacy.isShowing());
        assertEquals("file:///android_asset/privacy_policy.html",
                shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
        // Also checks the asset is packaged and not empty.
        assertTrue(main.getAssets().open("privacy_policy.html").available() > 0);

        // Back on the main screen asks to exit; confirming with the positive button finishes the
        // activity.
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void promoListOpensLinkOrShowsEmpty() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No promo entries yet, so the game list shows its empty view.
        drawer(R.id.nav_game);
        assertTrue(StartTest.content(main).findViewById(R.id.emptyView).isShown());

        ((App) main.getApplication()).getDudeModels().add(
                new DudeModel("Puzzle Go", "", "com.example.puzzle", "https://example.com/puzzle"));
        // After one entry is added, the more-apps list shows it; the list may fill asynchronously,
        // so the test waits for the text.
        drawer(R.id.nav_more_app);
        ArrayList<View> found = new ArrayList<>();
        StartTest.await(() -> {
            StartTest.content(main).findViewsWithText(found, "Puzzle Go", View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        ((View) found.get(0).getParent()).performClick();
        // The click went to the row holding the text, which opens the entry's link.
        assertEquals("https://example.com/puzzle", StartTest.next(main).getDataString());
    }

    @Test
    public void viewIntentPlaysTheFile() throws Exception {
        MediaStoreProvider.install();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // 64 zero bytes suffice: the shadow player supplies the duration and the media store row
        // supplies the title.
        File file = File.createTempFile("bell", ".mp3");
        Files.write(file.toPath(), new byte[64]);
        MediaStoreProvider.addAudio(RuntimeEnvironment.getApplication(), file, "Temple Bell", "Artist", "Album", "Genre", 1);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "audio/mpeg");
        // The VIEW intent is the launch intent, so the activity starts playing that file as it
        // comes up.
        main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        // The controller and its playback state are null until the session connects, so each is
        // checked before the state is read.
        StartTest.await(() -> main.mediaClient.getMediaController() != null
                && main.mediaClient.getMediaController().getPlaybackState() != null
                && main.mediaClient.getMediaController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);
        // The title comes from the media store row, not from the temp file's name.
        assertEquals("Temple Bell", main.mediaClient.getMediaController().getMetadata()
                .getString(MediaMetadataCompat.METADATA_KEY_TITLE));
    }
}
