/*
 * A CategorySection over genres. It always uses item_library_category for rows and takes only the
 * header layout from the caller; each row shows the genre name over its song count written as
 * plain digits.
 */
package app.ringtone.player.ui.adapter.category;

import com.obmevio.freeringtone.data.model.Genre;
import com.obmevio.freeringtone.ui.activity.MainActivity;
import com.ritonbes.malayalamtone.R;

import java.util.List;

import app.ringtone.player.listener.click.ClickListener;

public class GenreAdapter extends CategorySection {
    private List<Genre> genres;

    public GenreAdapter(MainActivity activity, int headerLayout, List<Genre> genres, ClickListener listener) {
        // Unlike the album and artist sections, the row layout is fixed here rather than passed
        // in.
        super(activity, R.layout.item_library_category, headerLayout, listener);
        this.genres = genres;
    }

    @Override
    public int getContentItemsTotal() {
        return genres.size();
    }

    @Override
    String getTitle(int position) {
        return genres.get(position).name;
    }

    @Override
    String getSubtitle(int position) {
        return String.valueOf(genres.get(position).songCount);
    }
}
