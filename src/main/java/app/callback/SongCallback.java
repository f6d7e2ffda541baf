/*
 * Receives the single song a lookup produced, once it is ready.
 */
package app.callback;

import com.obmevio.freeringtone.data.model.Song;

public interface SongCallback {
    void onSongLoaded(Song song);
}
