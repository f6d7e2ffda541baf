/*
 * Wraps one private SharedPreferences file as a process-wide singleton, with typed getters and
 * setters, and each setter writes through commit. Named accessors cover player state, alarm times,
 * sort orders, cached config, push messages and library tabs. They are thin layers over the
 * generic ones, so each inherits that type's fallback for a key never written: an empty string,
 * -1, 0 or false. Sort-order getters turn the empty string into a default sort clause, and the
 * category order is stored as JSON and parsed back with Gson.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obmevio.freeringtone.data.model.CategoryInfo;

import toolkit.core.data.remote.response.config.ApplicationConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PreferenceStore {

    private SharedPreferences prefs;
    private static PreferenceStore instance;


    private PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("funk_pref", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context creates the store; contexts passed on later calls are not used.
     */
    public static PreferenceStore getInstance(Context context) {
        if (instance == null) instance = new PreferenceStore(context);
        return instance;

    }


    /**
     * Returns "" for a missing key, which the order getters below rely on to detect an unset
     * value.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    /**
     * commit writes synchronously before returning, and its success flag is not checked; the other
     * setters follow the same pattern.
     */
    public void setInt(String key, final int value) {


        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();

    }

    /**
     * Missing keys read as 0, so getTimePosition starts at 0.
     */
    public Long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public void setCurSong(int curSong) {
        setInt("Key_CurSonge", curSong);


    }

    public void setTimePosition(long timePosition) {
        setLong("Key_TimePos", timePosition);
    }

    public void setShuffle(boolean shuffle) {
        setBoolean("KEY_SHUFFLE", shuffle);
    }

    public void setSleepTimeEnabled(boolean SleepTimeEnable) {
        setBoolean("SleepTimeEnable", SleepTimeEnable);
    }

    /**
     * Missing keys read as -1, so getCurSong, getRepeatMode and the alarm getters return -1 until
     * first set.
     */
    public int getInt(String key) {
        return prefs.getInt(key, -1);
    }

    public void setString(String key, final String value) {


        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(key, value);


        editor.commit();

    }

    public void setLong(String key, final long value) {


        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();

    }

    public void setBoolean(String key, final Boolean value) {


        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();

    }

    /**
     * Missing keys read as false, so isShuffle and isFirstLaunch stay false until written.
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * Lets the caller choose the fallback, as getLastPage does with 0 instead of getInt's -1.
     */
    public int getIntOrDefault(String key, final int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public String getItemId() {
        return getString("Key_ItemId");
    }

    public void setItemId(String id) {
        setString("Key_ItemId", id);
    }

    public boolean isShuffle() {
        return getBoolean("KEY_SHUFFLE");
    }

    public void setFirstLaunch(boolean isFirst) {
        setBoolean("ISFIRSTED", isFirst);
    }

    public boolean isFirstLaunch() {
        return getBoolean("ISFIRSTED");
    }

    public int getRepeatMode() {
        return getInt("KEY_REPEAT");
    }

    public void setRepeatMode(int mode) {
        setInt("KEY_REPEAT", mode);
    }

    public void setCurTimeAlarm(int time) {
        setInt("CUR_TIME_ALARM", time);
    }

    public void setStartTimeAlarm(int time) {
        setInt("START_TIME_ALARM", time);
    }

    public void setLocConfig(String config) {
        setString("LocConfig", config);
    }

    public String getLocConfig() {
        return getString("LocConfig");
    }

    /**
     * The "app" part of the cached server config, or null while nothing is cached.
     */
    public ApplicationConfig getAppConfig() {
        // LocConfig holds the whole config as one JSON string; only its "app" member is mapped to
        // ApplicationConfig.
        Gson gson = new Gson();
        JsonObject config = gson.fromJson(getLocConfig(), JsonObject.class);
        return config == null ? null : gson.fromJson(config.get("app"), ApplicationConfig.class);
    }

    // the push messages as JSON, "" when none were stored
    public String getMessages() {
        return getString("KEY_Messages");
    }

    public void saveMessages(String json) {
        setString("KEY_Messages", json);
    }

    public int getCurSong() {
        return getInt("Key_CurSonge");
    }

    public long getTimePosition() {
        return getLong("Key_TimePos");
    }

    public int getCurTimeAlarm() {
        return getInt("CUR_TIME_ALARM");
    }

    public int getStartTimeAlarm() {
        return getInt("START_TIME_ALARM");
    }

    /**
     * The stored string is a sort clause, and title_key is used when it is unset. The five getters
     * below follow the same pattern with their own keys and defaults.
     */
    public String getTitleOrder() {
        String order = getString("key_order_config");
        if (order.isEmpty()) {
            order = "title_key";

        }
        return order;
    }

    public String getAlbumOrder() {
        String order = getString("key_album_order_config");
        if (order.isEmpty()) {
            order = "album_key";

        }
        return order;
    }

    public String getArtistOrder() {
        String order = getString("key_Artist_order_config");
        if (order.isEmpty()) {
            order = "artist_key";

        }
        return order;
    }

    /**
     * The default orders an album's songs by track, then by title_key.
     */
    public String getAlbumSongOrder() {
        String order = getString("key_album_song_order_config");
        if (order.isEmpty()) {
            order = "track, title_key";

        }
        return order;
    }

    public String getArtistAlbumOrder() {
        String order = getString("key_Artist_Albulm_order_config");
        if (order.isEmpty()) {
            order = "album_key";

        }
        return order;
    }

    public String getGenreOrder() {
        String order = getString("key_genre_order_config");
        if (order.isEmpty()) {
            order = "name";

        }
        return order;
    }

    public void setLastPage(int page) {
        setInt("KEY_last_page", page);
    }

    public final int getLastPage() {
        return getIntOrDefault("KEY_last_page", 0);
    }

    public void setVisualizerType(int type) {
        setInt("Key_VisualizerType", type);
    }

    /**
     * Builds a new list on every call, with all four tabs enabled in a fixed order: songs, albums,
     * artists, genres.
     */
    public ArrayList<CategoryInfo> getDefaultCategories() {
        final ArrayList<CategoryInfo> categories = new ArrayList<>(4);
        categories.add(new CategoryInfo(CategoryInfo.Category.SONGS,true));
        categories.add(new CategoryInfo(CategoryInfo.Category.ALBUMS,true));
        categories.add(new CategoryInfo(CategoryInfo.Category.ARTISTS,true));
        categories.add(new CategoryInfo(CategoryInfo.Category.GENRES,true));
        return categories;
    }

    /**
     * Parses the saved JSON list of categories. An unset value, or JSON that fails to parse, gives
     * the default list instead.
     */
    public ArrayList<CategoryInfo> getLibraryCategories() {
        final String data = getString("KEY_Library_category_order");
        if (data != null && !data.isEmpty()) {
            final Gson gson = new Gson();
            final Type type = new TypeToken<ArrayList<CategoryInfo>>() {
            }.getType();

            try {
                return gson.fromJson(data, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return getDefaultCategories();
    }
}
