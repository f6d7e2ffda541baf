/*
 * Receives the full list of albums once it has loaded.
 */
package app.music.core.listener;

import com.obmevio.freeringtone.data.model.Album;

import java.util.List;

public interface AlbumsCallback {
    void onLoaded(List<Album> albums);
}
