/*
 * Theme picker showing five color swatches in a vertical RecyclerView, where ThemeAdapter handles
 * the selection and the header and status bar are recolored to match. ButterKnife.bind in
 * setupFromBundle fills the view fields through ThemeActivity_ViewBinding before initThemes uses
 * them, and the adapter reports taps back through onThemeClick.
 */
package com.tools.dminibrowser.ui.activity.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.ThemeAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.ThemeBean;

import app.util.AnalyticsLogger;
import app.util.AppSettings;
import app.util.StatusBarUtils;
import app.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeActivity extends BaseActivity implements ThemeAdapter.OnThemeClickListener {
    @BindView(R.id.rv_theme)
    RecyclerView mRvTheme;
    @BindView(R.id.ll_top)
    LinearLayout mLlTop;

    private List<ThemeBean> themeList;
    private ThemeAdapter themeAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_theme_layout;
    }

    @Override public void setupFromBundle(@Nullable Bundle savedInstanceState) {
        ButterKnife.bind(this);
        AnalyticsLogger.getInstance(getApplicationContext()).logEvent("Theme界面","显示");
        initThemes();
    }

    private void initThemes(){
        themeList = new ArrayList<>();
        // The stored id is read as a list index from 0 to 4: the matching swatch gets flag 1 and
        // the rest get 0, so id 2 marks the third swatch, and an id outside 0 to 4 marks none.
        final int selectedId = AppSettings.getThemeIdSelected(ThemeActivity.this);
        themeList.add(new ThemeBean(R.mipmap.color_1,selectedId==0 ? 1 : 0));
        themeList.add(new ThemeBean(R.mipmap.color_2,selectedId==1 ? 1 : 0));
        themeList.add(new ThemeBean(R.mipmap.color_3,selectedId==2 ? 1 : 0));
        themeList.add(new ThemeBean(R.mipmap.color_4,selectedId==3 ? 1 : 0));
        themeList.add(new ThemeBean(R.mipmap.color_5,selectedId==4 ? 1 : 0));
        themeAdapter = new ThemeAdapter(this,themeList);
        themeAdapter.setListener(this);
        mRvTheme.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mRvTheme.setAdapter(themeAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recolored on each resume so the header matches the current theme color.
        mLlTop.setBackgroundColor(ThemeUtils.getThemeColor());
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        AnalyticsLogger.getInstance(getApplicationContext()).logEvent("Theme界面","点击返回");
        finish();
    }

    @Override
    public void onThemeClick(int position) {
        if (themeAdapter != null) {
            // selectTheme runs before the color is read, so the header and status bar pick up
            // whatever theme it has just applied.
            themeAdapter.selectTheme(position);
            mLlTop.setBackgroundColor(ThemeUtils.getThemeColor());
            StatusBarUtils.setStatusBarColor(ThemeActivity.this, ThemeUtils.getThemeColor());
        }
    }
}
