/*
 * A CategorySection over a list of albums. The section's row count is the list size, and each row
 * shows the album title with the artist name beneath it.
 */
package app.ringtone.player.ui.adapter.category;

import com.obmevio.freeringtone.data.model.Album;
import com.obmevio.freeringtone.ui.activity.MainActivity;

import java.util.List;

import app.ringtone.player.listener.click.ClickListener;

public class AlbumAdapter extends CategorySection {
    private List<Album> albums;

    public AlbumAdapter(MainActivity activity, int itemLayout, int headerLayout, List<Album> albums, ClickListener listener) {
        super(activity, itemLayout, headerLayout, listener);
        // The list is kept by reference, so changes made to it appear on the next bind.
        this.albums = albums;
    }

    @Override
    public int getContentItemsTotal() {
        return albums.size();
    }

    @Override
    String getTitle(int position) {
        return albums.get(position).getTitle();
    }

    @Override
    String getSubtitle(int position) {
        return albums.get(position).getArtistName();
    }
}
