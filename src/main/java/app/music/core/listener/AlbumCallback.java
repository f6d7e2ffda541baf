/*
 * Receives one loaded album; AlbumFragment treats a null album as empty.
 */
package app.music.core.listener;

import com.obmevio.freeringtone.data.model.Album;

public interface AlbumCallback {
    void onLoaded(Album album);
}
