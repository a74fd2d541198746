/*
 * Checks the settings screen, SettingActivity, and the screens it leads to: its rows and switches
 * against the stored AppSettings values, the route to making this app the default browser, and the
 * theme choice. Each test resets preferences and opens new activities through ScreenTestSupport.
 * Results from started screens are delivered by hand with receiveResult, so each hand-off in the
 * default-browser flow is an intent read from one shadow and passed to the next screen. Stored
 * values carry across screens, which is how the theme test checks a colour picked in ThemeActivity
 * on a newly opened SettingActivity.
 */
package com.tools.dminibrowser.ui.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.activity.clear.ClearCacheActivity;
import com.tools.dminibrowser.ui.activity.clear.ClearDefaultBrowserActivity;
import com.tools.dminibrowser.ui.activity.clear.ClearDefaultPopActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.util.AppSettings;

import static com.tools.dminibrowser.ui.activity.ScreenTestSupport.*;
import static com.tools.dminibrowser.ui.activity.setting.SettingSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The application context, taken again after the preferences are reset.
     */
    private Context app;

    @Before
    public void fresh() {
        freshPreferences();
        app = RuntimeEnvironment.getApplication();
    }

    /** The menu's Settings entry. */
    private SettingActivity openSettings() {
        return open(SettingActivity.class, new Intent(app, SettingActivity.class));
    }

    @Test
    public void eachRowAndSwitch() {
        SettingActivity settings = openSettings();
        SwitchCompat exit = settings.findViewById(R.id.switch_exit);
        SwitchCompat preload = settings.findViewById(R.id.switch_preload);
        // The exit switch starts checked while DoNotAskMeAgain is off. A tap on its row flips
        // both, so the switch always shows the opposite of the stored flag.
        assertTrue(exit.isChecked());
        // The test does not fix preload's starting state, so later checks compare against its
        // negation.
        boolean preloadOn = preload.isChecked();

        settings.findViewById(R.id.ll_set_exit).performClick();
        assertFalse(exit.isChecked());
        assertTrue(AppSettings.isDoNotAskMeAgain(app));
        // Tapping the switch itself also writes the setting back.
        exit.performClick();
        assertFalse(AppSettings.isDoNotAskMeAgain(app));
        settings.findViewById(R.id.ll_set_preload).performClick();
        assertEquals(!preloadOn, AppSettings.isSwitchPreload(app));
        assertEquals(!preloadOn, preload.isChecked());

        // Clears the flag first, so the assertion shows that the clear-data row sets it.
        AppSettings.setClearCache(app, false);
        settings.findViewById(R.id.ll_clear_data).performClick();
        assertEquals(ClearCacheActivity.class.getName(), next(settings));
        assertTrue(AppSettings.isClearCache(app));

        // With no lock set, the set-password row is shown and starts the manager with
        // SET_PASSWORD.
        assertEquals(android.view.View.VISIBLE, settings.findViewById(R.id.ll_set_password).getVisibility());
        settings.findViewById(R.id.ll_set_password).performClick();
        Intent manager = shadowOf(settings).getNextStartedActivity();
        assertEquals("set_password", manager.getStringExtra("SET_PASSWORD"));

        AppSettings.setGestureLockSet(app, true);
        // A new settings screen is opened after the lock flag is set. It hides the set-password
        // row, and its management row sends MANAGE_PASSWORD.
        settings = openSettings();
        assertEquals(android.view.View.GONE, settings.findViewById(R.id.ll_set_password).getVisibility());
        settings.findViewById(R.id.ll_password_management).performClick();
        manager = shadowOf(settings).getNextStartedActivity();
        assertEquals("manage_password", manager.getStringExtra("MANAGE_PASSWORD"));
    }

    @Test
    public void setAsDefaultBrowserFromTheFirstBackPrompt() {
        // Another browser answers links.
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "org.example.otherbrowser";
        other.activityInfo.name = "org.example.otherbrowser.Main";
        other.activityInfo.applicationInfo = new ApplicationInfo();
        other.activityInfo.applicationInfo.packageName = "org.example.otherbrowser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), other);

        SetDefaultBrowserDialogActivity prompt = open(SetDefaultBrowserDialogActivity.class,
                new Intent(app, SetDefaultBrowserDialogActivity.class));
        prompt.findViewById(R.id.tv_go_set_up).performClick();
        Intent toSettings = shadowOf(prompt).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), toSettings.getComponent().getClassName());

        // Opened with the prompt's intent, settings shows the default switch off and at once
        // starts the screen for clearing the other browser's default.
        SettingActivity settings = open(SettingActivity.class, toSettings);
        assertFalse(((SwitchCompat) settings.findViewById(R.id.switch_set_default)).isChecked());
        Intent clear = shadowOf(settings).getNextStartedActivity();
        assertEquals(ClearDefaultBrowserActivity.class.getName(), clear.getComponent().getClassName());

        ClearDefaultBrowserActivity clearScreen = open(ClearDefaultBrowserActivity.class, clear);
        // Clearing opens the system app-details page for the other browser, named by a "package:"
        // URI.
        clearScreen.findViewById(R.id.tv_clear).performClick();
        Intent system = shadowOf(clearScreen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, system.getAction());
        assertEquals("package:org.example.otherbrowser", system.getDataString());
        // The guide popup starts only after the main looper clock moves 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent guide = shadowOf(clearScreen).getNextStartedActivity();
        assertEquals(ClearDefaultPopActivity.class.getName(), guide.getComponent().getClassName());
        ClearDefaultPopActivity pop = open(ClearDefaultPopActivity.class, guide);
        pop.findViewById(R.id.tv_go_it).performClick();
        assertTrue(pop.isFinishing());

        // Back from the system settings: the guide popup, whose close raises the browser chooser.
        shadowOf(clearScreen).receiveResult(system, 0, new Intent());
        assertEquals(1000, shadowOf(clearScreen).getResultCode());
        shadowOf(settings).receiveResult(clear, 1000, shadowOf(clearScreen).getResultIntent());
        // Settings answers that result with a popup. Closing it starts an ACTION_VIEW chooser and
        // stores set_default_browser_true in the default preferences file, named after the package
        // plus "_preferences" (mode 0 is private).
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.iv_close).performClick();
        idle();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chooser.getAction());
        assertTrue(app.getSharedPreferences(app.getPackageName() + "_preferences", 0).getBoolean("set_default_browser_true", false));
    }

    /**
     * RecyclerView creates view holders only during layout. The list is measured 1000 wide, up to
     * 5000 high, and laid out at that height, so position i has a holder; before that,
     * findViewHolderForAdapterPosition returns null.
     */
    private static android.view.View theme(RecyclerView list, int i) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(5000, android.view.View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void chosenThemeColoursTheBars() {
        ThemeActivity themes = open(ThemeActivity.class, new Intent(app, ThemeActivity.class));
        RecyclerView list = themes.findViewById(R.id.rv_theme);
        // Five themes are offered; tapping position 3 stores theme id 3.
        assertEquals(5, list.getAdapter().getItemCount());
        theme(list, 3).performClick();
        assertEquals(3, AppSettings.getThemeIdSelected(app));
        // The top bar takes the new colour at once, and a second pick replaces it on the same
        // screen.
        assertEquals(0xffD01623, ((ColorDrawable) themes.findViewById(R.id.ll_top).getBackground()).getColor());
        theme(list, 1).performClick();
        assertEquals(0xff4ED8F2, ((ColorDrawable) themes.findViewById(R.id.ll_top).getBackground()).getColor());

        // Other screens take the colour when they come up.
        SettingActivity settings = openSettings();
        assertEquals(0xff4ED8F2, ((ColorDrawable) settings.findViewById(R.id.ll_top).getBackground()).getColor());
    }
}
