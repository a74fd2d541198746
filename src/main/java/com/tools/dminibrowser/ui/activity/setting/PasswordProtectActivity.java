/*
 * Lets the user pick a month and day on two wheel pickers and, on Done, either returns the date as
 * an "MM-dd" string to the caller or saves it through AppSettings, depending on which extra
 * launched the screen. setupFromBundle builds the date range, fills the month and day lists, binds
 * them to the pickers at June 15, and then reads the launch extra. The pickers and
 * selectedCalendar share state: each selection writes into selectedCalendar, and a month change
 * rebuilds the day list from it so only days of that month can be picked. Cancel and Back return
 * result code 20001 with no extras.
 */
package com.tools.dminibrowser.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.views.PickerView;

import app.util.AnalyticsLogger;
import app.util.AppSettings;
import app.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class PasswordProtectActivity extends BaseActivity implements View.OnClickListener {
    private PickerView monthPickerView, dayPickerView;
    private final String dateFormat = "MM-dd";
    private ArrayList<String> monthNames, dayNames;
    // month, day
    private int minMonth, minDay, maxMonth, maxDay;
    /**
     * selectedCalendar holds the picked date, and only its month and day are read when Done
     * formats it with dateFormat. startCalendar is the range start and sets the length of the
     * first day list.
     */
    private Calendar startCalendar, selectedCalendar = Calendar.getInstance();
    /**
     * Bit mask of SCROLLTYPE values, 1 + 2 + 4 = 7, so every flag is set; updateScrollState checks
     * only the MONTH and DAY bits.
     */
    private int scrollFlags = SCROLLTYPE.YEAR.value + SCROLLTYPE.MONTH.value + SCROLLTYPE.DAY.value;
    private TextView tvDone;
    private TextView mTvCancel;
    /**
     * Value of whichever launch extra was found; it stays empty when none was, which sends Done to
     * the default save branch.
     */
    private String launchSource = "";


    @Override
    public void setupFromBundle(@Nullable Bundle savedInstanceState) {
        AnalyticsLogger.getInstance(this).logEvent("密码保护界面", "显示");

        // Order matters: minDay must be set before the day list is built from it, and the lists
        // must be bound to the pickers before the listeners are attached.
        initDateRange();
        initPickerData();
        setupPickerListeners();
        // Reuses the new-intent handling to read the launch extra from the starting intent.
        onNewIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras are checked in this order and only the first one present is used; it is removed
        // so a later pass over the same intent does not read it again.
        if (intent != null && intent.hasExtra("FORGOT_PASSWORD")) {
            launchSource = intent.getStringExtra("FORGOT_PASSWORD");
            intent.removeExtra("FORGOT_PASSWORD");
        } else if (intent != null && intent.hasExtra("SET_UP_COM")) {
            launchSource = intent.getStringExtra("SET_UP_COM");
            intent.removeExtra("SET_UP_COM");
        } else if (intent != null && intent.hasExtra("MANAGE_SET_PASS")) {
            launchSource = intent.getStringExtra("MANAGE_SET_PASS");
            intent.removeExtra("MANAGE_SET_PASS");
        } else if (intent != null && intent.hasExtra("RESET_BIRTH_PROTECT")) {
            launchSource = intent.getStringExtra("RESET_BIRTH_PROTECT");
            intent.removeExtra("RESET_BIRTH_PROTECT");
        }

    }

    private void setupPickerListeners() {
        monthPickerView.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // The day is saved and DAY_OF_MONTH set to 1 before the month changes, so a day
                // past the new month's end cannot roll the date forward: from Jan 31, picking
                // "Feb" gives Feb 1, then the day is clamped to min(31, 29) = 29 because the year
                // is 2000.
                int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
                selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
                // The month number is treated as 1-based, so subtracting 1 gives Calendar's
                // zero-based MONTH.
                selectedCalendar.set(Calendar.MONTH, DateTimeUtils.monthNameToNumber(text) - 1);
                selectedCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                refreshDayNames();
            }
        });

        dayPickerView.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // Day labels are two-digit strings such as "07", which parseInt reads as 7.
                selectedCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text));
            }
        });
    }

    private void initDateRange() {
        startCalendar = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        startCalendar.setTime(DateTimeUtils.parseDate("01-01", dateFormat));
        endCal.setTime(DateTimeUtils.parseDate("12-30", dateFormat));
        minMonth = 1;
        // minDay is both the first day label and the offset from a day to its list index.
        minDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        maxMonth = 12;
        maxDay = endCal.get(Calendar.DAY_OF_MONTH);
        // The selection starts at the range start; bindPickerData moves it to the shown date.
        selectedCalendar.setTime(startCalendar.getTime());
        // A leap year, so February offers day 29.
        selectedCalendar.set(Calendar.YEAR, 2000);
    }

    /**
     * Rebuilds dayNames from minDay up to the selected month's real length and reselects the same
     * day; the month listener has already clamped the day, so the index day - minDay stays inside
     * the list, e.g. day 15 with minDay 1 selects index 14.
     */
    private void refreshDayNames() {
        int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        dayNames.clear();
        for (int i = minDay; i <= selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); ++i) {
            dayNames.add(formatTwoDigits(i));
        }
        dayPickerView.setData(dayNames);
        dayPickerView.setSelected(day - minDay);
    }

    private void initPickerData() {
        resetPickerLists();
        monthNames.add("Jan");
        monthNames.add("Feb");
        monthNames.add("Mar");
        monthNames.add("Apr");
        monthNames.add("May");
        monthNames.add("Jun");
        monthNames.add("Jul");
        monthNames.add("Aug");
        monthNames.add("Sep");
        monthNames.add("Oct");
        monthNames.add("Nov");
        monthNames.add("Dec");

        // The limit comes from startCalendar's month, which is January, so the list starts as "01"
        // to "31". refreshDayNames rebuilds it for the selected month.
        for (int i = minDay; i <= startCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); ++i) {
            dayNames.add(formatTwoDigits(i));
        }

        bindPickerData();
    }

    /**
     * Pads single digits with a leading zero, so 7 becomes "07" and 12 stays "12".
     */
    private String formatTwoDigits(int input) {
        return input < 10 ? "0" + String.valueOf(input) : String.valueOf(input);
    }

    private void bindPickerData() {
        monthPickerView.setData(monthNames);
        dayPickerView.setData(dayNames);
        // These are list indexes: 5 is "Jun" and 14 is "15". The selection follows what is shown.
        monthPickerView.setSelected(5);
        dayPickerView.setSelected(14);
        // Calendar months are zero-based, so MONTH 5 is June, matching the picker.
        selectedCalendar.set(Calendar.MONTH, 5);
        selectedCalendar.set(Calendar.DAY_OF_MONTH, 15);
        // Rebuilds the day list for June, 30 days long, and selects index 14 again.
        refreshDayNames();
        updateScrollState();
    }

    /**
     * A picker scrolls only when it has more than one item and its bit is set in scrollFlags, e.g.
     * 7 & MONTH (2) equals 2.
     */
    private void updateScrollState() {
        monthPickerView.setCanScroll(monthNames.size() > 1 && (scrollFlags & SCROLLTYPE.MONTH.value) == SCROLLTYPE.MONTH.value);
        dayPickerView.setCanScroll(dayNames.size() > 1 && (scrollFlags & SCROLLTYPE.DAY.value) == SCROLLTYPE.DAY.value);
    }

    /**
     * Creates the lists on first use and empties them otherwise, so refilling does not append
     * duplicates.
     */
    private void resetPickerLists() {
        if (monthNames == null) {
            monthNames = new ArrayList<>();
        }
        if (dayNames == null) {
            dayNames = new ArrayList<>();
        }
        monthNames.clear();
        dayNames.clear();
    }

    @Override
    protected void initViews() {
        super.initViews();
        monthPickerView = (PickerView) findViewById(R.id.month_pv);
        dayPickerView = (PickerView) findViewById(R.id.day_pv);
        tvDone = (TextView) findViewById(R.id.tv_done);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        // Both buttons go to onClick, which picks the action by view id.
        tvDone.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_done:
                AnalyticsLogger.getInstance(this).logEvent("密码保护界面", "点击Done");
                // forgot_password only hands the date back with code 10008 under "Input_Protect";
                // nothing is saved on this path.
                if (!TextUtils.isEmpty(launchSource) && launchSource.equals("forgot_password")) {
                    AnalyticsLogger.getInstance(this).logEvent("密码保护界面", "忘记密码进来的点击Done");
                    PasswordProtectActivity.this.setResult(10008,
                            new Intent().putExtra("Input_Protect", DateTimeUtils.formatDate(selectedCalendar.getTime(), dateFormat)));
                } else if (!TextUtils.isEmpty(launchSource) && launchSource.equals("manage_set_pass")) {
                    // manage_set_pass saves the date and returns 20001 with MANAGE_SUCCEED, the
                    // extra that tells it apart from the plain 20001 sent by Cancel and Back.
                    AnalyticsLogger.getInstance(this).logEvent("密码保护界面", "设置界面设置密码");
                    AppSettings.setPasswordProtectQuestion(PasswordProtectActivity.this, DateTimeUtils.formatDate(selectedCalendar.getTime(), dateFormat));//保存密码设置好的时间
                    PasswordProtectActivity.this.setResult(20001,
                            new Intent().putExtra("MANAGE_SUCCEED", "manage_succeed"));
                } else if (!TextUtils.isEmpty(launchSource) && launchSource.equals("reset_birth_protect")) {
                    // reset_birth_protect saves the date and returns 20002 with an empty intent.
                    AnalyticsLogger.getInstance(this).logEvent("密码保护界面", "设置密码进来的点击Done");
                    AppSettings.setPasswordProtectQuestion(PasswordProtectActivity.this, DateTimeUtils.formatDate(selectedCalendar.getTime(), dateFormat));//保存密码设置好的时间
                    PasswordProtectActivity.this.setResult(20002, new Intent());
                } else {
                    // Any other or empty source saves the date without setting a result.
                    AnalyticsLogger.getInstance(this).logEvent("密码保护界面", "设置密码进来的点击Done");
                    AppSettings.setPasswordProtectQuestion(PasswordProtectActivity.this, DateTimeUtils.formatDate(selectedCalendar.getTime(), dateFormat));//保存密码设置好的时间
                }
                PasswordProtectActivity.this.finish();
                break;
            case R.id.tv_cancel:
                AnalyticsLogger.getInstance(this).logEvent("密码保护界面", "点击返回");
                PasswordProtectActivity.this.setResult(20001, new Intent());
                PasswordProtectActivity.this.finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed so it is in place when the activity
        // finishes.
        PasswordProtectActivity.this.setResult(20001, new Intent());
        super.onBackPressed();
        PasswordProtectActivity.this.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_password_protect_layout;
    }

    /**
     * Bit flags with values 1, 2 and 4, so adding them gives the same mask as OR-ing them.
     */
    enum SCROLLTYPE {
        YEAR(1 << 0),
        MONTH(1 << 1),
        DAY(1 << 2);
        public int value;

        SCROLLTYPE(int i) {
            value = i;
        }
    }
}
