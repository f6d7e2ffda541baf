// Replaces the maker's SDK Application base (obfuscated name kept, as App and PlayerActivity use it): calls the
// i() hook on create, and holds the permission callback type of BaseActivity's permissionHelper.
package f.a.d;

import android.app.Application;

public class f_2 extends Application {

    /**
     * Told whether all the screen's required permissions were granted when it was asked.
     */
    public interface g_2 {
        void a(boolean allPermissionsGranted);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        i();
    }

    /**
     * Hook for the app's own set-up, run at the end of onCreate.
     */
    protected void i() {
    }
}
