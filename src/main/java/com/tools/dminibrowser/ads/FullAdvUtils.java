/*
 * Decides whether the enter and exit full-screen ads are shown, and hands the show itself to
 * GoogleAd.LoadFullAdAdmob at position 0. Each decision combines an on/off value read from
 * AdAppHelper with a per-country exclusion list. The remote values are read again on every call.
 */
package com.tools.dminibrowser.ads;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.facebook.FacebookSdk;

import app.util.AnalyticsLogger;

import java.util.Locale;

public class FullAdvUtils {
    /**
     * Shows the ad only when enter_full_ad is exactly "1", its fallback, and the device country is
     * not excluded. For an excluded country, an analytics event is logged instead.
     */
    public static void isShowEnterFull(String type){
        final String enter_full_ad = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getCustomCtrlValue(CustomCtrlKey.ENTER_FULL_AD, "1");
        AdsCustomCtrlUtils.fullSwitchIsOpen(FacebookSdk.getApplicationContext(), CustomCtrlKey.FACEBOOK_INTO_AD_SWITCH);
        if (enter_full_ad.equals("1")) {
            if (noEnterFullByCountry()) {
                AnalyticsLogger.getInstance(FacebookSdk.getApplicationContext()).logEvent("固定国家", "Enter不弹");
            } else {
                GoogleAd.LoadFullAdAdmob(type, 0, 0);
            }
        }
    }
    /**
     *  应用指定国家不显示进入全屏广告
     */
    public static boolean noEnterFullByCountry(){
        // "NONE" means no countries are excluded. Any other value is matched by substring: with
        // "IN,ID", a device in ID gets true and one in US gets false.
        String country = Locale.getDefault().getCountry().toUpperCase();
        final String value = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getCustomCtrlValue("enter_full_country", "NONE");
        return value!=null && !value.equals("NONE") && value.contains(country);
    }

    public static boolean noExitFullByCountry(){
        String country = Locale.getDefault().getCountry().toUpperCase();
        final String value = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getCustomCtrlValue("exit_full_country", "NONE");
        return value!=null && !value.equals("NONE") && value.contains(country);
    }

    /**
     * Mirrors isShowEnterFull, using exit_full_ad and exit_full_country.
     */
    public static void isShowQuitFull(String type){
        final String exit_full_ad = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getCustomCtrlValue(CustomCtrlKey.EXIT_FULL_AD, "1");
        AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getCustomCtrlValue("show_fb_exit_full", "1");
        if (exit_full_ad.equals("1")) {
            if (noExitFullByCountry()) {
                AnalyticsLogger.getInstance(FacebookSdk.getApplicationContext()).logEvent("固定国家", "Exit不弹");
            } else {
               GoogleAd.LoadFullAdAdmob(type, 0, 0);
            }
        }
    }

    /**
     * 退出应用的时候单独使用 admob广告
     * @param type
     */
    public static void showOutAppFullAdmobAd(String type){
        // Applies only the country exclusion; the exit_full_ad switch is not consulted here.
        if (!noExitFullByCountry()) {
            GoogleAd.LoadFullAdAdmob(type, 0, 0);
        }
    }
}
