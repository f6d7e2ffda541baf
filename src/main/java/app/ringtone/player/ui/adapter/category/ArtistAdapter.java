/*
 * A CategorySection over a list of artists. The list size is the row count, and each row shows the
 * artist name over the song count.
 */
package app.ringtone.player.ui.adapter.category;

import com.obmevio.freeringtone.data.model.Artist;
import com.obmevio.freeringtone.ui.activity.MainActivity;

import java.util.List;

import app.ringtone.player.listener.click.ClickListener;

public class ArtistAdapter extends CategorySection {
    private List<Artist> artists;

    public ArtistAdapter(MainActivity activity, int itemLayout, int headerLayout, List<Artist> artists, ClickListener listener) {
        super(activity, itemLayout, headerLayout, listener);
        this.artists = artists;
    }

    @Override
    public int getContentItemsTotal() {
        return artists.size();
    }

    @Override
    String getTitle(int position) {
        return artists.get(position).getName();
    }

    @Override
    String getSubtitle(int position) {
        // The subtitle is the bare number with no label: a count of 12 shows as "12".
        return String.valueOf(artists.get(position).getSongCount());
    }
}
