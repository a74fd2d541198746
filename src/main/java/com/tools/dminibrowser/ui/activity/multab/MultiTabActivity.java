/*
 * A tab switcher with two pages, normal and private tabs, whose selection is kept in the privacy
 * setting of AppSettings. Scrolling the pager writes that setting and recolours the background,
 * onResume reads it back to choose the page, and the incognito button flips it. The add,
 * remove-all and close actions reach MainActivity through result code 86, its static fragment,
 * screenshot and URL lists, and broadcasts. initViews must have found the views before
 * setupFromBundle and initData use them. Every exit passes through the overridden finish, which
 * sends a broadcast and turns off the closing animation.
 */
package com.tools.dminibrowser.ui.activity.multab;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.TabPagerAdapter;
import com.tools.dminibrowser.ads.AdsCustomCtrlUtils;
import com.tools.dminibrowser.ads.NativeAdType;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.fragment.NomalFragment;
import com.tools.dminibrowser.ui.fragment.PrivateFragment;

import app.util.AppSettings;
import app.util.ThemeUtils;
import app.util.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;

public class MultiTabActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "MultiTabActivity";
    private LinearLayout llIncognitoDetail;
    private FrameLayout flMultiAd;
    private LinearLayout llMultiBg;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView ivMultiClose;
    private ImageView ivMultiDelete;
    private ImageView ivMultiAdd;
    private ImageView ivMultiIncognito;
    /**
     * False until the first delete click; once true, it stays true. Any delete click while it is
     * true removes all tabs of the current mode.
     */
    private boolean removeAllPending = false;

    private TextView tvRemoveAll;

    @Override
    public int getLayoutId() {
        return R.layout.activity_multi_tab;
    }

    @Override
    public void setupFromBundle(@Nullable Bundle savedInstanceState) {
        AnalyticsLogger.getInstance(this).logEvent("多选标签页面","显示");

        // Preloaded here so the showNativeAd call in onResume, which uses the same type, has an ad
        // ready.
        AdsCustomCtrlUtils.preloadNativeAds(this,"native_other_ad",NativeAdType.NATIVE_OTHER);
        // Page order matters: index 0 is the normal list and index 1 the private list, matching
        // the position checks in the page listener and in onResume.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new NomalFragment());
        fragmentList.add(new PrivateFragment());
        String[] titles = {getResources().getString(R.string.normal_tab), getResources().getString(R.string.private_tab)};
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        viewPager.setAdapter(tabPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled reports the leftmost visible page, so during a swipe from page 0
                // to page 1 the position stays 0 until the scroll settles on 1. The setting is
                // written on every scroll callback, not only when a page is chosen.
                if (position == 0) {
                    llMultiBg.setBackgroundColor(ThemeUtils.getThemeColor());
                    AppSettings.setOpenPrivacy(getApplicationContext(),false);
                } else if (position == 1) {
                    llMultiBg.setBackgroundColor(getResources().getColor(R.color.privacy_color));
                    AppSettings.setOpenPrivacy(getApplicationContext(),true);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsLogger.getInstance(this).logEvent("多选标签页面","native显示");
        showNativeAd(flMultiAd,NativeAdType.NATIVE_OTHER,false,"MultiTabActivity");

        // Restores the page from the stored setting, so returning to this screen shows the mode
        // that was last in use.
        if(AppSettings.isOpenPrivacy(this)){
            viewPager.setCurrentItem(1);
        }else {
            viewPager.setCurrentItem(0);
        }

    }

    @Override
    protected void initViews() {
        super.initViews();
        llMultiBg = (LinearLayout) findViewById(R.id.ll_multi_bg);
        llIncognitoDetail = (LinearLayout) findViewById(R.id.ll_incognito_detail);
        flMultiAd = (FrameLayout) findViewById(R.id.fl_multi_ad);
        ivMultiClose = (ImageView) findViewById(R.id.iv_multi_close);
        ivMultiAdd = (ImageView) findViewById(R.id.iv_multi_add);
        ivMultiIncognito = (ImageView) findViewById(R.id.iv_multi_incognito);
        ivMultiDelete = (ImageView) findViewById(R.id.iv_multi_delete);
        tvRemoveAll = (TextView) findViewById(R.id.tv_remove_all);
        tabLayout = (TabLayout) findViewById(R.id.web_tab);
        viewPager = (ViewPager) findViewById(R.id.web_viewpager);
    }



    @Override
    protected void initData() {
        super.initData();
        ivMultiClose.setOnClickListener(this);
        ivMultiAdd.setOnClickListener(this);
        ivMultiIncognito.setOnClickListener(this);
        ivMultiDelete.setOnClickListener(this);
        tvRemoveAll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_multi_close:
                AnalyticsLogger.getInstance(this).logEvent("多选标签页面","点击底部左侧隐藏");
                finish();
                break;
            case R.id.iv_multi_add:
                AnalyticsLogger.getInstance(this).logEvent("多选标签页面","点击加号");
                sendBroadcast(new Intent("com.tools.dminibrowser.clear_scale"));

                Intent intent = new Intent();
                //添加新网页
                intent.putExtra("ADD_PAGE", "YES");
                setResult(86, intent);

                MainActivity.pendingRefresh = true;

                finish();
                break;
            case R.id.iv_multi_incognito:
                AnalyticsLogger.getInstance(this).logEvent("多选标签页面","点击隐私");
                // Reads the setting before it is flipped below. When privacy was off, the screen
                // turns to the private colour and shows the incognito detail; when it was on, both
                // are undone.
                if (!AppSettings.isOpenPrivacy(this)) {
                    llMultiBg.setBackgroundColor(getResources().getColor(R.color.privacy_color));
                    llIncognitoDetail.setVisibility(View.VISIBLE);
                } else {
                    llMultiBg.setBackgroundColor(ThemeUtils.getThemeColor());
                    llIncognitoDetail.setVisibility(View.GONE);
                }
                AppSettings.setOpenPrivacy(this,!AppSettings.isOpenPrivacy(this));
                // Sent after the new setting is stored, so receivers that read it see the flipped
                // value.
                sendBroadcast(new Intent("com.tools.dminibrowser.privacy_refresh_close"));
                break;
            case R.id.iv_multi_delete:
            case R.id.tv_remove_all:

                AnalyticsLogger.getInstance(this).logEvent("多选标签页面","点击全部删除");

                // first click only reveals the button, a second click removes all tabs
                if (removeAllPending) {
                    try {
                        if (!AppSettings.isOpenPrivacy(this)) {
                            // Removes every fragment of the current mode in one transaction.
                            // commitAllowingStateLoss lets the commit go through even after the
                            // fragment manager's state has been saved, and any exception is
                            // printed so the lists below are still cleared.
                            FragmentTransaction mTransaction = MainActivity.mFragmentManager.beginTransaction();
                            for (int i = 0; i < MainActivity.normalWebFragments.size(); i++) {
                                mTransaction.remove(MainActivity.normalWebFragments.get(i));
                            }
                            mTransaction.commitAllowingStateLoss();
                        } else {
                            FragmentTransaction mTransaction = MainActivity.mFragmentManager.beginTransaction();
                            for (int i = 0; i < MainActivity.privacyWebFragments.size(); i++) {
                                mTransaction.remove(MainActivity.privacyWebFragments.get(i));
                            }
                            mTransaction.commitAllowingStateLoss();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // The setting is read again here, and the screenshot, fragment and URL lists
                    // of that mode are cleared together so that none keeps entries for removed
                    // tabs.
                    if (!AppSettings.isOpenPrivacy(this)) {
                        MainActivity.normalShotBitmaps.clear();
                        MainActivity.normalWebFragments.clear();
                        MainActivity.normalPageUrls.clear();

                        if (MainActivity.normalWebFragments.size() == 0) {
                            Intent intent_remove = new Intent();
                            // An empty MULTI_CLOSE_ITEM under code 86 is the result returned once
                            // all tabs of a mode are gone.
                            intent_remove.putExtra("MULTI_CLOSE_ITEM", "");
                            setResult(86, intent_remove);

                            finish();
                        }
                    } else {
                        MainActivity.privacyShotBitmaps.clear();
                        MainActivity.privacyWebFragments.clear();
                        MainActivity.privacyPageUrls.clear();

                        if (MainActivity.privacyWebFragments.size() == 0) {
                            Intent intent_remove = new Intent();
                            intent_remove.putExtra("MULTI_CLOSE_ITEM", "");
                            setResult(86, intent_remove);

                            finish();
                        }
                    }
                }
                // Also runs after a removal, when finish has already been requested; on the first
                // click it arms the next click and shows the remove-all text.
                removeAllPending = true;
                tvRemoveAll.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void finish() {
        // Overriding finish makes every exit path, including the add and remove-all results, send
        // this broadcast. overridePendingTransition(0, 0) after super.finish turns off the exit
        // animation.
        sendBroadcast(new Intent("com.tools.dminibrowser.click_item"));
        super.finish();
        overridePendingTransition(0, 0);
    }
}
