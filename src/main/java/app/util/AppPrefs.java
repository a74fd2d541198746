/*
 * Stores and reads small app settings in the default SharedPreferences file: a city name, cached
 * news details, first-run flags, timestamps, a location id, mode flags and two pairs of
 * coordinates. Every accessor is static and keeps no state of its own. Each call looks up the
 * preferences itself and uses the application-wide context when the caller passes null. Setters
 * write one key, or a latitude and longitude pair in one edit. Getters return a fixed default when
 * the key is absent, and a key string constant is the only link between a setter and its getter.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tools.dminibrowser.DMiniBrowserApp;

public class AppPrefs {

    /**
     * These strings are the persisted key names, so renaming one leaves earlier stored values
     * unreachable. Each key must also be written and read with the same type, because a
     * SharedPreferences getter throws ClassCastException when the stored value has a different
     * type.
     */
    private static final String CITY_NAME = "city_name";
    private static final String NEWS_DETAILS = "news_details";
    private static final String IS_FIRST_ENTER_APP = "is_first_enter";
    private static final String IS_FIRST_OPEN_APP = "is_first_open_app";
    private static final String SHOW_FLOAT_TIME = "show_float_time";
    private static final String USER_IP = "user_ip";
    private static final String IS_IP_LOCATION = "is_ip_location";
    private static final String BALL_CLICK_TIME= "ball_click_time";
    /**
     * This pair of float keys is filled by saveAutoLocationCoords. The pair with the _IP suffix is
     * separate and is filled by saveIpLocationCoords.
     */
    private static final String AUTO_LOCATION_COORDS_lat = "auto_location_lat";
    private static final String AUTO_LOCATION_COORDS_lon = "auto_location_lon";
    private static final String AUTO_LOCATION_COORDS_IP_lat = "auto_location_lat_ip";
    private static final String AUTO_LOCATION_COORDS_IP_lon = "auto_loaction_lon_ip";
    private static final String AUTO_LOCATION_ID = "auto_location_id";
    private static final String TEM_MODE= "tem_mode";
    private static final String AUTO_LOCATION= "auto_location";
    private static final String REFRESH_TIME= "refresh_time";

    private static final String AUTO_REFRESH_TIME = "auto_refresh_time";
    private static final String NEED_SHOW_CITY = "need_show_city";

    public static void setCityName(Context context,String cityName){
        // A null context is replaced by DMiniBrowserApp.getContext(). Every method in this class
        // repeats this fallback, so callers without a Context at hand can still use the class.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context==null?DMiniBrowserApp.getContext():context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // getter called right afterwards already sees the new value. Putting a null string removes
        // the key, and getCityName then returns "".
        editor.putString(CITY_NAME,cityName).apply();
    }

    public static String getCityName(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context==null?DMiniBrowserApp.getContext():context);
        // The "" default means this never returns null. An absent name and a removed name read the
        // same.
        return sharedPreferences.getString(CITY_NAME,"");
    }

    public static void setNewsDetails(Context context,String newsDetails){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context==null?DMiniBrowserApp.getContext():context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(NEWS_DETAILS,newsDetails).apply();
    }

    public static String getNewsDetails(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context==null?DMiniBrowserApp.getContext():context);
        // Returns "" when nothing is cached, as getCityName does.
        return sharedPreferences.getString(NEWS_DETAILS,"");
    }

    public static boolean isFirstEnter(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context==null?DMiniBrowserApp.getContext():context);
        // Defaults to true, so this reports a first entry until setFirstEnter(context, false) has
        // been stored. Clearing the app's data brings back the default.
        return sharedPreferences.getBoolean(IS_FIRST_ENTER_APP,true);
    }

    public static void setFirstEnter(Context context,boolean isFirst){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context==null?DMiniBrowserApp.getContext():context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_FIRST_ENTER_APP,isFirst).apply();
    }

    public static boolean isFirstOpenApp(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context==null?DMiniBrowserApp.getContext():context);
        // Uses its own key, so this flag is independent of isFirstEnter. It also starts as true.
        return sharedPreferences.getBoolean(IS_FIRST_OPEN_APP,true);
    }

    public static void setFirstOpenApp(Context context,boolean isFirst){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context==null?DMiniBrowserApp.getContext():context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_FIRST_OPEN_APP,isFirst).apply();
    }


    public static long getShowFloatTime(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context==null?DMiniBrowserApp.getContext():context);
        // Returns 0 when no time has been stored.
        return sharedPreferences.getLong(SHOW_FLOAT_TIME,0);
    }

    public static void setShowFloatTime(Context context,long showFloatTime){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context==null?DMiniBrowserApp.getContext():context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(SHOW_FLOAT_TIME,showFloatTime).apply();
    }

    public static void setUserIp(Context context,String value){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context==null?DMiniBrowserApp.getContext():context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(USER_IP,value).apply();
    }

    public static void setIpLocation(Context context,boolean value){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context==null?DMiniBrowserApp.getContext():context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(IS_IP_LOCATION,value).apply();
    }

    public static boolean isIpLocation (Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context==null?DMiniBrowserApp.getContext():context);
        // Defaults to false, unlike the first-run flags, which default to true.
        return sharedPreferences.getBoolean(IS_IP_LOCATION,false);
    }


    public static void setBallClickTime(Context context,long time){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context==null?DMiniBrowserApp.getContext():context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(BALL_CLICK_TIME,time).apply();
    }

    public static long getBallClickTime(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context==null?DMiniBrowserApp.getContext():context);
        // Returns -1 rather than 0 when nothing was stored. This lets a caller tell "never set"
        // apart from a stored value of 0.
        return sharedPreferences.getLong(BALL_CLICK_TIME,-1);
    }

    public static void setAutoLocationId(Context context,int locationId){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context==null?DMiniBrowserApp.getContext():context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(AUTO_LOCATION_ID,locationId).apply();
    }

    public static int getAutoLocationId(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context==null?DMiniBrowserApp.getContext():context);
        // Returns -1 when no id has been stored.
        return sharedPreferences.getInt(AUTO_LOCATION_ID,-1);
    }


    public static boolean isTemMode(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context==null?DMiniBrowserApp.getContext():context);
        // Defaults to true until setTemMode stores a value.
        return sharedPreferences.getBoolean(TEM_MODE,true);
    }

    public static void setTemMode(Context context,boolean temMode){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context==null?DMiniBrowserApp.getContext():context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(TEM_MODE,temMode);
        // commit() writes to disk synchronously on the calling thread and returns whether it
        // succeeded. That result is ignored here, and unlike apply() the call blocks until the
        // write ends.
        editor.commit();
    }

    public static void setAutoLocation(Context context,boolean autoLocation){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context==null?DMiniBrowserApp.getContext():context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(AUTO_LOCATION,autoLocation);
        // Also uses the synchronous commit(), with its result ignored.
        editor.commit();
    }


    public static long getRefreshTime(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context==null?DMiniBrowserApp.getContext():context);
        // Returns 0 when no refresh time has been stored.
        return sharedPreferences.getLong(REFRESH_TIME,0l);
    }

    public static void setRefreshTime(Context context,long refreshTime){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context==null?DMiniBrowserApp.getContext():context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The value is stored as a long, so getRefreshTime must read it with getLong, as it does.
        editor.putLong(REFRESH_TIME,refreshTime);
        editor.commit();
    }



    public static long getAutoRefreshTime(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context==null?DMiniBrowserApp.getContext():context);
        // Returns 0 when the key is absent.
        return sharedPreferences.getLong(AUTO_REFRESH_TIME,0l);
    }

    public static int getNeedShowCity(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context==null?DMiniBrowserApp.getContext():context);
        // Stored as an int, with -1 returned when absent.
        return sharedPreferences.getInt(NEED_SHOW_CITY,-1);
    }

    /**
     * The auto-refresh interval in ms, the value getAutoRefreshTime reads; 0 (never set) means no
     * periodic refresh.
     */
    public static long getRefreshInterval(Context context){
        return getAutoRefreshTime(context);
    }

    /**
     * The city the weather refresh is for, the value getNeedShowCity reads; -1 when none was set.
     */
    public static int getRefreshParam(Context context){
        return getNeedShowCity(context);
    }

    public static void saveAutoLocationCoords(Context context, double coords_lat, double coords_lon) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context == null ? DMiniBrowserApp.getContext() : context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The doubles are narrowed to float, which keeps about seven significant digits. A
        // longitude of 121.47370123 is stored as roughly 121.4737, and the dropped digits cannot
        // be recovered on read.
        editor.putFloat(AUTO_LOCATION_COORDS_lat, (float) coords_lat);
        editor.putFloat(AUTO_LOCATION_COORDS_lon, (float) coords_lon);
        // Both coordinates go into one editor and one apply(), so the latitude and longitude are
        // written together.
        editor.apply();
    }

    public static String getAutoLocationCoords(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context == null ? DMiniBrowserApp.getContext() : context);
        // Builds "lat,lon" from Float.toString of each stored half. A pair saved as (31.2304,
        // 121.4737) reads back as "31.2304,121.4737". A missing half reads as 999.0, so an empty
        // store yields "999.0,999.0".
        return sharedPreferences.getFloat(AUTO_LOCATION_COORDS_lat, 999) + "," + sharedPreferences.getFloat(AUTO_LOCATION_COORDS_lon, 999);
    }


    public static String getAutoLocationCoordsIp(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context == null ? DMiniBrowserApp.getContext() : context);
        // Same "lat,lon" format and 999.0 default as getAutoLocationCoords, but it reads only the
        // _IP keys that saveIpLocationCoords writes.
        return sharedPreferences.getFloat(AUTO_LOCATION_COORDS_IP_lat, 999) + "," + sharedPreferences.getFloat(AUTO_LOCATION_COORDS_IP_lon, 999);
    }

    public static void saveIpLocationCoords(Context context, double coords_lat, double coords_lon) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context == null ? DMiniBrowserApp.getContext() : context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The same float narrowing as saveAutoLocationCoords applies here, and both halves are
        // written in one apply().
        editor.putFloat(AUTO_LOCATION_COORDS_IP_lat, (float) coords_lat);
        editor.putFloat(AUTO_LOCATION_COORDS_IP_lon, (float) coords_lon);
        editor.apply();
    }
}
