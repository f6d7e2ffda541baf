// Replaces the maker's SDK permission helper behind BaseActivity.permissionHelper.
package creactivetoolsever.bananaone.ui.screen;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;

public class PermissionHelper {
    /**
     * The screen handles this request's result in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 12302;

    private final Activity activity;

    public interface Callback {
        void onResult(boolean allPermissionsGranted);
    }

    PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks for the screen's missing REQUIRED_PERMISSIONS and calls back at once, without waiting
     * for the answer, with whether all of them were already granted.
     */
    public void request(Callback callback) {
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
        callback.onResult(allGranted);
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
