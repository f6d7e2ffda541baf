package com.obmevio.freeringtone.ui.activity;

import static org.junit.Assert.*;
import static com.obmevio.freeringtone.ui.activity.Screens.*;
import static com.obmevio.freeringtone.ui.activity.StartTest.*;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obmevio.freeringtone.services.MediaSessionLink;
import com.ritonbes.malayalamtone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import server.CatalogueServer;

// More lists the served keywords; a keyword shows the server's search results, paged by the
// next URL, without ignored keywords and track ids; a tapped result plays
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaSessionLink.Session.class, MediaSessionLink.Controller.class, MediaSessionLink.Controls.class})
public class OnlineSearchTest {
    private CatalogueServer server;

    @Before
    public void setUp() throws Exception {
        server = CatalogueServer.start(0);
        prepareMain();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void keywordShowsPagedResultsWithoutIgnoredOnes() throws Exception {
        MainActivity main = Screens.main(splash(server.baseUrl()));
        await(() -> rows(main).contains("Chenda"));
        // a home refresh reads the search config again, without repeating its keywords
        refresh(main);
        SwipeRefreshLayout swipe = content(main).findViewById(R.id.swipeRefresh);
        await(() -> !swipe.isRefreshing());
        nav(main, R.id.nav_more);
        await(() -> rows(main).contains("Veena"));
        assertEquals(Arrays.asList("Flute", "Chenda", "Veena"), rows(main));
        assertEquals(1 + 3, ((RecyclerView) content(main).findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // "Flute Solo" is an ignored track id, "Flute Karaoke" has an ignored keyword
        tap(main, "Flute");
        await(() -> rows(main).contains("Backwater Flute"));
        assertEquals(Arrays.asList("Play", "Shuffle", "Flute Morning", "Anu", "Flute Rain", "Anu",
                "Backwater Flute", "Ravi", "Flute and Strings", "Ravi"), rows(main));

        // 20 hits (18 shown) come 5 a page; the end of a page asks for the next once, however the
        // list scrolls while it loads; scrolling follows the next URL to the last page
        main.searchSongs("a");
        await(() -> rows(main).contains("Veena Dawn"));
        RecyclerView list = content(main).findViewById(R.id.recyclerView);
        scrollWhileLoading(list, 10);
        assertEquals(1 + 15, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            await(() -> rows(main).contains("Flute and Strings"));
        }
        assertEquals(1 + 18, list.getAdapter().getItemCount());
        tap(main, "Flute and Strings");
        await(() -> "Flute and Strings".equals(playing(main)));
        assertEquals("Flute and Strings", playing(main));
    }
}
