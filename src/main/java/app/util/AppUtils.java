/*
 * Collects unrelated static helpers for an Android media app: case-insensitive text matching,
 * number and time formatting, MD5 hashing, pixel and screen queries, runtime permission checks,
 * opening store pages, links or installed apps, registering a file as a ringtone and opening the
 * system equalizer. The class holds no state and its methods do not call one another. Each method
 * reads what it needs from the Context or arguments it is given.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.RingtoneManager;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.shared.launch.Classifier;

import com.obmevio.freeringtone.ui.activity.PlayerBaseActivity;
import com.ritonbes.malayalamtone.R;

import creactivetoolsever.bananaone.data.model.DudeModel;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class AppUtils {

    /**
     * Returns the slice of from that matches find, in from's own casing, or null when either
     * string is null or empty or there is no match. For from "Hello World" and find "WORLD", the
     * lowered index is 6 and the result is "World".
     */
    public static String findIgnoreCase(String from, String find) {
        String lower = null;
        int found = -1;
        if (find != null && !find.equals("")) {
            lower = find.toLowerCase();
        } else {
            return null;
        }

        lower = lower.toLowerCase();
        if (from != null && !from.equals("")) {
            String lowerFrom = from.toLowerCase();
            if (lowerFrom.contains(lower)) {
                found = lowerFrom.indexOf(lower);
            }
        }
        if (found == -1) {
            return null;
        }
        return from.substring(found, found + find.length());
    }

    /**
     * Returns false as soon as any permission would need a rationale, and true otherwise. Before
     * Android M, or with a null context or permission list, nothing is checked and the answer is
     * true. The context is cast to an Activity for the rationale query.
     */
    public static boolean needsNoRationale(Context context, String... permissions) {
        // should we show requesting permissions rationale
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reads this app's own package info; the package-lookup exception is passed on to the caller.
     */
    public static int getVersionCode(Context context) throws Exception {
        PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return pinfo.versionCode;
    }

    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
        return p;
    }

    /**
     * Launches the model's app only when its package name is non-empty and installed; otherwise
     * its link is opened.
     */
    public static void openModel(Context context, DudeModel model) {
        if (model.getPackageName() == null || model.getPackageName().isEmpty()) {
            Classifier.openLink(context, model.getLink());
        } else {
            if (Classifier.isAppInstalled(model.getPackageName(), context)) {
                Classifier.launchApp(context, model.getPackageName());
            } else {
                Classifier.openLink(context, model.getLink());
            }
        }
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, 32
     * characters long. If no MD5 digest is available, it returns an empty string.
     */
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF stops a negative byte from sign-extending. A byte of 0x0A
                // gives "a", which the loop pads to "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Divides by the density scale relative to 160 dpi: at 480 dpi the scale is 3, so 30 px
     * becomes 10 dp.
     */
    public static float toDp(float px, Context ctx) {
        return px / (ctx.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Tries the store app's market: URI first. When no activity handles it, the same details page
     * is opened over HTTPS.
     */
    public static void openMarket(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    // total decides whether hours are shown; current is the value formatted
    public static String formatDuration(long total, long current) {
        // Both values are split as seconds. With total 4000 and current 65, totalHours is 1, so
        // the result is 00:01:05 rather than 01:05.
        long totalHours = total / 3600;
        long hours = current / 3600;
        long remainder = current % 3600;
        long minutes = remainder / 60;
        long seconds = remainder % 60;

        if (hours > 0 || totalHours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    /**
     * Below 1000 the number is returned unchanged. Otherwise exp is the power of 1000 the count
     * reaches and the scaled value is truncated: 1500 gives exp 1 and "1K", and 2500000 gives exp
     * 2 and "2M".
     */
    public static String formatCount(long count) {
        if (count < 1000) return "" + count;
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format("%d%s",
                (int) (count / Math.pow(1000, exp)),
                "KMB".charAt(exp - 1) + "");
    }

    public static void hideKeyboard(Context context, SearchView searchView) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    /**
     * Returns a value from m to n inclusive. n must not be less than m; otherwise the bound passed
     * to nextInt is not positive and it throws.
     */
    public static int randomInRange(int m, int n) {
        return m + new Random().nextInt((n - m) + 1);
    }

    /**
     * Returns true only when every permission is granted. Before Android M, or with a null context
     * or permission list, it returns true without checking.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Registers saved in the MediaStore as a ringtone, with the app name as artist. When toSystem
     * is set, it also makes the file the default for type 0 ringtone, 1 alarm or any other value
     * notification. It returns true whenever it completes.
     */
    public static boolean saveRingtone(String title, final Context ctx, File saved, int type, final boolean toSystem) {

        ContentValues content = new ContentValues();
        content.put(MediaStore.MediaColumns.DATA, saved.getAbsolutePath());
        content.put(MediaStore.MediaColumns.TITLE, title);
        content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        content.put(MediaStore.MediaColumns.ARTIST, ctx.getString(R.string.app_name));
        content.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        content.put(MediaStore.Audio.Media.IS_ALARM, false);
        content.put(MediaStore.Audio.Media.IS_MUSIC, true);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(saved.getAbsolutePath());
        // Deleting any existing row for the same path first keeps the insert below from adding a
        // second entry for that file.
        ctx.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{saved.getAbsolutePath()});
        Uri resultUri = ctx.getContentResolver().insert(uri, content);

        if (toSystem) {
            if (type == 0) {
                RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE, resultUri);
            } else if (type == 1) {
                RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_ALARM, resultUri);
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_NOTIFICATION, resultUri);
            }
        }
        return true;
    }

    /**
     * Subtracts the total that SleepTimeCalculator gives for the argument 3 from the current
     * wall-clock time in milliseconds.
     */
    public static long getStartTime(Context context) {

        long totalSleepTime = new SleepTimeCalculator().getTotalSleepTime(3);
        return System.currentTimeMillis() - totalSleepTime;
    }
    /**
     * Shows a long toast when the session id is AudioEffect.ERROR_BAD_VALUE. Otherwise it opens
     * the system equalizer panel for that music session with request code 0, and shows a short
     * toast if no activity can handle it.
     */
    public static void showEqualizer(PlayerBaseActivity activity, int mSessionId) {

        if (mSessionId == AudioEffect.ERROR_BAD_VALUE) {
            Toast.makeText(activity, activity.getResources().
                            getString(R.string.no_audio_ID)
                    , Toast.LENGTH_LONG).show();
        } else {
            try {
                Intent i = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                i.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, mSessionId);
                i.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
                activity.startActivityForResult(i, 0);
            } catch (ActivityNotFoundException notFound) {
                Toast.makeText(activity, activity.getResources().
                                getString(R.string.no_equalizer)
                        , Toast.LENGTH_SHORT).show();
            }
        }

    }
}
