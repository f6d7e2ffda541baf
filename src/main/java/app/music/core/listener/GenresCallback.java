/*
 * Receives the list of genres together with their song counts.
 */
package app.music.core.listener;

import com.obmevio.freeringtone.data.model.Genre;

import java.util.List;

public interface GenresCallback {
    void onLoaded(List<Genre> genres);
}
