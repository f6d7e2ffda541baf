// Replaces ATHUtil of app-theme-helper (not served here): reads a color attribute of the context's theme.
package com.kabouzeid.appthemehelper.util;

import android.content.Context;
import android.content.res.TypedArray;

public final class ATHUtil {
    private ATHUtil() {
    }

    /**
     * The color the theme gives attr, or 0 when the theme leaves it unset.
     */
    public static int resolveColor(Context context, int attr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }
}
