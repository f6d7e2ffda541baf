/*
 * Receives the loaded categories, or a failure without any details.
 */
package app.music.core.listener;

import com.obmevio.freeringtone.data.model.Category;

import java.util.List;

public interface CategoriesCallback {
    void onLoaded(List<Category> categories);

    void onFailed();
}
