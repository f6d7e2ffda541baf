package com.obmevio.freeringtone.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.obmevio.freeringtone.ui.activity.Screens.*;
import static com.obmevio.freeringtone.ui.activity.StartTest.*;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.google.android.material.tabs.TabLayout;
import com.obmevio.freeringtone.services.MediaSessionLink;
import com.ritonbes.malayalamtone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import device.MediaStoreProvider;

// J5: the Library asks for storage, then shows songs, albums, artists, genres and their detail screens;
// J15: deleting songs from the device
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionLink.Session.class, MediaSessionLink.Controller.class, MediaSessionLink.Controls.class})
public class LibraryScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // files and media store rows of {title, artist, album, genre}
    private File[] songs(String[]... rows) throws Exception {
        prepareMain();
        MediaStoreProvider.install();
        File[] files = new File[rows.length];
        for (int i = 0; i < rows.length; i++) {
            files[i] = new File(app.getExternalFilesDir(null), rows[i][0] + ".wav");
            files[i].createNewFile();
            MediaStoreProvider.addAudio(app, files[i], rows[i][0], rows[i][1], rows[i][2], rows[i][3], 1);
        }
        return files;
    }

    // the delete dialog's confirm button
    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void libraryAsksForStorageThenShowsTheDevicesMusic() throws Exception {
        songs(new String[]{"Bravo", "Ann", "Xray", "Pop"}, new String[]{"Charlie", "Bob", "Yankee", "Rock"});
        MainActivity main = Screens.main(null);
        nav(main, R.id.nav_library);
        await(() -> content(main).findViewById(R.id.permission_layout).isShown());
        assertEquals(10102, shadowOf(main).getLastRequestedPermission().requestCode);

        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(storage);
        main.onRequestPermissionsResult(10102, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        await(() -> rows(main).contains("Charlie"));
        assertEquals(Arrays.asList("Play", "Shuffle", "Bravo", "Ann", "Charlie", "Bob"), rows(main));

        TabLayout tabs = content(main).findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        await(() -> rows(main).contains("Yankee"));
        tap(main, "Yankee");
        await(() -> rows(main).contains("Charlie"));
        assertEquals(Arrays.asList("Play", "Shuffle", "Charlie", "Bob"), rows(main));
        tap(main, "Charlie");
        await(() -> "Charlie".equals(playing(main)));
        assertEquals("Charlie", playing(main));

        main.onBackPressed();
        tabs.getTabAt(2).select();
        await(() -> rows(main).contains("Ann"));
        tap(main, "Ann");
        await(() -> rows(main).contains("Bravo"));
        assertEquals(Arrays.asList("Play", "Shuffle", "Bravo", "Ann"), rows(main));

        main.onBackPressed();
        tabs.getTabAt(3).select();
        await(() -> rows(main).contains("Rock"));
        tap(main, "Rock");
        await(() -> rows(main).contains("Charlie"));
        assertEquals(Arrays.asList("Play", "Shuffle", "Charlie", "Bob"), rows(main));
    }

    // J15: a song deleted from its menu and an album deleted from its screen leave the device and the lists
    @Test
    public void deletedSongsLeaveTheDeviceAndTheLists() throws Exception {
        File[] files = songs(new String[]{"Bravo", "Ann", "Xray", "Pop"}, new String[]{"Charlie", "Bob", "Yankee", "Rock"},
                new String[]{"Delta", "Bob", "Yankee", "Rock"});
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Screens.main(null);
        nav(main, R.id.nav_library);
        await(() -> rows(main).contains("Delta"));
        menu(main, "Bravo", R.id.action_delete_from_device);
        confirm();
        await(() -> !rows(main).contains("Bravo"));
        assertEquals(Arrays.asList("Play", "Shuffle", "Charlie", "Bob", "Delta", "Bob"), rows(main));
        assertFalse(files[0].exists());

        ((TabLayout) content(main).findViewById(R.id.tabs)).getTabAt(1).select();
        await(() -> rows(main).contains("Yankee"));
        tap(main, "Yankee");
        await(() -> rows(main).contains("Delta"));
        ((Toolbar) content(main).findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_delete_from_device, 0);
        confirm();
        await(() -> rows(main).isEmpty());
        assertFalse(files[1].exists() || files[2].exists());
        assertEquals(0, app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
    }
}
