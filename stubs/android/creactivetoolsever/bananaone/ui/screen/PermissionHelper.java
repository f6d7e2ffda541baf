// Replaces the maker's SDK permission helper behind BaseActivity.permissionHelper (its call keeps the obfuscated
// name a, as PlayerActivity uses it).
package creactivetoolsever.bananaone.ui.screen;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import f.a.d.f_2;

import java.lang.reflect.Field;

public class PermissionHelper {
    /**
     * The screen handles this request's result in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 12302;

    private final Activity activity;

    PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks for the screen's missing REQUIRED_PERMISSIONS and calls back at once, without waiting
     * for the answer, with whether all of them were already granted.
     */
    public void a(f_2.g_2 callback) {
        String[] permissions = requiredPermissions();
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (!allGranted) {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        }
        callback.a(allGranted);
    }

    /**
     * A screen names the permissions it needs in a static REQUIRED_PERMISSIONS field, declared by
     * its class or a superclass; a screen without one needs none.
     */
    private String[] requiredPermissions() {
        for (Class<?> type = activity.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField("REQUIRED_PERMISSIONS");
                field.setAccessible(true);
                return (String[]) field.get(null);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return new String[0];
    }
}
