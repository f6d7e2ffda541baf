/*
 * Receives the assembled home screen data in a single call.
 */
package app.music.core.listener;

import app.state.HomeData;

public interface HomeCallback {
    void onLoaded(HomeData homeData);
}
