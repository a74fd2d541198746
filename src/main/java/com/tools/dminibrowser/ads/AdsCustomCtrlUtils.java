/*
 * Reads remote custom-control values through AdAppHelper and turns them into on/off switches,
 * numbers and a country test that gate the ad calls. Switch checks go through fullSwitchIsOpen,
 * which logs the key each time it is asked. The show methods pass on to GoogleAd only when the
 * named switch is open. The numeric getters share one pattern: start from a built-in value, then
 * parse the remote string, keeping the built-in value when the string is empty or fails to parse.
 */
package com.tools.dminibrowser.ads;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.ads.AdNetwork;
import com.facebook.FacebookSdk;
import com.tools.dminibrowser.DMiniBrowserApp;

import app.util.AnalyticsLogger;

import java.util.Locale;

public class AdsCustomCtrlUtils {

    /**
     * Parses the value as an int, so "1" and "01" both give true and "2" gives false. An empty
     * value, or one that throws on parsing such as "on" or " 1", gives false.
     */
    public static boolean getFacebookSwitch() {
        final String value = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getCustomCtrlValue("facebook_gcm_ad_switch", "0");
        try {
            if(!TextUtils.isEmpty(value)){
                return Integer.parseInt(value) ==1;
            }else{
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Unlike getFacebookSwitch, this compares the raw string, so only exactly "1" opens the
     * switch, and "01" stays closed. The key is logged on every call, and logged again as a custom
     * event when the switch is open.
     */
    public static boolean fullSwitchIsOpen(Context mContext, String key){
        AnalyticsLogger.logAction(key);
        boolean isOpen = false;
        String value = AdAppHelper.getInstance(mContext.getApplicationContext()).getCustomCtrlValue(key, "0");
        if(!TextUtils.isEmpty(value)){
            if(value.equals("1")){
                isOpen =  true;
                AnalyticsLogger.logCustomEvent("打开switch",key);
            }
        }
        return isOpen;
    }
    /**
     * Checks both switches in order. If fullKey is closed, nothing happens. If it is open,
     * facebook_out_ad_switch decides whether isFullAdLoaded is called with no network or limited
     * to AdNetwork.Admob.
     */
    public static  void preloadFullAds(Context context, String fullKey, String facebook_out_ad_switch,int loadcount){
        if(fullSwitchIsOpen(context,fullKey)){
            if(fullSwitchIsOpen(context,facebook_out_ad_switch)){
                AdAppHelper.getInstance(DMiniBrowserApp.instance).isFullAdLoaded(loadcount);
            } else {
                AdAppHelper.getInstance(DMiniBrowserApp.instance).isFullAdLoaded(loadcount, AdNetwork.Admob);
            }
        }
    }

    /**
     * Requests a new interstitial only when isFullAdLoaded reports nothing loaded for position, so
     * a call made while one is already reported loaded does nothing.
     */
    public static void loadFullAd(int position,int playDelay) {
        if(!AdAppHelper.getInstance(DMiniBrowserApp.instance).isFullAdLoaded(position)){
            AdAppHelper.getInstance(DMiniBrowserApp.instance).loadNewInterstitial();
        }
    }
    /**
     * Same as loadFullAd, but both the check and the new interstitial are limited to
     * AdNetwork.Admob.
     */
    public static void loadAdMobAd(int position){
        if(!AdAppHelper.getInstance(DMiniBrowserApp.instance).isFullAdLoaded(position, AdNetwork.Admob)){
            AdAppHelper.getInstance(DMiniBrowserApp.instance).loadNewInterstitial(AdNetwork.Admob);
        }
    }

    /**
     * Picks the network the same way preloadFullAds does, but from the caller's flag instead of a
     * remote switch.
     */
    public static void preloadFullAdForGCM(boolean isGcmFacebook, int loadcount) {
        if(isGcmFacebook){
            AdAppHelper.getInstance(DMiniBrowserApp.instance).isFullAdLoaded(loadcount);
        } else {
            AdAppHelper.getInstance(DMiniBrowserApp.instance).isFullAdLoaded(loadcount, AdNetwork.Admob);
        }
    }
    public static void preloadNativeAds(Context context, String facebook_inner_ad_switch, int loadcount){
        if(fullSwitchIsOpen(context,facebook_inner_ad_switch)){
            AdAppHelper.getInstance(DMiniBrowserApp.instance).isNativeLoaded(loadcount);
        }
    }
    /**
     * Both showFullAd overloads lead to GoogleAd.loadLoadFullAdFb. This one takes the switch key
     * and position from the caller; the one-argument form checks full_ad_switch and uses position
     * 0.
     */
    public static void showFullAd(Context context, String facebook_inner_ad_switch, String type, String tips, int position, int playDelay) {
        if(fullSwitchIsOpen(context,facebook_inner_ad_switch)){
            GoogleAd.loadLoadFullAdFb(type, position);
        }
    }
    public static void showFullAd(String type) {
        if(fullSwitchIsOpen(FacebookSdk.getApplicationContext(),"full_ad_switch")){
            GoogleAd.loadLoadFullAdFb(type, 0);
        }
    }
    /**
     * Same gate as showFullAd(String), but shows through loadLoadFullAd, which passes no network.
     */
    public static void showFullAdByNormal(String type) {
        if(fullSwitchIsOpen(FacebookSdk.getApplicationContext(),"full_ad_switch")){
            GoogleAd.loadLoadFullAd(type, 0);
        }
    }

    /**
     * Places a native ad only when the openAd switch is exactly "1". The LinearLayout variant
     * differs only in which GoogleAd method it calls.
     */
    public static void showNativeAd(Context context, FrameLayout nativeLayout, String openAd, String type, int position) {
        if(fullSwitchIsOpen(context,openAd)){
            GoogleAd.loadAd(nativeLayout, position, type);
        }
    }
    public static void showNativeAdForLinearLayout(Context context, LinearLayout nativeLayout, String openAd, String type, int position) {
        if(fullSwitchIsOpen(context,openAd)){
            GoogleAd.loadAdForLinearLayout(nativeLayout, type, position);
        }
    }
    /**
     * Returns 14 when the remote value is empty or fails to parse, for example "2pm". Any value
     * that parses, such as "25", is returned unchanged because there is no range check.
     */
    public static  int getGcmStartClock(){
        int clock = 14;
        final String value = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getCustomCtrlValue("gcm_full_start_clock", "14");
        try {
            if(!TextUtils.isEmpty(value)){
                clock = Integer.parseInt(value);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return clock;
    }

    /**
     * Same parse-with-fallback pattern, falling back to 3.
     */
    public static int getSepTime() {
        int sep = 3;
        final String value = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getCustomCtrlValue("sep_time", "3");
        try {
            if(!TextUtils.isEmpty(value)){
                sep = Integer.parseInt(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sep;
    }

    /**
     * Parsed as a long, so a value past int range such as "3000000000" is still accepted. Falls
     * back to 5000.
     */
    public static long getGcmDelay() {
        long delay = 5000;
        final String value = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getCustomCtrlValue("gcm_notification_delay", "5000");
        try {
            if(!TextUtils.isEmpty(value)){
                delay = Long.parseLong(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return delay;
    }

    /**
     * The built-in list is a comma-separated string, and the test is a plain substring search.
     * With that list, a device country of "FR" gives true and "US" gives false. A locale with no
     * country yields "", which any non-empty value contains, so the result is then true.
     */
    public static boolean isDefaultCountry() {
        boolean support_country = false;
        String country = Locale.getDefault().getCountry().toUpperCase();
        final String value = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getCustomCtrlValue("full_ad_country", "DE,VN,IE,RU,BR,PT,FR,MX,SG,MY,SA,AR");
        try {
            if(!TextUtils.isEmpty(value)){
                if(value.contains(country)){
                    support_country = true;
                }else{
                    support_country = false;
                }
            }else{
                support_country = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return support_country;
    }

    /**
     * Falls back to 2 on an empty or unparsable value.
     */
    public static int getMessageCount() {
        int count = 2;
        final String value = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getCustomCtrlValue("full_ad_show_count", "2");
        try {
            if(!TextUtils.isEmpty(value)){
                count = Integer.parseInt(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Same fallback rule as getMessageCount, also 2.
     */
    public static int getMessageDiff() {
        int diff = 2;
        final String value = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getCustomCtrlValue("full_ad_diff", "2");
        try {
            if(!TextUtils.isEmpty(value)){
                diff = Integer.parseInt(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diff;
    }
}
