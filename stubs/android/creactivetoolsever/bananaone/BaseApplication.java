// Stand-in for the maker's SDK Application base: runs the onInit() hook from onCreate and
// holds the promo list, which stays empty unless a test adds models.
package creactivetoolsever.bananaone;

import android.app.Application;

import creactivetoolsever.bananaone.data.model.DudeModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseApplication extends Application {
    private final List<DudeModel> dudeModels = new ArrayList<>();

    protected abstract void onInit();

    @Override
    public void onCreate() {
        super.onCreate();
        onInit();
    }

    public List<DudeModel> getDudeModels() {
        return dudeModels;
    }
}
