/*
 * Confirmation dialog for deleting downloads, opened by AgentDownloadActivity with a DELETE extra
 * of "all" or "item". A toggle image decides whether source files are removed too. The delete
 * button returns result code 11001 with one of four extras: All, Item, All_No_Source or
 * Item_No_Source. Closing or cancelling finishes without setting a result, and the mode survives
 * recreation through the saved instance state.
 */
package com.tools.dminibrowser.ui.activity.download;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelio.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.base.BaseActivity;

import app.util.AnalyticsLogger;

public class DeleteDialogActivity extends BaseActivity implements View.OnClickListener, ShowAdFilter {

    private View mViewClose;
    private TextView mTvCancel;
    private ImageView ivSelect;
    private TextView tvDelete;
    /**
     * Holds "all" or "item"; any other value makes the delete button finish without a result.
     */
    private String deleteMode = "";


    @Override
    public int getLayoutId() {
        return R.layout.activity_delete_dialog_layout;
    }


    @Override
    public void setupFromBundle(@Nullable Bundle savedInstanceState) {
        AnalyticsLogger.getInstance(DeleteDialogActivity.this).logEvent("删除下载文件弹窗", "显示");
        // Reads the mode from the launch intent first; a value in the saved state, when present,
        // then replaces it.
        onNewIntent(getIntent());
        if (savedInstanceState != null && savedInstanceState.containsKey("DELETE")) {
            deleteMode = savedInstanceState.getString("DELETE");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("DELETE", deleteMode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            if (intent.hasExtra("DELETE")) {
                deleteMode = intent.getStringExtra("DELETE");
                // The extra is removed after reading, so a later read of the same intent leaves
                // deleteMode as it is.
                intent.removeExtra("DELETE");
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        mViewClose = findViewById(R.id.view_close);
        mViewClose.setOnClickListener(this);
        ivSelect = findViewById(R.id.iv_sel);
        ivSelect.setOnClickListener(this);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);
        tvDelete = findViewById(R.id.tv_delete);
        tvDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_close:
            case R.id.tv_cancel:
                AnalyticsLogger.getInstance(DeleteDialogActivity.this).logEvent("删除下载文件弹窗", "点击关闭");
                finish();
                break;
            case R.id.tv_delete:
                // The tag is only ever set from the literals SEL and UNSEL, so this reference
                // comparison matches them. Ticked means source files are deleted too; unticked or
                // never touched means only list entries go.
                if (ivSelect.getTag() != null && ivSelect.getTag() == "SEL") {
                    // 选中删除源文件
                    if (!TextUtils.isEmpty(deleteMode) && deleteMode.equals("all")) {
                        setResult(11001, new Intent().putExtra("All", "all"));
                    } else if (!TextUtils.isEmpty(deleteMode) && deleteMode.equals("item")) {
                        setResult(11001, new Intent().putExtra("Item", "item"));
                    }
                    finish();
                } else {
                    // 不删除源文件
                    if (!TextUtils.isEmpty(deleteMode) && deleteMode.equals("all")) {
                        setResult(11001, new Intent().putExtra("All_No_Source", "all_no_source"));
                    } else if (!TextUtils.isEmpty(deleteMode) && deleteMode.equals("item")) {
                        setResult(11001, new Intent().putExtra("Item_No_Source", "item_no_source"));
                    }
                    finish();
                }
                break;
            case R.id.iv_sel:
                // The tag starts null, meaning unticked, and the first tap ticks it. After that,
                // taps switch between SEL and UNSEL, and the image changes to match.
                if (ivSelect.getTag() == null) {
                    AnalyticsLogger.getInstance(DeleteDialogActivity.this).logEvent("删除下载文件弹窗", "点击选中删除源文件");
                    ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
                    ivSelect.setTag("SEL");
                } else {
                    if (ivSelect.getTag() == "SEL") {
                        AnalyticsLogger.getInstance(DeleteDialogActivity.this).logEvent("删除下载文件弹窗", "点击不删除源文件");
                        ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
                        ivSelect.setTag("UNSEL");
                    } else if (ivSelect.getTag() == "UNSEL") {
                        AnalyticsLogger.getInstance(DeleteDialogActivity.this).logEvent("删除下载文件弹窗", "点击选中删除源文件");
                        ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
                        ivSelect.setTag("SEL");
                    }
                }
                break;
        }
    }

    @Override
    public boolean allowShowAd() {
        return false;
    }
}
