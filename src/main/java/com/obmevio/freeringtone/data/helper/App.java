/*
 * Sets up process-wide services when the app starts and holds the search settings that other code
 * reads through getters. onCreate fills the shared ApiConfig request settings, starts the image
 * loader, computes minScreenSize and starts PRDownloader. It also creates the lists and resets the
 * search state, so no getter returns null. parseSearchConfig replaces the whole search state from
 * a JSON object, and isSearchReady reports whether enough of it has arrived for a search to run.
 */
package com.obmevio.freeringtone.data.helper;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.obmevio.freeringtone.data.model.Category;
import com.obmevio.freeringtone.receiver.MessageCenterReceiver;

import androidx.multidex.MultiDex;

import app.util.ApiConfig;
import app.util.AppUtils;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import creactivetoolsever.bananaone.BaseApplication;
import creactivetoolsever.bananaone.util.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import toolkit.core.util.IntentUtils;

public class App extends BaseApplication {

    private String clientId;
    private String searchPlayUrl;
    private List<String> ignoreKeywords;
    private List<String> ignoreTrackIds;
    private List<String> searchKeywords;
    /**
     * Stays 0 after onCreate until applyAdConfig sets it, and from then on it is at least 6.
     */
    private int nativeRow;
    private String searchNext;
    private List<Category> categories;

    @Override
    protected void onInit() {
        IntentUtils.refreshComponent(this, MessageCenterReceiver.class);
    }

    /**
     * The shorter screen side in dp, never below 360; this initial value only holds until onCreate
     * recomputes it.
     */
    public int minScreenSize = 360;

    public List<Category> getCategories() {
        return categories;
    }

    public String getClientId() {
        return clientId;
    }

    public List<String> getSearchKeywords() {
        return searchKeywords;
    }

    public String getSearchNext() {
        return searchNext;
    }

    public String getSearchPlayUrl() {
        return searchPlayUrl;
    }

    public List<String> getIgnoreKeywords() {
        return ignoreKeywords;
    }

    public List<String> getIgnoreTrackIds() {
        return ignoreTrackIds;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ApiConfig.apiKey = StringDecoder.decode("".getBytes());
        ApiConfig.apiSecret = StringDecoder.decode("".getBytes());
        ApiConfig.apiToken = StringDecoder.decode("".getBytes());

        ApiConfig.timeParam = "time";
        ApiConfig.packageParam = "pk";
        ApiConfig.headers = new HashMap<String, String>();
        ApiConfig.headers.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; rv:14.0) Gecko/20100101 Firefox/14.0.1");

        initImageLoader(this);


        // From KitKat on, getRealSize includes the system bars; earlier versions fall back to
        // getSize, which leaves them out.
        Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            display.getRealSize(size);
        else
            display.getSize(size);

        // Taking the shorter side keeps the value the same in either orientation; for example,
        // 1920x1080 and 1080x1920 both give 1080.
        if(size.y > size.x)
            minScreenSize = size.x;
        else {
            minScreenSize = size.y;
        }

        // The px value goes through AppUtils.toDp before the floor applies, so a result of 320
        // becomes 360.
        minScreenSize = (int) AppUtils.toDp(minScreenSize, this);
        if(minScreenSize < 360)
            minScreenSize = 360;

        nativeRow = 0;

        // The lists must exist before parseSearchConfig(null), because that call runs clear() on
        // each of them and would throw on null.
        categories = new ArrayList<>();
        ignoreKeywords = new ArrayList<>();
        ignoreTrackIds = new ArrayList<>();
        searchKeywords = new ArrayList<>();
        // The reset leaves every string empty rather than null, so isSearchReady stays false until
        // a real config is parsed.
        parseSearchConfig(null);

        // With the database on, PRDownloader keeps download progress there.
        PRDownloaderConfig.Builder builder = PRDownloaderConfig.newBuilder();
        builder.setDatabaseEnabled(true);
        PRDownloader.initialize(this, builder.build());
    }

    /**
     * Missing string keys become "" through optString, and missing arrays leave their lists empty;
     * for example, {"url_search":"u"} gives searchUrl "u" and no keywords, so isSearchReady stays
     * false.
     */
    public void parseSearchConfig(JSONObject object) {
        if(object != null) {
            // every category load brings the config again: it replaces the lists, not adds to them
            parseSearchConfig(null);
            JSONArray arr = object.optJSONArray("keyword_search");
            if(arr != null && arr.length() > 0) {
                for(int i = 0; i < arr.length(); i++) {
                    searchKeywords.add(arr.optString(i));

                }
            }
            searchUrl = object.optString("url_search");
            searchNext = object.optString("search_next");
            searchPlayUrl = object.optString("url_search_play");
            clientId = object.optString("client_id");

            JSONArray ignoreArr = object.optJSONArray("keyword_ignore");
            if(ignoreArr != null && ignoreArr.length() > 0) {
                for(int i = 0; i < ignoreArr.length(); i++) {
                    ignoreKeywords.add(ignoreArr.optString(i));

                }
            }

            ignoreArr = object.optJSONArray("track_id_ignore");
            if(ignoreArr != null && ignoreArr.length() > 0) {
                for(int i = 0; i < ignoreArr.length(); i++) {
                    ignoreTrackIds.add(ignoreArr.optString(i));

                }
            }
        } else {
            searchKeywords.clear();

            searchUrl = searchNext = searchPlayUrl = clientId = "";

            ignoreKeywords.clear();
            ignoreTrackIds.clear();
        }
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    private String searchUrl;

    /**
     * Search needs a non-empty searchUrl, a non-empty searchNext and at least one keyword;
     * searchPlayUrl and clientId are not checked.
     */
    public boolean isSearchReady() {
        if(searchUrl == null || searchUrl.isEmpty())
            return false;

        if(searchNext == null || searchNext.isEmpty())
            return false;

        if(searchKeywords.isEmpty())
            return false;

        return true;
    }


    public void applyAdConfig(JSONObject config) {
        if(config != null) {
            config.optInt("native_home");

            // A missing or smaller value is raised to 6: an absent "native_row" reads as 0 and
            // becomes 6, while 8 stays 8.
            nativeRow = config.optInt("native_row");
            if(nativeRow < 6){
                nativeRow = 6;
            }

            config.optInt("interstitial_active");
        }
    }

    /**
     * Cached files are named by MD5, the disk cache is capped at 50 MiB, and only one size per
     * image is kept in memory. LIFO order loads the most recently requested image first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(ImageLoaderConfiguration.Builder.DEFAULT_THREAD_PRIORITY);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate runs, so that classes in secondary dex
        // files can load.
        MultiDex.install(base);
    }
}
