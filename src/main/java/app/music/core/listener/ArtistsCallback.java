/*
 * Receives the full list of artists once it has loaded.
 */
package app.music.core.listener;

import com.obmevio.freeringtone.data.model.Artist;

import java.util.List;

public interface ArtistsCallback {
    void onLoaded(List<Artist> artists);
}
