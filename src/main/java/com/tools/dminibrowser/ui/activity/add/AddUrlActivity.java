/*
 * Lets the user type or pick a URL, normalizes and validates it, then saves it in one of two ways,
 * chosen by the launching intent. The typed text drives both mUrl and a live filter over a
 * recommendation list loaded from a string-array resource. initListeners creates the lists and the
 * adapter, and loadRecommendList depends on them. onNewIntent records the caller's "Favorite" or
 * "AddUrl" extra in source. submitUrl saves a recommendation and returns result 10011 when source
 * is "addUrl", or saves a favorite when it is "favorite".
 */
package com.tools.dminibrowser.ui.activity.add;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelio.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.AddUrlAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.GestureLockModel;

import app.util.AnalyticsLogger;
import app.util.AppSettings;
import app.util.BookmarkRepository;
import app.util.BrowserUtils;
import app.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class AddUrlActivity extends BaseActivity implements TextWatcher, View.OnClickListener, ShowAdFilter, AddUrlAdapter.OnUrlClickListener {

    private ImageView backIcon;
    private EditText urlEditText;
    private RecyclerView mRv;
    private AddUrlAdapter recommendAdapter;
    private TextView addText;
    private View lineView;
    /**
     * Reused buffer handed to the adapter on every keystroke; it is cleared rather than replaced.
     */
    private List<GestureLockModel> filteredList;
    /**
     * Holds the raw field text set by afterTextChanged, or the normalized form after submitUrl,
     * until the next edit.
     */
    private String mUrl = "";
    private LinearLayout mLlTop;
    private TextView recommendTitle;
    private List<GestureLockModel> recommendList;
    /**
     * Empty until an intent extra sets it; submitUrl only saves when it is "addUrl" or "favorite".
     */
    private String source = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_url_layout;
    }

    @Override
    public void setupFromBundle(@Nullable Bundle savedInstanceState) {
        AnalyticsLogger.getInstance(this).logEvent("添加网址界面", "显示");
        // Calling onNewIntent directly applies the launch intent's extras through the same code
        // that handles later intents.
        loadRecommendList();
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // "Favorite" is checked first, so an intent carrying both extras uses it. Removing the
        // extra stops a later replay of the same Intent from setting source again. With neither
        // extra, source keeps its previous value.
        if (intent != null && intent.hasExtra("Favorite")) {
            source = intent.getStringExtra("Favorite");
            intent.removeExtra("Favorite");
        } else if (intent != null && intent.hasExtra("AddUrl")) {
            source = intent.getStringExtra("AddUrl");
            intent.removeExtra("AddUrl");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLlTop.setBackgroundColor(ThemeUtils.getThemeColor());
        recommendTitle.setBackgroundColor(ThemeUtils.getThemeColor());
        recommendTitle.setAlpha(0.3f);
    }

    /**
     * Expects entries such as "x@y": entries without "@" are skipped, the part after the first "@"
     * is passed first and the part before it second, and text after a second "@" is dropped. Must
     * run after initListeners, because it clears recommendList, which is created there.
     */
    private void loadRecommendList() {
        String[] array = getResources().getStringArray(R.array.recommend_add);
        if(array != null && array.length > 0){
            recommendList.clear();
            for(int i = 0; i < array.length; i++){
                if(array[i].contains("@")){
                    recommendList.add(new GestureLockModel(array[i].split("@")[1], array[i].split("@")[0]));
                }
            }

            if(recommendAdapter != null){
                recommendAdapter.setData(recommendList);
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        backIcon = findViewById(R.id.iv_back);
        urlEditText = findViewById(R.id.et_add);
        addText = findViewById(R.id.tv_add);
        lineView = findViewById(R.id.view_line);
        mLlTop = findViewById(R.id.ll_top);
        recommendTitle = findViewById(R.id.tv_recommend);
        backIcon.setOnClickListener(this);
        urlEditText.addTextChangedListener(this);
        addText.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The lists and the adapter are created here rather than in initViews; loadRecommendList
        // and filterRecommend both depend on them existing.
        recommendList = new ArrayList<>();
        filteredList = new ArrayList<>();
        mRv = findViewById(R.id.rv_recommend);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(mLayoutManager);
        // Starts with null data; loadRecommendList fills it with the full recommendation list.
        recommendAdapter = new AddUrlAdapter(this, null);
        recommendAdapter.setOnItemClickListener(this);
        mRv.setAdapter(recommendAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                AnalyticsLogger.getInstance(this).logEvent("添加网址界面", "点击返回");
                finish();
                break;
            case R.id.tv_add:
                AnalyticsLogger.getInstance(this).logEvent("添加网址界面", "点击添加");
                submitUrl();
                break;
        }
    }

    private void submitUrl() {
        // Normalization runs only on non-empty input. mUrl is overwritten, so the normalized value
        // is what gets saved, even though the field still shows the typed text.
        if (!TextUtils.isEmpty(mUrl)) {
            mUrl = BrowserUtils.addWwwPrefix(mUrl);
            mUrl = BrowserUtils.prependHttps(mUrl);
        }
        // On an invalid URL the add button shows the invalid text, and both the button and the
        // underline turn red. Selecting all makes the next keystroke replace the input, and that
        // edit restores the normal styling via onTextChanged.
        if (TextUtils.isEmpty(mUrl) || !BrowserUtils.isHttpUrl(mUrl)) {
            addText.setText(getResources().getString(R.string.invalid_url));
            addText.setTextColor(getResources().getColor(R.color.red));
            lineView.setBackgroundDrawable(getResources().getDrawable(R.color.red));
            urlEditText.selectAll();
            urlEditText.setSelectAllOnFocus(true);
            return;
        }
        // Increments the gesture insert count, then saves the URL as a one-element array and
        // returns result 10011 to the caller.
        if (!TextUtils.isEmpty(source) && source.equals("addUrl")) {
            AppSettings.setGestureInsertCount(this, AppSettings.getGestureInsertCount(this) + 1);
            BookmarkRepository.saveRecommendations(getApplicationContext(), getApplicationContext().getContentResolver(), new
                    String[]{mUrl}, true);
            AnalyticsLogger.getInstance(this).logEvent("添加网址界面", "添加成功");
            Intent intent = new Intent();
            setResult(10011, intent);
            finish();
        } else if (!TextUtils.isEmpty(source) && source.equals("favorite")) {
            BookmarkRepository.saveFavorite(getApplicationContext().getContentResolver(), urlEditText.getText().toString(),mUrl, "");
            AnalyticsLogger.getInstance(this).logEvent("添加网址界面", "添加首页成功");
            finish();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit resets the red invalid-URL styling that submitUrl applied.
        lineView.setBackgroundDrawable(getResources().getDrawable(R.color.color_button_yellow));
        addText.setText(getResources().getString(R.string.add_origin));
        addText.setTextColor(getResources().getColor(R.color.color_button_yellow));
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Typing overwrites any normalized value submitUrl left in mUrl; the add button is shown
        // only while the field is non-empty.
        mUrl = s.toString();
        if (!TextUtils.isEmpty(s)) {
            addText.setVisibility(View.VISIBLE);
        } else {
            addText.setVisibility(View.GONE);
        }
        filterRecommend(s);
    }

    private void filterRecommend(Editable s) {
        filteredList.clear();
        for (int i = 0; i < recommendList.size(); i++) {
            // Case-sensitive substring match on title or URL. Empty text matches every entry,
            // since contains("") is true, so clearing the field restores the full list; "goo"
            // keeps "google" but not "Google".
            if (recommendList.get(i).getTitle().contains(s) || recommendList.get(i).getUrl().contains(s)) {
                filteredList.add(recommendList.get(i));
            }
        }
        if (recommendAdapter != null) {
            recommendAdapter.setData(filteredList);
        }
    }

    @Override
    public void onUrlClick(String url, int position) {
        if(!TextUtils.isEmpty(url)){
            mUrl = url;
            try {
                // setText fires the TextWatcher, which sets mUrl again and narrows the list to
                // entries matching the clicked URL; the selection places the cursor after the
                // text.
                urlEditText.setText(mUrl);
                urlEditText.setSelection(mUrl.length());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean allowShowAd() {
        return false;
    }
}
