/*
 * Checks the Library's local search in MainActivity over two media-store songs. The Library is
 * opened, an album detail is visited and left with Back, then the toolbar's search item is
 * triggered and queries are typed into the SearchView it shows. The asserted rows show which
 * titles, albums and artists match each query, and that a query with no match shows the empty
 * text.
 */
package com.obmevio.freeringtone.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.obmevio.freeringtone.ui.activity.Screens.*;
import static com.obmevio.freeringtone.ui.activity.StartTest.*;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import com.ritonbes.malayalamtone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import device.MediaStoreProvider;

// After an album screen and Back, typing in the local search shows the matching songs, albums and artists, or the empty state
@RunWith(RobolectricTestRunner.class)
public class LocalSearchTest {
    /**
     * Depth-first over the view tree; returns the first SearchView met, or null when there is
     * none, so it can be polled until the field appears.
     */
    private static SearchView searchView(View view) {
        if (view instanceof SearchView) return (SearchView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void typedTextShowsMatchesOrEmptyState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage is granted before MainActivity starts, so the Library lists the songs without a
        // permission screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prepareMain();
        MediaStoreProvider.install();
        String[][] rows = {{"Bravo", "Ann", "Xray"}, {"Charlie", "Bob", "Yankee"}};
        for (String[] row : rows) {
            File file = new File(app.getExternalFilesDir(null), row[0] + ".wav");
            file.createNewFile();
            MediaStoreProvider.addAudio(app, file, row[0], row[1], row[2], "Pop", 1);
        }
        MainActivity main = Screens.main(null);
        nav(main, R.id.nav_library);
        await(() -> rows(main).contains("Charlie"));
        TabLayout tabs = content(main).findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        await(() -> rows(main).contains("Xray"));
        tap(main, "Xray");
        await(() -> rows(main).contains("Bravo"));
        main.onBackPressed();
        // after an album and Back, the Library's own toolbar holds its search item and then the field
        Toolbar toolbar = content(main).findViewById(R.id.toolbar);
        await(() -> toolbar.getMenu().findItem(R.id.search) != null);
        // Triggering the item by id, as a tap would, is what puts the SearchView into the window.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.search, 0));
        await(() -> searchView(main.getWindow().getDecorView()) != null);
        SearchView search = searchView(main.getWindow().getDecorView());

        search.setQuery("ra", false);
        await(() -> rows(main).contains("Xray"));
        // "ra" matches the song Bravo (shown with its artist Ann) and the album Xray (also Ann);
        // Charlie, Bob and Yankee contain no "ra".
        assertEquals(Arrays.asList("Bravo", "Ann", "Xray", "Ann"), rows(main));
        search.setQuery("b", false);
        await(() -> rows(main).contains("Bob"));
        // Matching ignores case, since "b" finds the song Bravo and the artist Bob; the song
        // Charlie, whose artist is Bob, is not listed, so songs match by title.
        assertEquals(Arrays.asList("Bravo", "Ann", "Bob", "1"), rows(main));

        search.setQuery("zzz", false);
        await(() -> content(main).findViewById(R.id.emptyText).isShown());
        // With no match the list holds no rows and the empty text is visible instead.
        assertEquals(Arrays.asList(), rows(main));
    }
}
