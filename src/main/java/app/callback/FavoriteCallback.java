/*
 * Receives the favourite entry that a lookup found for a song.
 */
package app.callback;

import com.obmevio.freeringtone.data.model.FavoriteSong;

public interface FavoriteCallback {
    void onFavoriteLoaded(FavoriteSong favoriteSong);
}
