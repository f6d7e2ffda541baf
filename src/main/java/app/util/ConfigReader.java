package app.util;

import android.content.Context;

import org.json.JSONObject;

/**
 * Reads the server config the splash cached (PreferenceStore's LocConfig, the config's JSON text)
 * and builds the plain request parameters that callers encrypt with CipherUtil.
 */
public class ConfigReader {

    /**
     * The entry as the server sent it, still encrypted. Throws when nothing is cached or the key
     * is missing.
     */
    public static String read(Context context, String key) throws Exception {
        return new JSONObject(PreferenceStore.getInstance(context).getLocConfig()).getString(key);
    }

    // type is "top" or "list_for_cat"
    public static String buildListParams(Context context, String type, String categoryId, int page, int pageSize) {
        return "act=" + type + "&cat=" + categoryId + "&page=" + page + "&size=" + pageSize
                + "&" + ApiConfig.packageParam + "=" + context.getPackageName();
    }

    // the config entry (e.g. "push_count") holds the action; type is "playback_count" or "love_count"
    public static String buildPushParams(Context context, String key, String type, String id) throws Exception {
        return CipherUtil.decrypt(read(context, key)) + "&type=" + type + "&id=" + id
                + "&" + ApiConfig.packageParam + "=" + context.getPackageName();
    }
}
