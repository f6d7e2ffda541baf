/*
 * Checks the Library screen of MainActivity against two audio rows put into an in-test media
 * store. With storage refused, it shows the permission layout and asks with request code 10102.
 * Once storage is granted, its tabs list songs, albums, artists and genres, and each entry opens a
 * detail list of the matching songs. The row data is chosen so that every list holds one or two
 * entries that tell the songs apart.
 */
package com.obmevio.freeringtone.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.obmevio.freeringtone.ui.activity.Screens.*;
import static com.obmevio.freeringtone.ui.activity.StartTest.*;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.google.android.material.tabs.TabLayout;
import com.obmevio.freeringtone.services.MediaSessionLink;
import com.ritonbes.malayalamtone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import device.MediaStoreProvider;

// The Library asks for storage, then shows songs, albums, artists, genres and their detail screens
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionLink.Session.class, MediaSessionLink.Controller.class, MediaSessionLink.Controls.class})
public class LibraryScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void libraryAsksForStorageThenShowsTheDevicesMusic() throws Exception {
        prepareMain();
        MediaStoreProvider.install();
        String[][] rows = {{"Bravo", "Ann", "Xray", "Pop"}, {"Charlie", "Bob", "Yankee", "Rock"}};
        for (String[] row : rows) {
            // Each file is created empty; only its media-store row, with title, artist, album and
            // genre in that order, feeds the screens.
            File file = new File(app.getExternalFilesDir(null), row[0] + ".wav");
            file.createNewFile();
            MediaStoreProvider.addAudio(app, file, row[0], row[1], row[2], row[3], 1);
        }
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        MainActivity main = Screens.main(null);
        // a refusal reaching a main screen whose library was never opened (recreated while asking)
        main.onRequestPermissionsResult(10102, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        nav(main, R.id.nav_library);
        await(() -> content(main).findViewById(R.id.permission_layout).isShown());
        // Opening the Library requested storage under 10102, the code the results are delivered
        // with.
        assertEquals(10102, shadowOf(main).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(storage);
        // The shadow grants the permissions first, so any check the screen makes after the result
        // agrees with it.
        main.onRequestPermissionsResult(10102, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        await(() -> rows(main).contains("Charlie"));
        // The songs tab shows a Play and a Shuffle row, then each song's title and artist.
        assertEquals(Arrays.asList("Play", "Shuffle", "Bravo", "Ann", "Charlie", "Bob"), rows(main));

        TabLayout tabs = content(main).findViewById(R.id.tabs);
        // Tab 1 lists albums: album Yankee holds only Charlie, and tapping that song makes it the
        // one playing.
        tabs.getTabAt(1).select();
        await(() -> rows(main).contains("Yankee"));
        tap(main, "Yankee");
        await(() -> rows(main).contains("Charlie"));
        assertEquals(Arrays.asList("Play", "Shuffle", "Charlie", "Bob"), rows(main));
        tap(main, "Charlie");
        await(() -> "Charlie".equals(playing(main)));
        assertEquals("Charlie", playing(main));

        // Back returns from the detail list to the tabs; tab 2 is artists, where Ann's list holds
        // only Bravo.
        main.onBackPressed();
        tabs.getTabAt(2).select();
        await(() -> rows(main).contains("Ann"));
        tap(main, "Ann");
        await(() -> rows(main).contains("Bravo"));
        assertEquals(Arrays.asList("Play", "Shuffle", "Bravo", "Ann"), rows(main));

        main.onBackPressed();
        // Tab 3 is genres; Rock holds only Charlie.
        tabs.getTabAt(3).select();
        await(() -> rows(main).contains("Rock"));
        tap(main, "Rock");
        await(() -> rows(main).contains("Charlie"));
        assertEquals(Arrays.asList("Play", "Shuffle", "Charlie", "Bob"), rows(main));
    }
}
