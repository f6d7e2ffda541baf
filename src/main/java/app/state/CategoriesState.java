/*
 * Immutable snapshot of a category load: a LoadStatus plus the list, created only through the
 * static factories. withData is the only factory that carries a list. idle, error and withStatus
 * leave categories null, so readers check status first.
 */
package app.state;

import com.obmevio.freeringtone.data.model.Category;

import java.util.List;

public class CategoriesState {
    public final LoadStatus status;
    public final List<Category> categories;

    private CategoriesState(LoadStatus status, List<Category> data) {
        this.status = status;
        this.categories = data;
    }

    public static CategoriesState withStatus(LoadStatus status) {
        return new CategoriesState(status, null);
    }

    public static CategoriesState idle() {
        return new CategoriesState(LoadStatus.IDLE, null);
    }

    public static CategoriesState withData(LoadStatus status, List<Category> data) {
        return new CategoriesState(status, data);
    }

    public static CategoriesState error() {
        return new CategoriesState(LoadStatus.ERROR, null);
    }
}
