/*
 * Wraps AdAppHelper calls that place native, splash and banner ads into containers and that show
 * full-screen ads, logging each step through AnalyticsLogger with type as the label. The native
 * and full-screen methods check readiness first, but that check only chooses which event is
 * logged; the ad call that follows runs either way. The three full-screen methods differ only in
 * the network they pass: Admob, Facebook, or none.
 */
package com.tools.dminibrowser.ads;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.ads.AdNetwork;
import com.facebook.FacebookSdk;
import com.tools.dminibrowser.DMiniBrowserApp;

import app.util.AnalyticsLogger;

public class GoogleAd {

    /**
     * 加载本地广告
     * @param type 广告覆盖位置
     * @param position 广告位置ID
     * @param nativeLayout 插入广告的布局
     */
    public static void loadAd(FrameLayout nativeLayout, int position, String type){
        // Only reorders the arguments to the (layout, type, position) overload.
        loadAd(nativeLayout, type, position);
    }

    public static void loadAd(FrameLayout nativeLayout, String type, int position){
        // A null or empty type is replaced by the app class's simple name, so the logged events
        // carry a label.
        type = TextUtils.isEmpty(type) ? DMiniBrowserApp.instance.getClass().getSimpleName():type;
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, content height, centred.
        FrameLayout.LayoutParams xx = new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER);
        // Slot 0 is both checked here and passed as the first argument to getNative below, with
        // position as the second. Success only selects which event is logged.
        boolean success = AdAppHelper.getInstance(DMiniBrowserApp.instance).isNativeLoaded(0);
        if(success){
            AnalyticsLogger.getInstance(DMiniBrowserApp.instance).logEvent("广告加载成功", type);
        } else {
            AnalyticsLogger.getInstance(DMiniBrowserApp.instance).logEvent("广告加载失败", type);
        }

        AdAppHelper.getInstance(DMiniBrowserApp.instance).getNative(0,position , nativeLayout, xx, type);
        AnalyticsLogger.getInstance(DMiniBrowserApp.instance).logEvent("广告展示", type);
    }


    public static void loadAdForLinearLayout(LinearLayout nativeLayout, String type, int position){
        type = TextUtils.isEmpty(type) ? DMiniBrowserApp.instance.getClass().getSimpleName():type;
        LinearLayout.LayoutParams xx = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // LinearLayout.LayoutParams has no width/height/gravity constructor, so gravity is set on
        // the field afterwards.
        xx.gravity = Gravity.CENTER;

        boolean success = AdAppHelper.getInstance(DMiniBrowserApp.instance).isNativeLoaded(0);
        if(success){
            AnalyticsLogger.getInstance(DMiniBrowserApp.instance).logEvent("广告加载成功", type);
        } else {
            AnalyticsLogger.getInstance(DMiniBrowserApp.instance).logEvent("广告加载失败", type);
        }

        AdAppHelper.getInstance(DMiniBrowserApp.instance).getNative(0, position, nativeLayout, xx, type);
        AnalyticsLogger.getInstance(DMiniBrowserApp.instance).logEvent("广告展示", type);
    }


    /**
     * Same as loadAd, except an empty type is passed on unchanged rather than replaced.
     */
    public static void loadAdNoAnim(FrameLayout nativeLayout, String type, int position){
        FrameLayout.LayoutParams xx = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,  Gravity.CENTER);
        boolean success = AdAppHelper.getInstance(DMiniBrowserApp.instance).isNativeLoaded(0);
        if(success){
            AnalyticsLogger.getInstance(DMiniBrowserApp.instance).logEvent("广告加载成功", type);
        } else {
            AnalyticsLogger.getInstance(DMiniBrowserApp.instance).logEvent("广告加载失败", type);
        }

        AdAppHelper.getInstance(DMiniBrowserApp.instance).getNative(0, position, nativeLayout, xx, type);
        AnalyticsLogger.getInstance(DMiniBrowserApp.instance).logEvent("广告展示", type);
    }


    /**
     * 加载闪屏广告
     */
    public static void loadSplashAd(FrameLayout container){

        // Requests a splash load and then checks readiness straight away. If it is not ready yet,
        // nothing is added to container and this call does not try again.
        AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).loadNewSplashAd();
        if(AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).isSplashReady()){
            AnalyticsLogger.logAction("闪屏广告准备好");
            View splashAd = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getSplashAd();
            // 添加封面广告
            container.addView(splashAd, new FrameLayout.LayoutParams(-1, -2,Gravity.TOP));
        } else {
            AnalyticsLogger.logAction("闪屏广告没准备好");
        }
    }

    public static void loadBannerAd(String type,FrameLayout container){
        AnalyticsLogger.logAction(type);
        AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).loadNewBanner();
        View banner = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getBanner();
        // Clearing first leaves the banner as the container's only child, so repeated calls do not
        // pile up banners.
        container.removeAllViews();
        container.addView(banner);
    }

    /**
     * 加载Admob全屏广告
     * @param type 广告位置
     */
    public static void LoadFullAdAdmob(String type, int position, int playDelay) {
        // Readiness is checked on the Admob network only, and it only decides which event is
        // logged; showFullAd runs in both cases.
        final boolean ready = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).isFullAdLoaded(position, AdNetwork.Admob);
        if(!ready){
            AnalyticsLogger.getInstance(DMiniBrowserApp.instance).logEvent("Admob全屏广告没准备好", type);
        } else {
            AnalyticsLogger.getInstance(DMiniBrowserApp.instance).logEvent("Admob全屏广告准备好", type);
        }

        AdAppHelper.getInstance(DMiniBrowserApp.instance).showFullAd(position, AdNetwork.Admob, type);
    }


    /**
     * 加载Facebook全屏广告
     * @param type 广告位置
     */
    public static void loadLoadFullAdFb(String type,  int position) {
        // Same flow as LoadFullAdAdmob, but with AdNetwork.Facebook for both the check and the
        // show.
        final boolean ready = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).isFullAdLoaded(position, AdNetwork.Facebook);
        if(!ready){
            AnalyticsLogger.getInstance(DMiniBrowserApp.instance).logEvent("Facebook全屏广告没准备好", type);
        } else {
            AnalyticsLogger.getInstance(DMiniBrowserApp.instance).logEvent("Facebook全屏广告准备好", type);
        }

        AdAppHelper.getInstance(DMiniBrowserApp.instance).showFullAd(position, AdNetwork.Facebook, type);
    }

    /**
     * 加载全屏广告
     * @param type 广告位置
     */
    public static void loadLoadFullAd(String type, int position) {
        // Readiness only picks the log event.
        final boolean ready = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).isFullAdLoaded(position);
        if(!ready){
            AnalyticsLogger.getInstance(DMiniBrowserApp.instance).logEvent("全屏广告没准备好", type);
        } else {
            AnalyticsLogger.getInstance(DMiniBrowserApp.instance).logEvent("全屏广告准备好", type);
        }

        // Uses the showFullAd overload that takes no network argument.
        AdAppHelper.getInstance(DMiniBrowserApp.instance).showFullAd(position, type);
    }


}
