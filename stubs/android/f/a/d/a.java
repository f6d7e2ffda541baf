// Stand-in for the maker's SDK component helper (f.a.d.a): enables a manifest component.
package f.a.d;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class a {
    public static void a(Context context, Class<?> component) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, component),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
