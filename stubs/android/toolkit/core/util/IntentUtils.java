// Replaces the maker's SDK intent utilities (the calls the app makes).
package toolkit.core.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class IntentUtils {
    private IntentUtils() {
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Makes sure the app's component (e.g. a receiver) is enabled.
     */
    public static void refreshComponent(Context context, Class<?> component) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, component),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
