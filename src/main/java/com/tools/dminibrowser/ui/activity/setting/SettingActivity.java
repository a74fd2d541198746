/*
 * Settings screen that ties rows and switches to preferences stored in AppSettings and to other
 * screens, logging each action through AnalyticsLogger. Views are found in initViews and get
 * listeners in initData. setupFromBundle then inflates the default-browser guide popup, loads the
 * exit and preload switches and handles the launch intent. Setting the default browser goes
 * through checkDefaultBrowser: if a default exists it opens ClearDefaultBrowserActivity and
 * continues in onActivityResult; otherwise it shows the dimmed guide popup, whose close callback
 * arms the success toast shown in onDestroy.
 */
package com.tools.dminibrowser.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welvelio.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.activity.clear.ClearCacheActivity;
import com.tools.dminibrowser.ui.activity.clear.ClearDefaultBrowserActivity;

import app.util.AnalyticsLogger;
import app.util.AppSettings;
import app.util.BrowserUtils;
import app.util.PopupHelper;
import app.util.ThemeUtils;
import app.util.ToastHelper;

public class SettingActivity extends BaseActivity
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ShowAdFilter {
	public static final String TAG = "SettingActivity";

	private LinearLayout clearDataLayout;
	private LinearLayout setDefaultLayout;
	private LinearLayout setPasswordLayout;
	private LinearLayout passwordManagementLayout;
    private LinearLayout setPreloadLayout;
    private SwitchCompat preloadSwitch;

	private LinearLayout mainSettingLayout;
	/**
	 * Set by onDefaultBrowserSet when the guide popup closes; onDestroy shows the success toast
	 * only while this is true and the app really is the default, then clears it.
	 */
	private boolean defaultBrowserSet = false;
	private PopupWindow mPopupWindow;
	/**
	 * Inflated once in initPopupView and reused each time the guide popup is shown, so its close
	 * button keeps the one listener set there.
	 */
	private View popView;

	private ImageView closePopupImage;
	private ImageView backImage;
	private LinearLayout mLlTop;
	private SwitchCompat exitSwitch;
	private SwitchCompat setDefaultSwitch;
	private LinearLayout setExitLayout;

	@Override
	public int getLayoutId() {
		return R.layout.activity_setting_layout;
	}

	@Override
	public void setupFromBundle(@Nullable Bundle savedInstanceState) {
		AnalyticsLogger.getInstance(this).logEvent(  "设置默认清理页面" , "显示");
		initPopupView();
		exitSwitch.setChecked(!AppSettings.isDoNotAskMeAgain(this));
        preloadSwitch.setChecked(AppSettings.isSwitchPreload(this));
        // Sends the launch intent down the same path as later intents, so a SET_UP_BROWSER extra
        // on first launch also starts the default-browser flow.
        onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (null != intent && intent.hasExtra("SET_UP_BROWSER")) {
			// The extra is removed so that the same intent, read again through getIntent, does not
			// restart the flow.
			intent.removeExtra("SET_UP_BROWSER");
			// Posted to the view's queue so the popup, which is anchored on mainSettingLayout,
			// opens only after that view has been attached and laid out.
			mainSettingLayout.post(new Runnable() {
				@Override
				public void run() {
					checkDefaultBrowser();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed on every resume because the default browser may have changed while this
		// screen was paused, for example in ClearDefaultBrowserActivity.
		refreshDefaultBrowserSwitch();
		// Exactly one password row is visible: management once a gesture lock exists, setup
		// otherwise.
		if (AppSettings.isGestureLockSet(this)) {
			passwordManagementLayout.setVisibility(View.VISIBLE);
			setPasswordLayout.setVisibility(View.GONE);
		}else {
			passwordManagementLayout.setVisibility(View.GONE);
			setPasswordLayout.setVisibility(View.VISIBLE);
		}
		mLlTop.setBackgroundColor(ThemeUtils.getThemeColor());
	}

	private void refreshDefaultBrowserSwitch() {
		// Checked only when a default browser package is recorded and it equals this app's
		// package; an empty value leaves the switch unchecked.
		if (!TextUtils.isEmpty(BrowserUtils.getDefaultBrowserPackage(this))&&BrowserUtils.getDefaultBrowserPackage(this).equals(getPackageName())) {
			setDefaultSwitch.setChecked(true);
		}else {
			setDefaultSwitch.setChecked(false);
		}
	}

	private void initPopupView() {
		// Inflated with a null parent because the view becomes the content of a popup window, not
		// part of this layout.
		popView = LayoutInflater.from(this).inflate(R.layout.show_set_default_browser_layout, null);
		closePopupImage = (ImageView) popView.findViewById(R.id.iv_close);
		closePopupImage.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		super.initViews();
		setDefaultLayout = (LinearLayout) findViewById(R.id.ll_set_default);
		clearDataLayout = (LinearLayout) findViewById(R.id.ll_clear_data);
		mainSettingLayout = (LinearLayout) findViewById(R.id.ll_main_setting);
		passwordManagementLayout = (LinearLayout) findViewById(R.id.ll_password_management);
		setPasswordLayout = (LinearLayout) findViewById(R.id.ll_set_password);

		mLlTop = (LinearLayout) findViewById(R.id.ll_top);

		backImage = (ImageView) findViewById(R.id.iv_back);

		exitSwitch = (SwitchCompat) findViewById(R.id.switch_exit);
		preloadSwitch = (SwitchCompat) findViewById(R.id.switch_preload);
		setDefaultSwitch = (SwitchCompat) findViewById(R.id.switch_set_default);
		setExitLayout = (LinearLayout) findViewById(R.id.ll_set_exit);
        setPreloadLayout = (LinearLayout) findViewById(R.id.ll_set_preload);
	}

	@Override
	protected void initData() {
		super.initData();
		setDefaultLayout.setOnClickListener(this);
		clearDataLayout.setOnClickListener(this);
		passwordManagementLayout.setOnClickListener(this);
		setPasswordLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);

		exitSwitch.setOnCheckedChangeListener(this);
        preloadSwitch.setOnCheckedChangeListener(this);
		// The default-browser switch gets a click listener rather than a checked-change one, so
		// its toggled state is never saved; onResume resets it from the real default.
		setDefaultSwitch.setOnClickListener(this);
		// Rows and switches share these listeners; a row tap flips its switch in code, and that
		// flip also fires onCheckedChanged.
		setExitLayout.setOnClickListener(this);
        setPreloadLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_set_default:
				AnalyticsLogger.getInstance(this).logEvent(  "设置默认清理页面" , "设置默认浏览器");
				checkDefaultBrowser();
				break;
			case R.id.ll_clear_data:
				AnalyticsLogger.getInstance(this).logEvent(  "设置默认清理页面" , "清理数据");
				AppSettings.setClearCache(this,true);
				AppSettings.setClearHistory(this,true);
				startActivity(new Intent(this, ClearCacheActivity.class));
				break;
			case R.id.ll_password_management:
				AnalyticsLogger.getInstance(this).logEvent(  "设置默认清理页面" , "点击密码管理");
				startActivity(new Intent(this, PasswordManagerActivity.class).putExtra("MANAGE_PASSWORD", "manage_password"));
				break;
			case R.id.ll_set_password:
				AnalyticsLogger.getInstance(this).logEvent(  "设置默认清理页面" , "点击设置密码");
				startActivity(new Intent(this, PasswordManagerActivity.class).putExtra("SET_PASSWORD", "set_password"));
				break;
			case R.id.iv_close:
				AnalyticsLogger.getInstance(this).logEvent(  "always引导pop" , "关闭按钮");
				PopupHelper.dismissPopup();
				break;
			case R.id.iv_back:
				AnalyticsLogger.getInstance(this).logEvent(  "设置默认清理页面" , "点击返回");
				finish();
				break;
			case R.id.ll_set_exit:
				AnalyticsLogger.getInstance(this).logEvent(  "设置默认清理页面" , "点击是否显示退出弹窗");
				// The current checked state is stored before the flip: checked true stores true
				// and then unchecks, and onCheckedChanged then stores !false, which is true again,
				// so both paths agree.
				AppSettings.setDoNotAskMeAgain(this, exitSwitch.isChecked());
				exitSwitch.setChecked(!exitSwitch.isChecked());
                break;
            case R.id.ll_set_preload:
                if (preloadSwitch.isChecked()) {
                    AnalyticsLogger.getInstance(this).logEvent(  "设置默认清理页面" , "关闭预加载");
                }else {
                    AnalyticsLogger.getInstance(this).logEvent(  "设置默认清理页面" , "打开预加载");
                }
				// The new value !checked is stored, then the flip fires onCheckedChanged, which
				// logs and stores that same value a second time.
				AppSettings.setSwitchPreload(this, !preloadSwitch.isChecked());
                preloadSwitch.setChecked(!preloadSwitch.isChecked());
                break;
			case R.id.switch_set_default:
				AnalyticsLogger.getInstance(this).logEvent(  "设置默认清理页面" , "设置默认浏览器switch");
				checkDefaultBrowser();
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.switch_exit:
				AnalyticsLogger.getInstance(this).logEvent(  "设置默认清理页面" , "点击是否显示退出弹窗");
				AppSettings.setDoNotAskMeAgain(this, !isChecked);
				break;
            case R.id.switch_preload:
                if (isChecked) {
                    AnalyticsLogger.getInstance(this).logEvent(  "设置默认清理页面" , "打开预加载");
                }else {
                    AnalyticsLogger.getInstance(this).logEvent(  "设置默认清理页面" , "关闭预加载");
                }
                AppSettings.setSwitchPreload(this, isChecked);
		}
	}

	/**
	 * When any default exists, the user is sent to ClearDefaultBrowserActivity with request 1000,
	 * and the guide follows from onActivityResult; the extra event records that the default is
	 * another app. When none exists, the guide popup opens directly, but not while the activity is
	 * finishing.
	 */
	private void checkDefaultBrowser() {
		if (!TextUtils.isEmpty(BrowserUtils.getDefaultBrowserPackage(this))) {
			AnalyticsLogger.getInstance(this).logEvent(  "设置默认浏览器" , "有默认浏览器");
			startActivityForResult(new Intent(this, ClearDefaultBrowserActivity.class), 1000);
			if (!BrowserUtils.getDefaultBrowserPackage(this).equals(this.getPackageName())) {
				AnalyticsLogger.getInstance(this).logEvent(  "设置默认浏览器" , "默认有别的浏览器");
			}
		} else {
			AnalyticsLogger.getInstance(this).logEvent(  "设置默认浏览器" , "没有默认浏览器");
			if (TextUtils.isEmpty(BrowserUtils.getDefaultBrowserPackage(this))|| !BrowserUtils.getDefaultBrowserPackage(this).equals(getPackageName())) {
				if (!isFinishing()) {
					// Closing the popup is treated as success: the callback marks this app as the
					// default.
					mPopupWindow = PopupHelper.showDimmed(this, mainSettingLayout, popView,
							new PopupHelper.CloseCallback() {
								@Override
								public void close() {
									onDefaultBrowserSet();
								}
							});
				}
			}
		}
	}

	private void onDefaultBrowserSet() {
		// Asks BrowserUtils to make this app the default, logs the event, stores the flag and arms
		// the toast in onDestroy.
		BrowserUtils.setDefaultBrowser(this);
		AnalyticsLogger.getInstance(this).logEvent(  "默认浏览器" , "设置成功");
		AppSettings.setDefaultBrowserTrue(this,true);
		defaultBrowserSet = true;
	}

	@Override protected void onDestroy() {
		// The toast uses the application context because this activity is being destroyed;
		// checking the real default first means a choice that did not take effect shows no toast.
		if (defaultBrowserSet&&!TextUtils.isEmpty(BrowserUtils.getDefaultBrowserPackage(this))&&BrowserUtils.getDefaultBrowserPackage(this).equals(this.getPackageName())) {
			ToastHelper.showShort(this.getApplicationContext(), R.string.set_as_defalut_browser_succeed);
			defaultBrowserSet = false;
		}
		super.onDestroy();
	}

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		// Acts on result code 1000 from ClearDefaultBrowserActivity: if this app is still not the
		// default, the guide popup opens with the same success callback as in checkDefaultBrowser.
		if ((resultCode == 1000)){
			if ((TextUtils.isEmpty(BrowserUtils.getDefaultBrowserPackage(this))|| !BrowserUtils.getDefaultBrowserPackage(this).equals(getPackageName()))
					&&this!=null&&!isFinishing()) {
				mPopupWindow = PopupHelper.showDimmed(this, mainSettingLayout, popView,
						new PopupHelper.CloseCallback() {
							@Override
							public void close() {
								onDefaultBrowserSet();
							}
						});
			}
		}
    }

    @Override
    public boolean allowShowAd() {
		// Returning false makes this screen report, through ShowAdFilter, that ads are not allowed
		// here.
		return false;
    }

}
