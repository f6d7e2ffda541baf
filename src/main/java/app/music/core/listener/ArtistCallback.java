/*
 * Receives one loaded artist; ArtistFragment shows an empty list for null.
 */
package app.music.core.listener;

import com.obmevio.freeringtone.data.model.Artist;

public interface ArtistCallback {
    void onLoaded(Artist artist);
}
