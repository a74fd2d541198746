/*
 * Named accessors over one shared preference file. Each method asks PreferenceHelper for its
 * single instance, then reads or writes one fixed key, and a getter returns a fixed default while
 * its key has never been written. The stored values are flags, int counters, long values and
 * strings such as an engine name, a download path and comma-separated navigation lists. Setters go
 * through apply, so a read right after a write in the same process already sees the new value.
 * Each key must keep one type, because SharedPreferences throws ClassCastException when a key
 * written as one type is read as another.
 */
package app.util;

import android.content.Context;

/**
 * Holds no state of its own. The Context is only used to reach PreferenceHelper, which keeps the
 * preferences it opened on first use and ignores later contexts.
 */
public class AppSettings {

    /**
     * The default is a bare host name with no scheme, so it is not a complete URL by itself.
     */
    public static String getCurrentClickUrl(Context context) {
        return PreferenceHelper.getInstance(context).getString("current_click_url", "m.baidu.com");
    }

    /**
     * Passing null removes the key (SharedPreferences treats a null string as a removal), so the
     * getter falls back to its default afterwards; the same holds for every string setter here.
     */
    public static void setCurrentClickUrl(Context context, String url) {
        PreferenceHelper.getInstance(context).putString("current_click_url", url);
    }

    /**
     * Reads false on a fresh install and stays false until setOpenPrivacy(true) is stored.
     */
    public static boolean isOpenPrivacy(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean("is_open_privacy", false);
    }

    public static void setOpenPrivacy(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("is_open_privacy", b);
    }

    public static String getFavoriteAddress(Context context) {
        // The default is five names joined by commas with no leading comma, unlike the default of
        // getHomeFourNav.
        return PreferenceHelper.getInstance(context).getString("favorite_address", "Facebook,Youtube,Amazon,Gmail,Google");
    }

    public static void setFavoriteAddress(Context context, String favoriteAddress) {
        PreferenceHelper.getInstance(context).putString("favorite_address", favoriteAddress);
    }

    /**
     * Stored under a separate key from is_open_privacy, so the two flags are set and read
     * independently.
     */
    public static boolean isOpenPrivacyForLock(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean("is_open_privacy_for_lock", false);
    }

    public static void setOpenPrivacyForLock(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("is_open_privacy_for_lock", b);
    }


    /**
     * Defaults to false, so the full-screen flag reads off until it is stored as true.
     */
    public static boolean isFullScreen(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean("full_screen", false);
    }

    public static void setFullScreen(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("full_screen", b);
    }

    /**
     * Among the clearing flags, cache and history default to true, while location, cookies and
     * account default to false. On a fresh install only these two read as enabled.
     */
    public static boolean isClearCache(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean("clear_cache", true);
    }

    public static void setClearCache(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("clear_cache", b);
    }

    public static boolean isShowPrivateLayout(Context context) {
        // Defaults to true, so it reads as shown until setShowPrivateLayout(false) is stored.
        return PreferenceHelper.getInstance(context).getBoolean("is_show_private_layout", true);
    }

    public static void setShowPrivateLayout(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("is_show_private_layout", b);
    }

    public static boolean isClearHistory(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean("clear_history", true);
    }

    public static void setClearHistory(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("clear_history", b);
    }

    public static boolean isClearLocation(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean("clear_location", false);
    }

    public static void setClearLocation(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("clear_location", b);
    }

    public static boolean isClearCookies(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean("clear_cookies", false);
    }

    public static void setClearCookies(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("clear_cookies", b);
    }

    /**
     * Defaults to false, so callers see the question as still allowed until true is stored.
     */
    public static boolean isDoNotAskMeAgain(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean("do_not_ask_me_again", false);
    }

    public static void setDoNotAskMeAgain(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("do_not_ask_me_again", b);
    }

    public static boolean isClearAccount(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean("clear_account", false);
    }

    public static void setClearAccount(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("clear_account", b);
    }

    public static String getSearchEngine(Context context) {
        // The default is a lowercase engine name. Code comparing the stored value with equals has
        // to use the same case as whatever the setter wrote.
        return PreferenceHelper.getInstance(context).getString("search_engine", "google");
    }

    public static void setSearchEngine(Context context, String searchEngine) {
        PreferenceHelper.getInstance(context).putString("search_engine", searchEngine);
    }

    public static boolean isShowGestureLock(Context context) {
        // Defaults to true, independent of is_set_gesture_lock, which defaults to false.
        return PreferenceHelper.getInstance(context).getBoolean("show_gesture_lock", true);
    }

    public static void setShowGestureLock(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("show_gesture_lock", b);
    }

    /**
     * No increment helper exists here. The count changes only when a caller reads it, computes the
     * new value and passes it to setIntoAppCount.
     */
    public static int getIntoAppCount(Context context) {
        return PreferenceHelper.getInstance(context).getInt("into_app_count", 0);
    }

    public static void setIntoAppCount(Context context, int count) {
        PreferenceHelper.getInstance(context).putInt("into_app_count", count);
    }

    /**
     * Defaults to false until setGestureLockSet(true) is stored.
     */
    public static boolean isGestureLockSet(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean("is_set_gesture_lock", false);
    }

    public static void setGestureLockSet(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("is_set_gesture_lock", b);
    }

    public static String getPrivacyNet(Context context) {
        return PreferenceHelper.getInstance(context).getString("privacy_net", "");
    }

    public static void setPrivacyNet(Context context, String s) {
        PreferenceHelper.getInstance(context).putString("privacy_net", s);
    }

    /**
     * Returns an empty string rather than null when nothing was stored.
     */
    public static String getPasswordProtectQuestion(Context context) {
        return PreferenceHelper.getInstance(context).getString("password_protect_question", "");
    }

    public static void setPasswordProtectQuestion(Context context, String s) {
        PreferenceHelper.getInstance(context).putString("password_protect_question", s);
    }

    /**
     * Defaults to true, whereas alreay_click_add_home_nav defaults to false.
     */
    public static boolean isShowAddHomeNav(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean("show_add_home_nav", true);
    }

    public static void setShowAddHomeNav(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("show_add_home_nav", b);
    }

    public static boolean isAlreadyClickAddHomeNav(Context context) {
        // The key string must stay spelled exactly as written, because stored data is looked up by
        // this exact string. Changing it would make existing installs read the default false
        // again.
        return PreferenceHelper.getInstance(context).getBoolean("alreay_click_add_home_nav", false);
    }

    public static void setAlreadyClickAddHomeNav(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("alreay_click_add_home_nav", b);
    }

    public static String getHomeFourNav(Context context) {
        // The default starts with a comma. Splitting it on commas gives six elements: an empty
        // first one followed by five names.
        return PreferenceHelper.getInstance(context).getString("home_four_nav", ",Facebook,Youtube,Amazon,Gmail,Google");
    }

    public static void setHomeFourNav(Context context, String str) {
        PreferenceHelper.getInstance(context).putString("home_four_nav", str);
    }

    public static boolean isShowDownloadPoint(Context context) {
        // Defaults to false, unlike show_lock_animation, which defaults to true.
        return PreferenceHelper.getInstance(context).getBoolean("show_download_point", false);
    }

    public static void setShowDownloadPoint(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("show_download_point", b);
    }

    public static boolean isShowLockAnimation(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean("show_lock_animation", true);
    }

    public static void setShowLockAnimation(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("show_lock_animation", b);
    }

    /**
     * Same empty-string default as privacy_net, but kept under its own key.
     */
    public static String getPreloadNet(Context context) {
        return PreferenceHelper.getInstance(context).getString("preload_net", "");
    }

    public static void setPreloadNet(Context context, String s) {
        PreferenceHelper.getInstance(context).putString("preload_net", s);
    }

    public static boolean isSwitchPreload(Context context) {
        // Defaults to true, so the preload switch reads on until false is stored.
        return PreferenceHelper.getInstance(context).getBoolean("switch_preload", true);
    }

    public static void setSwitchPreload(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("switch_preload", b);
    }

    /**
     * This is one of four per-site counters that share one pattern: an int key defaulting to 0,
     * replaced whole by its setter. The values are ints, so a counter that keeps growing past
     * Integer.MAX_VALUE wraps to negative.
     */
    public static int getFacebookCount(Context context) {
        return PreferenceHelper.getInstance(context).getInt("facebook_count", 0);
    }

    public static void setFacebookCount(Context context, int facebookCount) {
        PreferenceHelper.getInstance(context).putInt("facebook_count", facebookCount);
    }

    public static int getYoutubeCount(Context context) {
        return PreferenceHelper.getInstance(context).getInt("youtube_count", 0);
    }

    public static void setYoutubeCount(Context context, int youtubeCount) {
        PreferenceHelper.getInstance(context).putInt("youtube_count", youtubeCount);
    }

    public static int getAmazonCount(Context context) {
        return PreferenceHelper.getInstance(context).getInt("amazon_count", 0);
    }

    public static void setAmazonCount(Context context, int amazonCount) {
        PreferenceHelper.getInstance(context).putInt("amazon_count", amazonCount);
    }

    public static int getGmailCount(Context context) {
        return PreferenceHelper.getInstance(context).getInt("gmail_count", 0);
    }

    public static void setGmailCount(Context context, int gmailCount) {
        PreferenceHelper.getInstance(context).putInt("gmail_count", gmailCount);
    }

    public static boolean isFirstInto(Context context) {
        // Reads true until setFirstInto(false) is stored, and again after the app's data is
        // cleared, since the default then applies.
        return PreferenceHelper.getInstance(context).getBoolean("first_into", true);
    }

    public static void setFirstInto(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("first_into", b);
    }

    public static int getGestureInsertCount(Context context) {
        return PreferenceHelper.getInstance(context).getInt("gesture_insert_count", 0);
    }

    public static void setGestureInsertCount(Context context, int count) {
        PreferenceHelper.getInstance(context).putInt("gesture_insert_count", count);
    }

    /**
     * Stored as an int counter even though first_into is a boolean. The two keys are separate and
     * of different types.
     */
    public static int getSecondInto(Context context) {
        return PreferenceHelper.getInstance(context).getInt("second_into", 0);
    }

    public static void setSecondInto(Context context, int count) {
        PreferenceHelper.getInstance(context).putInt("second_into", count);
    }

    public static boolean isFirstSetDefault(Context context) {
        // Defaults to false, the opposite default of first_into.
        return PreferenceHelper.getInstance(context).getBoolean("first_set_default", false);
    }

    public static void setFirstSetDefault(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("first_set_default", b);
    }

    /**
     * This class offers only a setter for this key. Reading it back needs
     * PreferenceHelper.getBoolean with the same key string.
     */
    public static void setDefaultBrowserTrue(Context context, boolean isDefaultBrowser) {
        PreferenceHelper.getInstance(context).putBoolean("set_default_browser_true", isDefaultBrowser);
    }

    /**
     * Both privacy areas follow the same pattern: the *_first flag defaults to true and the
     * *_have_lock flag defaults to false.
     */
    public static boolean isBookHisPrivacyFirst(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean("book_his_privacy_first", true);
    }

    public static void setBookHisPrivacyFirst(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("book_his_privacy_first", b);
    }

    public static boolean isBookHisPrivacyHaveLock(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean("book_his_privacy_have_lock", false);
    }

    public static void setBookHisPrivacyHaveLock(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("book_his_privacy_have_lock", b);
    }

    public static boolean isDownloadPrivacyFirst(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean("download_privacy_first", true);
    }

    public static void setDownloadPrivacyFirst(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("download_privacy_first", b);
    }

    public static boolean isDownloadPrivacyHaveLock(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean("download_privacy_have_lock", false);
    }

    public static void setDownloadPrivacyHaveLock(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("download_privacy_have_lock", b);
    }

    /**
     * Returns 0L until a value is stored, so a caller cannot tell an unset key from a stored zero.
     * The same applies to every long getter below.
     */
    public static long getTimeShortCutBadge(Context context) {
        return PreferenceHelper.getInstance(context).getLong("time_short_cut_badge", 0L);
    }

    public static void setTimeShortCutBadge(Context context, long l) {
        PreferenceHelper.getInstance(context).putLong("time_short_cut_badge", l);
    }

    /**
     * Defaults to an empty string, not null, when no path has been stored.
     */
    public static String getDownloadPath(Context context) {
        return PreferenceHelper.getInstance(context).getString("download_path", "");
    }

    public static void setDownloadPath(Context context, String s) {
        PreferenceHelper.getInstance(context).putString("download_path", s);
    }

    public static boolean isWeatherAdShow(Context context) {
        // Defaults to true, so it reads as shown until false is stored.
        return PreferenceHelper.getInstance(context).getBoolean("weather_ad_show", true);
    }

    public static void setWeatherAdShow(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("weather_ad_show", b);
    }

    public static long getNewsRedPoint(Context context) {
        return PreferenceHelper.getInstance(context).getLong("news_red_point", 0L);
    }

    public static void setNewsRedPoint(Context context, long l) {
        PreferenceHelper.getInstance(context).putLong("news_red_point", l);
    }

    public static long getFullAdShowTime(Context context) {
        return PreferenceHelper.getInstance(context).getLong("full_ad_show_time", 0L);
    }

    public static void setFullAdShowTime(Context context, long l) {
        PreferenceHelper.getInstance(context).putLong("full_ad_show_time", l);
    }

    public static long getOpenAppCount(Context context) {
        // The int literal 0 is widened to a long default. The key holds a long, unlike
        // into_app_count, which holds an int, so the two must not be read with each other's type.
        return PreferenceHelper.getInstance(context).getLong("open_app_count", 0);
    }

    public static void setOpenAppCount(Context context, long l) {
        PreferenceHelper.getInstance(context).putLong("open_app_count", l);
    }

    public static int getFiveOpenAppCount(Context context) {
        // Stored as an int, while open_app_count is a long.
        return PreferenceHelper.getInstance(context).getInt("five_open_app_count", 0);
    }

    public static void setFiveOpenAppCount(Context context, int i) {
        PreferenceHelper.getInstance(context).putInt("five_open_app_count", i);
    }

    public static long getSameDay(Context context) {
        // Despite the is_ prefix, this key holds a long. Reading it with getBoolean would throw
        // ClassCastException.
        return PreferenceHelper.getInstance(context).getLong("is_same_day", 0L);
    }

    public static void setSameDay(Context context, long l) {
        PreferenceHelper.getInstance(context).putLong("is_same_day", l);
    }

    public static long getScanDuration(Context context) {
        return PreferenceHelper.getInstance(context).getLong("scan_duration", 0L);
    }

    public static void setScanDuration(Context context, long l) {
        PreferenceHelper.getInstance(context).putLong("scan_duration", l);
    }

    public static int getThemeIdSelected(Context context) {
        // Returns 0 until an id is stored.
        return PreferenceHelper.getInstance(context).getInt("theme_id_selected", 0);
    }

    public static void setThemeIdSelected(Context context, int id) {
        PreferenceHelper.getInstance(context).putInt("theme_id_selected", id);
    }

    public static int getWeatherBombCount(Context context) {
        // The parameter is named id but is stored as a plain int count, defaulting to 0.
        return PreferenceHelper.getInstance(context).getInt("weather_bomb_count", 0);
    }

    public static void setWeatherBombCount(Context context, int id) {
        PreferenceHelper.getInstance(context).putInt("weather_bomb_count", id);
    }

    public static boolean isMinShowad3(Context context) {
        // The three min_showad flags use separate keys that all default to false. Setting one
        // leaves the other two unchanged.
        return PreferenceHelper.getInstance(context).getBoolean("min_showad3", false);
    }

    public static void setMinShowad3(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("min_showad3", b);
    }

    public static boolean isMinShowad7(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean("min_showad7", false);
    }

    public static void setMinShowad7(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("min_showad7", b);
    }

    public static boolean isMinShowad10(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean("min_showad10", false);
    }

    public static void setMinShowad10(Context context, boolean b) {
        PreferenceHelper.getInstance(context).putBoolean("min_showad10", b);
    }

}
