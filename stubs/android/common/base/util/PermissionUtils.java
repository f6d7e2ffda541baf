// Replaces the maker's SDK permission utilities (only the write-settings check is used).
package common.base.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    /**
     * Whether the app may change system settings (needed to set a default ringtone); always true
     * before Android M, where the manifest permission suffices.
     */
    public static boolean canWriteSettings(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
    }
}
