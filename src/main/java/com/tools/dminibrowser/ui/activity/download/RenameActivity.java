/*
 * Lets the user edit a name passed in by the launching screen and returns the edited name as an
 * activity result. The launching intent carries the name under one of four extra keys. onNewIntent
 * picks the key and records which one in renameType, and for every key except the bookmark one it
 * splits off the extension so only the base name is editable. onClick on save reads renameType to
 * choose the result code and extra key, appends the stored extension again, and falls back to the
 * original name when the field is blank. initViews must have run before onNewIntent, because
 * onNewIntent writes into etRename.
 */
package com.tools.dminibrowser.ui.activity.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelio.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import app.util.ThemeUtils;
import app.util.AnalyticsLogger;

public class RenameActivity extends BaseActivity implements View.OnClickListener, ShowAdFilter {
    private ImageView ivBack;
    private TextView tvSave;
    private EditText etRename;
    private String mTitle;
    private LinearLayout mLlTop;
    /**
     * Set by onNewIntent to "download", "bookmark", "completed" or "download111". onClick compares
     * it against these to pick the result and sets no result while it is null.
     */
    private String renameType;
    /**
     * The suffix cut from mTitle, starting at its first dot, or empty when there is no dot; only
     * splitFileExtension assigns it.
     */
    private String fileExtension;

    @Override
    public boolean allowShowAd() {
        // Returning false opts this screen out of ads through ShowAdFilter.
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rename_layout;
    }

    @Override
    public void setupFromBundle(@Nullable Bundle savedInstanceState) {
        AnalyticsLogger.getInstance(this).logEvent("重命名界面","显示");
        // Routing the first launch through onNewIntent makes the initial intent and later
        // redeliveries parse their extras the same way.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra("TitleApk")) {
            mTitle = intent.getStringExtra("TitleApk");
            // The extra is removed once read, so this intent no longer matches the branch if it is
            // handled again.
            intent.removeExtra("TitleApk");
            renameType = "download";

            splitFileExtension();


            //重命名的名称 不包含文件扩展名
            if (!TextUtils.isEmpty(mTitle)) {
                etRename.setText(mTitle);
            }
        } else if (intent != null && intent.hasExtra("BookMarks")) {
            mTitle = intent.getStringExtra("BookMarks");
            intent.removeExtra("BookMarks");
            renameType = "bookmark";
            if (!TextUtils.isEmpty(mTitle)) {
                etRename.setText(mTitle);
            }
        } else if (intent != null && intent.hasExtra("DownloadTitle")) {
            mTitle = intent.getStringExtra("DownloadTitle");
            intent.removeExtra("DownloadTitle");
            renameType = "completed";

            splitFileExtension();

            if (!TextUtils.isEmpty(mTitle)) {
                etRename.setText(mTitle);
            }
        } else if (intent != null && intent.hasExtra("TitleApk111")) {
            mTitle = intent.getStringExtra("TitleApk111");
            intent.removeExtra("TitleApk111");
            renameType = "download111";
            splitFileExtension();
            if (!TextUtils.isEmpty(mTitle)) {
                etRename.setText(mTitle);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLlTop.setBackgroundColor(ThemeUtils.getThemeColor());
    }

    /**
     * Splits at the first dot, not the last: "song.mp3" gives mTitle "song" and extension ".mp3",
     * while "a.tar.gz" gives "a" and ".tar.gz". A null title or one without a dot leaves mTitle
     * unchanged and the extension empty.
     */
    private void splitFileExtension() {
        fileExtension = "";
        // 将文件名和扩展名拆分
        if (mTitle != null && mTitle.contains(".")) {
            int index = mTitle.indexOf(".");
            fileExtension = mTitle.substring(index);
            if (fileExtension == null) {
                fileExtension = "";
            }
            mTitle = mTitle.substring(0, index);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvSave = (TextView) findViewById(R.id.tv_save);
        etRename = (EditText) findViewById(R.id.et_rename);
        mLlTop = (LinearLayout) findViewById(R.id.ll_top);

        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    /**
     * Returns true only when the keyboard was actually hidden. Any exception, including one caused
     * by there being no focused view, is printed and yields false.
     */
    private boolean hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                AnalyticsLogger.getInstance(this).logEvent("重命名界面","点击返回");
                finish();
                break;
            case R.id.tv_save:
                AnalyticsLogger.getInstance(this).logEvent("重命名界面","保存密码");
                // Each branch trims the input. Saving with a blank field returns the unedited base
                // name, plus its extension where one was split off.
                if (!TextUtils.isEmpty(renameType) && renameType.equals("download")) {
                    //重命名是下载内容
                    if (!TextUtils.isEmpty(etRename.getText().toString().trim())) {
                        // For example, typing " report " for "song.mp3" returns "report.mp3" under
                        // result code 100.
                        setResult(100, new Intent().putExtra("RenameApk", etRename.getText().toString().trim() + fileExtension));
                    } else {
                        setResult(100, new Intent().putExtra("RenameApk", mTitle + fileExtension));
                    }
                } else if (!TextUtils.isEmpty(renameType) && renameType.equals("bookmark")) {
                    //重命名是书签内容
                    if (!TextUtils.isEmpty(etRename.getText().toString().trim())) {
                        // Bookmark names never had an extension split off, so the trimmed text is
                        // returned as it is.
                        setResult(33, new Intent().putExtra("bookTitle", etRename.getText().toString().trim()));
                    } else {
                        setResult(33, new Intent().putExtra("bookTitle", mTitle));
                    }
                } else if (!TextUtils.isEmpty(renameType) && renameType.equals("completed")) {
                    //重命名是下载完成的内容
                    if (!TextUtils.isEmpty(etRename.getText().toString().trim())) {
                        setResult(11002, new Intent().putExtra("RenameCom", etRename.getText().toString().trim() + fileExtension));
                    } else {
                        setResult(11002, new Intent().putExtra("RenameCom", mTitle + fileExtension));
                    }
                } else if (!TextUtils.isEmpty(renameType) && renameType.equals("download111")) {
                    //重命名是下载内容
                    if (!TextUtils.isEmpty(etRename.getText().toString().trim())) {
                        setResult(101, new Intent().putExtra("RenameApk", etRename.getText().toString().trim() + fileExtension));
                    } else {
                        setResult(101, new Intent().putExtra("RenameApk", mTitle + fileExtension));
                    }
                }
                // Runs before finish so the focused view's window token can still be looked up.
                hideKeyboard();
                finish();
                break;
        }
    }
}
