package app.util;

import android.os.Environment;

import java.util.Map;

/**
 * Where the catalogue server is and the values App sets at start. BASE_URL is a setting: the
 * system property "api.base.url", or the server on this machine.
 */
public class ApiConfig {
    public static String BASE_URL = System.getProperty("api.base.url", "http://127.0.0.1:8080/");
    public static final int PAGE_SIZE = 20;
    public static final String RINGTONE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Ringtones";

    public static String apiKey;
    public static String apiSecret;
    public static String apiToken;
    public static String timeParam;
    public static String packageParam;
    public static Map<String, String> headers;
}
