/*
 * Receives one page of songs with its paging state, or a failure.
 */
package app.callback;

import com.obmevio.freeringtone.data.model.Song;

import java.util.List;

public interface LoadCallback {
    void onLoaded(boolean more, List<Song> songs, int nextPage, int totalPage);

    void onFailed();
}
