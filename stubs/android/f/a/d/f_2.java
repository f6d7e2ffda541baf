// Stand-in for the maker's SDK Application base (f.a.d.f_2): runs the i() hook from onCreate and
// holds the promo list, which stays empty unless a test adds models.
package f.a.d;

import android.app.Application;

import creactivetoolsever.bananaone.data.model.DudeModel;

import java.util.ArrayList;
import java.util.List;

public abstract class f_2 extends Application {
    private final List<DudeModel> dudeModels = new ArrayList<>();

    // the SDK's permission result callback
    public interface g_2 {
        void a(boolean allPermissionsGranted);
    }

    protected abstract void i();

    @Override
    public void onCreate() {
        super.onCreate();
        i();
    }

    public List<DudeModel> getDudeModels() {
        return dudeModels;
    }
}
