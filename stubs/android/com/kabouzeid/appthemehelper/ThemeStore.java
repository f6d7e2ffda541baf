// Replaces ThemeStore of app-theme-helper (not served here): the app keeps no theme of its own, so the colors are
// the activity theme's.
package com.kabouzeid.appthemehelper;

import android.content.Context;

import com.kabouzeid.appthemehelper.util.ATHUtil;

public final class ThemeStore {
    private ThemeStore() {
    }

    public static int primaryColor(Context context) {
        return ATHUtil.resolveColor(context, androidx.appcompat.R.attr.colorPrimary);
    }
}
