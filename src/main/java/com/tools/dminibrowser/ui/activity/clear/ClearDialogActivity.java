/*
 * Shows the exit dialog with four clearing options (history, cache, location data, cookies) and a
 * do-not-ask-again option, each backed by a stored AppSettings flag. setupFromBundle copies the
 * four clearing flags into their check boxes. Each row click flips one flag and sets its box to
 * match, so the stored values, not the boxes, decide what is cleared. Cancel just closes the
 * dialog. Exit sends the app's finish broadcast and, when at least one clearing flag is on, first
 * starts PrivacyClearActivity to do the clearing. setupFromBundle uses the boxes found in
 * initViews, so initViews must run before it.
 */
package com.tools.dminibrowser.ui.activity.clear;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelio.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import app.util.AnalyticsLogger;
import app.util.AppSettings;
import app.util.ThemeUtils;

public class ClearDialogActivity extends BaseActivity implements View.OnClickListener, ShowAdFilter {

    private LinearLayout historyLayout;
    private AppCompatCheckBox historyCheck;
    private LinearLayout cacheLayout;
    private AppCompatCheckBox cacheCheck;
    private AppCompatCheckBox locationCheck;
    private LinearLayout locationLayout;
    private LinearLayout cookiesLayout;
    private AppCompatCheckBox cookiesCheck;
    private LinearLayout notAskLayout;
    private AppCompatCheckBox notAskCheck;
    private TextView mTvCancel;
    private TextView exitText;

    private String activityTag;
    private ImageView topView;


    @Override
    public int getLayoutId() {
        return R.layout.activity_clear_dialog_layout;
    }

    @Override
    public void setupFromBundle(@Nullable Bundle savedInstanceState) {
        // Logs the dialog being shown, then mirrors each stored clearing flag into its box.
        AnalyticsLogger.getInstance(this).logEvent("退出弹窗", "显示");
        // Each box starts in the state of its stored flag; for example, isClearCache returning
        // true leaves cacheCheck ticked when the dialog opens.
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
        if (AppSettings.isClearLocation(this)) {
            locationCheck.setChecked(true);
        } else {
            locationCheck.setChecked(false);
        }
        if (AppSettings.isClearCookies(this)) {
            cookiesCheck.setChecked(true);
        } else {
            cookiesCheck.setChecked(false);
        }
        // Passes the launch intent through onNewIntent, so the first intent and any later one set
        // activityTag by the same path.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The tag is replaced only when the extra is present. An intent without it keeps the
        // earlier value, and a null intent is ignored.
        if (intent != null && intent.hasExtra("mActivityTag")) {
            activityTag = intent.getStringExtra("mActivityTag");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, so a theme colour changed while this screen was paused is
        // shown on return.
        topView.setBackgroundColor(ThemeUtils.getThemeColor());
    }

    @Override
    protected void initViews() {
        super.initViews();
        historyLayout = findViewById(R.id.ll_his);
        cacheLayout = findViewById(R.id.ll_cache);
        locationLayout = findViewById(R.id.ll_location);
        cookiesLayout = findViewById(R.id.ll_cookies);
        notAskLayout = findViewById(R.id.ll_not_ask);
        topView = findViewById(R.id.ll_top);

        historyCheck = findViewById(R.id.iv_his_check);
        cacheCheck = findViewById(R.id.iv_cache_check);
        locationCheck = findViewById(R.id.iv_location_info);
        cookiesCheck = findViewById(R.id.iv_cookies_check);
        notAskCheck = findViewById(R.id.iv_not_ask_check);
        mTvCancel = findViewById(R.id.tv_cancel);

        exitText = findViewById(R.id.tv_exit);
    }

    @Override
    protected void initData() {
        super.initData();
        historyLayout.setOnClickListener(this);
        cacheLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        cookiesLayout.setOnClickListener(this);
        notAskLayout.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        exitText.setOnClickListener(this);
        // Only the do-not-ask box also listens directly, and it shares its row's case in onClick;
        // the other boxes are reached through their rows.
        notAskCheck.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each option toggles in two steps: the box is set to the opposite of the stored flag,
        // then the flag is rewritten as its own negation, so both end on the same value. Setting
        // the box explicitly also overrides the toggle a CompoundButton applies to itself before
        // its click listener runs.
        switch (view.getId()) {
            case R.id.iv_not_ask_check:
            case R.id.ll_not_ask:
                AnalyticsLogger.getInstance(this).logEvent("退出弹窗", "点击不再询问");
                if (AppSettings.isDoNotAskMeAgain(this)) {
                    notAskCheck.setChecked(false);
                } else {
                    notAskCheck.setChecked(true);
                }
                // Reads the flag again after the box was set; for example, stored false gives a
                // ticked box and the flag is saved as true.
                AppSettings.setDoNotAskMeAgain(this, !AppSettings.isDoNotAskMeAgain(this));
                break;
            case R.id.ll_cache:

                AnalyticsLogger.getInstance(this).logEvent("退出弹窗", "点击清空缓存");
                if (AppSettings.isClearCache(this)) {
                    cacheCheck.setChecked(false);
                } else {
                    cacheCheck.setChecked(true);
                }
                AppSettings.setClearCache(this, !AppSettings.isClearCache(this));
                break;
            case R.id.ll_cookies:
                AnalyticsLogger.getInstance(this).logEvent("退出弹窗", "点击清理Cookies");
                if (AppSettings.isClearCookies(this)) {
                    cookiesCheck.setChecked(false);
                } else {
                    cookiesCheck.setChecked(true);
                }
                AppSettings.setClearCookies(this, !AppSettings.isClearCookies(this));

                break;
            case R.id.ll_his:
                AnalyticsLogger.getInstance(this).logEvent("退出弹窗", "点击清空历史");
                if (AppSettings.isClearHistory(this)) {
                    historyCheck.setChecked(false);
                } else {
                    historyCheck.setChecked(true);
                }
                AppSettings.setClearHistory(this, !AppSettings.isClearHistory(this));

                break;
            case R.id.ll_location:
                AnalyticsLogger.getInstance(this).logEvent("退出弹窗", "点击清空位置信息");

                if (AppSettings.isClearLocation(this)) {
                    locationCheck.setChecked(false);
                } else {
                    locationCheck.setChecked(true);
                }
                AppSettings.setClearLocation(this, !AppSettings.isClearLocation(this));
                break;
            // Cancel closes only this dialog, without the finish broadcast and without starting
            // any clearing.
            case R.id.tv_cancel:

                AnalyticsLogger.getInstance(this).logEvent("退出弹窗", "点击取消");
                finish();
                break;
            case R.id.tv_exit:
                AnalyticsLogger.getInstance(this).logEvent("退出弹窗", "点击EXIT");

                // 跳转到动画页面再清除
                if (!AppSettings.isClearHistory(this) &&
                        !AppSettings.isClearCache(this) &&
                        !AppSettings.isClearLocation(this) &&
                        !AppSettings.isClearCookies(this)) {
                    // With all four flags off there is nothing to clear, so only the finish
                    // broadcast is sent and the clearing screen is skipped.
                    sendBroadcast(new Intent("com.tools.dminibrowser.finish.main"));
                } else {
                    // The clearing screen is requested before the finish broadcast goes out and
                    // before this dialog finishes, while this activity is still running.
                    startActivity(new Intent(this, PrivacyClearActivity.class));
                    sendBroadcast(new Intent("com.tools.dminibrowser.finish.main"));
                }
                finish();

                break;
        }
    }

    /**
     * Answers false to the ShowAdFilter check for this dialog.
     */
    @Override
    public boolean allowShowAd() {
        return false;
    }

}
