/*
 * Receives a whole loaded list of songs in one call.
 */
package app.music.core.listener;

import com.obmevio.freeringtone.data.model.Song;

import java.util.List;

public interface SongsCallback {
    void onLoaded(List<Song> songs);
}
