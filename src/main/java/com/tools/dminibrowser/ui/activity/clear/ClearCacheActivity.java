/*
 * Screen where the user picks which browser data to clear (cache, history, cookies, location data,
 * saved account data) and clears it with one button. Each choice is stored as a flag in
 * AppSettings and mirrored by a check box. setupFromBundle loads the flags into the boxes and
 * shows the history count and data size. Each row click flips a flag and its box, and
 * clearSelectedData acts on the stored flags, not on the boxes. After clearing, a progress bar
 * shows for two seconds; the counts are then refreshed and every flag and box is reset to off.
 */
package com.tools.dminibrowser.ui.activity.clear;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelio.adsplugin.ads.activity.ShowAdFilter;
import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import app.util.AnalyticsLogger;
import app.util.AppSettings;
import app.util.BookmarkRepository;
import app.util.BrowserDataCleaner;
import app.util.PassAboutStore;
import app.util.PreferenceHelper;
import app.util.ThemeUtils;

public class ClearCacheActivity extends BaseActivity implements View.OnClickListener, ShowAdFilter {
    public static final String TAG = "ClearCacheActivity";
    /**
     * Shows the size text built by BrowserDataCleaner.getDataSizeText.
     */
    private TextView mTvSize;
    private AppCompatCheckBox cacheCheck;
    private AppCompatCheckBox historyCheck;
    /**
     * Shows the number of visited entries as, for example, "12items", with no space.
     */
    private TextView historyCountView;
    private TextView clearDataButton;
    private ImageView backView;
    private ProgressBar progressBar;
    private LinearLayout cacheLayout;
    private LinearLayout historyLayout;

    /**
     * These boxes only display the stored flags; initData gives click listeners to the enclosing
     * row layouts.
     */
    private AppCompatCheckBox locationCheck;
    private AppCompatCheckBox cookiesCheck;
    private AppCompatCheckBox accountCheck;
    private TextView locationCountView;
    private TextView cookiesCountView;
    private TextView accountCountView;
    private LinearLayout locationLayout;
    private LinearLayout cookiesLayout;
    private LinearLayout accountLayout;
    private LinearLayout topLayout;

    @Override
    public void setupFromBundle(@Nullable Bundle savedInstanceState) {
        AnalyticsLogger.getInstance(this).logEvent("清理缓存页面", "显示");
        // The cursor is only counted and is closed on every branch; 12 rows gives "12items", while
        // a null or empty cursor gives "0items".
        Cursor cursor = BookmarkRepository.queryVisited(getContentResolver());
        if (cursor != null && cursor.getCount() > 0 && !cursor.isClosed()) {
            historyCountView.setText(cursor.getCount() + "items");
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            historyCountView.setText("0items");
        }
        mTvSize.setText(BrowserDataCleaner.getDataSizeText(ClearCacheActivity.this));
        // History and cache use if/else while the other three assign the flag directly; the effect
        // is the same.
        if (AppSettings.isClearHistory(this)) {
            historyCheck.setChecked(true);
        } else {
            historyCheck.setChecked(false);
        }
        if (AppSettings.isClearCache(this)) {
            cacheCheck.setChecked(true);
        } else {
            cacheCheck.setChecked(false);
        }
        cookiesCheck.setChecked(AppSettings.isClearCookies(this));
        locationCheck.setChecked(AppSettings.isClearLocation(this));
        accountCheck.setChecked(AppSettings.isClearAccount(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        topLayout.setBackgroundColor(ThemeUtils.getThemeColor());
    }

    @Override
    public boolean allowShowAd() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_clear_cache_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        cacheCheck = findViewById(R.id.iv_cache_check);
        historyCheck = findViewById(R.id.iv_his_check);
        mTvSize = findViewById(R.id.tv_cache_size);
        historyCountView = findViewById(R.id.tv_his_count);
        clearDataButton = findViewById(R.id.tv_clear_data);
        progressBar = findViewById(R.id.pb);
        backView = findViewById(R.id.iv_back);
        locationCheck = findViewById(R.id.iv_location_info);
        locationCountView = findViewById(R.id.tv_location_count);
        cookiesCheck = findViewById(R.id.iv_cookies_check);
        cookiesCountView = findViewById(R.id.tv_cookies_count);
        accountCheck = findViewById(R.id.iv_account_check);
        accountCountView = findViewById(R.id.tv_account_count);
        cacheLayout = findViewById(R.id.ll_cache);
        historyLayout = findViewById(R.id.ll_his);
        locationLayout = findViewById(R.id.ll_location);
        cookiesLayout = findViewById(R.id.ll_cook);
        accountLayout = findViewById(R.id.ll_account);
        topLayout = findViewById(R.id.ll_top);
    }

    @Override
    protected void initData() {
        super.initData();
        backView.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        clearDataButton.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        cookiesLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_cache:
                AnalyticsLogger.getInstance(this).logEvent("清理数据界面", "点击缓存框");
                // Each toggle sets the box to the opposite of the stored flag and then writes that
                // opposite back, so box and flag stay in step. For example, flag true means the
                // box is unchecked and the flag becomes false.
                if (AppSettings.isClearCache(this)) {
                    cacheCheck.setChecked(false);
                } else {
                    cacheCheck.setChecked(true);
                }
                AppSettings.setClearCache(this, !AppSettings.isClearCache(this));
                break;
            case R.id.ll_his:
                AnalyticsLogger.getInstance(this).logEvent("清理数据界面", "点击历史框");
                if (AppSettings.isClearHistory(this)) {
                    historyCheck.setChecked(false);
                } else {
                    historyCheck.setChecked(true);
                }
                AppSettings.setClearHistory(this, !AppSettings.isClearHistory(this));
                break;
            case R.id.tv_clear_data:
                AnalyticsLogger.getInstance(this).logEvent("清理数据界面", "点击底部清理按钮");
                clearSelectedData();
                break;
            case R.id.ll_account:
                AnalyticsLogger.getInstance(this).logEvent("清理数据界面", "点击账户信息框");
                if (AppSettings.isClearAccount(this)) {
                    accountCheck.setChecked(false);
                } else {
                    accountCheck.setChecked(true);
                }
                AppSettings.setClearAccount(this, !AppSettings.isClearAccount(this));
                break;
            case R.id.ll_cook:
                AnalyticsLogger.getInstance(this).logEvent("清理数据界面", "点击cookies框");
                if (AppSettings.isClearCookies(this)) {
                    cookiesCheck.setChecked(false);
                } else {
                    cookiesCheck.setChecked(true);
                }
                AppSettings.setClearCookies(this, !AppSettings.isClearCookies(this));
                break;
            case R.id.ll_location:
                AnalyticsLogger.getInstance(this).logEvent("清理数据界面", "点击位置信息框");
                if (AppSettings.isClearLocation(this)) {
                    locationCheck.setChecked(false);
                } else {
                    locationCheck.setChecked(true);
                }
                AppSettings.setClearLocation(this, !AppSettings.isClearLocation(this));
                break;
        }
    }

    private void clearSelectedData() {
        // Each kind of data is cleared only if its stored flag is set at click time; unselected
        // kinds are left alone.
        if (AppSettings.isClearCache(this)) {
            BrowserDataCleaner.clearCache(this);
        }
        if (AppSettings.isClearHistory(this)) {
            // History is deleted through the same content resolver that queryVisited reads, so the
            // count refreshed after the delay reflects the deletion.
            BookmarkRepository.deleteByType(getContentResolver(), true, false);
        }
        if (AppSettings.isClearCookies(this)) {
            // No callback is passed, so cookie removal is not awaited before the refresh below.
            AgentWebConfig.removeAllCookies(null);
        }
        if (AppSettings.isClearLocation(this)) {
            BrowserDataCleaner.clearLocationData(this);
            // Clearing location data also resets the preload-net setting to an empty string.
            AppSettings.setPreloadNet(ClearCacheActivity.this, "");
        }
        if (AppSettings.isClearAccount(this)) {
            // Account data is cleared from the app's shared preferences through PassAboutStore.
            PassAboutStore.clearPassAbout(PreferenceHelper.getInstance(this).getSharedPreferences());
        }
        progressBar.setVisibility(View.VISIBLE);
        // Created from onClick on the UI thread, this Handler runs the refresh on the main thread
        // after a fixed 2000 ms; the delay does not track whether clearing has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = BookmarkRepository.queryVisited(getContentResolver());
                if (cursor != null && cursor.getCount() > 0 && !cursor.isClosed()) {
                    historyCountView.setText(cursor.getCount() + "items");
                    cursor.close();
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    historyCountView.setText("0items");
                }
                mTvSize.setText(BrowserDataCleaner.getDataSizeText(ClearCacheActivity.this));
                progressBar.setVisibility(View.GONE);
                // Flags are reset after the refresh and the boxes are set to match, so the next
                // visit starts with nothing selected.
                AppSettings.setClearHistory(ClearCacheActivity.this, false);
                AppSettings.setClearCache(ClearCacheActivity.this, false);
                AppSettings.setClearCookies(ClearCacheActivity.this, false);
                AppSettings.setClearLocation(ClearCacheActivity.this, false);
                AppSettings.setClearAccount(ClearCacheActivity.this, false);
                cacheCheck.setChecked(false);
                historyCheck.setChecked(false);
                locationCheck.setChecked(false);
                cookiesCheck.setChecked(false);
                accountCheck.setChecked(false);
            }
        }, 2000);
    }
}
