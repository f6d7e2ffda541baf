/*
 * Static helpers for acting on another app or a link from any Context. isAppInstalled asks the
 * package manager, launchApp starts the package's launch intent when there is one, and openLink
 * views a parsed URI. Both starters add FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs
 * in order to start an activity.
 */
package app.shared.launch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens a promo model's app or its link (AppUtils.openModel).
 */
public class Classifier {

    public static void openLink(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no app able to view the link, startActivity throws ActivityNotFoundException to the
        // caller.
        context.startActivity(intent);
    }

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package that is missing, or installed without a launcher entry, gives null, and the
        // call then does nothing.
        if (intent == null) return;
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
