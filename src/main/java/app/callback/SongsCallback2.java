/*
 * Receives a whole list of songs at once after it has loaded.
 */
package app.callback;

import com.obmevio.freeringtone.data.model.Song;

import java.util.List;

public interface SongsCallback2 {
    void onSongsLoaded(List<Song> songs);
}
