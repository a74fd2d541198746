/*
 * Search and address entry screen that returns what the user typed or picked to its caller with
 * result code 87 and a Query extra. Every text change stores the text in query, restarts both
 * cursor loaders filtered by it, and flips mTvCancel between a go label and a cancel label. That
 * label is the state both submit paths check before putting anything in the result. The history
 * loader feeds the list through SearchCursorAdapter. A popup picks the search engine kept in
 * AppSettings, a shortcut bar inserts URL pieces at the cursor, and a banner can turn private mode
 * on.
 */
package com.tools.dminibrowser.ui.activity.search;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.ads.activity.ShowAdFilter;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.SearchCursorAdapter;
import com.tools.dminibrowser.adapter.SearchNetCursorAdapter;
import com.tools.dminibrowser.ads.AdsCustomCtrlUtils;
import com.tools.dminibrowser.ads.NativeAdType;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.fragment.AgentWebFragment;

import app.util.StatusBarUtils;
import app.util.AppSettings;
import app.util.BookmarkRepository;
import app.util.ThemeUtils;
import app.util.InputTransformationMethod;
import app.util.AnalyticsLogger;
import app.util.PopupHelper;
import app.util.SoftKeyBoardWatcher;

public class HomeSearchActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, ShowAdFilter, SearchCursorAdapter.OnHistoryItemClickListener, SearchNetCursorAdapter.OnHistoryItemClickListener {
    public static final String TAG = "HomeSearchActivity";
    /**
     * URL taken from the Top_Url extra; it is only used to fill the search box.
     */
    private String mUrl;
    /**
     * Set to "top" once an intent carries Top_Url and never reset; only the keyboard-action submit
     * reads it, adding the TOP extra.
     */
    private String source = "";
    /**
     * Query fragment chosen by the type radio group, empty for all results; only the go/cancel
     * button sends it back, as the Category extra.
     */
    private String category = "";


    private LinearLayout llGoogle;
    private LinearLayout llBing;
    private LinearLayout llAmazon;
    private LinearLayout llYoutube;
    private ImageView ivGoogleSel;
    private ImageView ivBingSel;
    private ImageView ivAmazonSel;
    private ImageView ivYoutubeSel;
    private View popView;
    private EditText searchEdit;
    private TextView tvAddress;
    private ImageView ivClose;
    private LinearLayout mLlTop;
    private RecyclerView mRv;

    /**
     * restartLoader with the same ID replaces the running query, so each keystroke drops the
     * previous search for that loader.
     */
    private static final int HISTORY_LOADER_ID = 1002;
    private static final int QUICK_NET_LOADER_ID = 1007;

    private SearchCursorAdapter historyAdapter;
    private ImageView ivSearchType;
    /**
     * Popup shown by the engine button; cancelPop dismisses it and sets this back to null.
     */
    private PopupWindow mPopupWindow;
    private TextView tvWww;
    private TextView tvPoint;
    private TextView tvCom;
    private TextView tvSep;
    private TextView tvOrg;
    private ImageView ivLeft;
    private ImageView ivRight;
    private LinearLayout llQuickNet;
    private TextView tvDeleteAll;
    private RelativeLayout rlPrivate;
    private ImageView ivClosePrivate;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_search_layout;
    }


    private TextView mTvCancel;
    private FrameLayout mFlAd;
    private RadioGroup rgSearchType;
    private RadioButton radioAll;
    private RadioButton radioImage;
    private RadioButton radioVideo;
    private RadioButton radioNews;

    /**
     * Latest box text as seen by afterTextChanged; the go button and stripTrailingPunctuation read
     * this rather than the EditText.
     */
    private String query;

    @Override
    public void setupFromBundle(@Nullable Bundle extras) {

        AnalyticsLogger.getInstance(this).logEvent("搜索界面", "显示");

        // Preloads native ads under the native_other_ad control so that onResume can show one in
        // fl_ad when that control is on.
        AdsCustomCtrlUtils.preloadNativeAds(this, "native_other_ad", NativeAdType.NATIVE_SEARCH);

        SoftKeyBoardWatcher.addListener(this, new SoftKeyBoardWatcher.KeyBoardCallback() {
            @Override
            public void onKeyboardShown(int keyboardSize) {
                tvDeleteAll.setVisibility(View.GONE);
                llQuickNet.setVisibility(View.VISIBLE);
            }

            @Override
            public void onKeyboardHidden(int keyboardSize) {
                tvDeleteAll.setVisibility(View.VISIBLE);
                llQuickNet.setVisibility(View.GONE);
            }
        });


        // Both loaders start unfiltered: all visited entries for history, and loadRecentLimited
        // with 4 for the quick list.
        initHistoryLoader();
        initQuickNetLoader();
        // The engine popup is inflated once, and its views are reused every time it opens.
        initPopView();
        updateSearchIcon();

        // Applies the launch intent the same way as a later one. It relies on searchEdit already
        // being bound. The box takes the focus after it, so a URL put in is selected whole.
        onNewIntent(getIntent());
        searchEdit.requestFocus();

        // The privacy banner appears only while private mode is off and its close button has not
        // turned the show flag off.
        if (!AppSettings.isOpenPrivacy(this)) {
            if (AppSettings.isShowPrivateLayout(this)) {
                rlPrivate.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra("Top_Url")) {
            mUrl = intent.getStringExtra("Top_Url");
            source = "top";
            // Removing the extra after reading it keeps a second pass over the same Intent object
            // from filling the box again.
            intent.removeExtra("Top_Url");
            if (!TextUtils.isEmpty(mUrl)) {
                // setText fires afterTextChanged, so the loaders are filtered by the URL and the
                // button already reads go before any typing.
                searchEdit.setText(mUrl);
                searchEdit.setSelection(mUrl.length());
                searchEdit.setSelected(true);
                searchEdit.setSelectAllOnFocus(true);
            }
        }
    }

    private void initPopView() {
        popView = LayoutInflater.from(this).inflate(R.layout.search_engine_layout, null);
        llGoogle = (LinearLayout) popView.findViewById(R.id.ll_google);
        ivGoogleSel = (ImageView) popView.findViewById(R.id.iv_google_sel);
        llBing = (LinearLayout) popView.findViewById(R.id.ll_bing);
        ivBingSel = (ImageView) popView.findViewById(R.id.iv_bing_sel);
        llAmazon = (LinearLayout) popView.findViewById(R.id.ll_amazon);
        ivAmazonSel = (ImageView) popView.findViewById(R.id.iv_amazon_sel);
        llYoutube = (LinearLayout) popView.findViewById(R.id.ll_youtube);
        ivYoutubeSel = (ImageView) popView.findViewById(R.id.iv_youtube_sel);
        llGoogle.setOnClickListener(this);
        llBing.setOnClickListener(this);
        llAmazon.setOnClickListener(this);
        llYoutube.setOnClickListener(this);
    }


    /**
     * Marks the stored engine's row as selected and the other three rows as unselected, logging
     * the engine shown. An engine string matching none of the four leaves the marks as they were.
     */
    private void updateEngineSelection() {
        if (AppSettings.getSearchEngine(this).equals("google")) {
            AnalyticsLogger.getInstance(this).logEvent("搜索界面", "选中google");
            ivGoogleSel.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
            ivBingSel.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            ivAmazonSel.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            ivYoutubeSel.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
        } else if (AppSettings.getSearchEngine(this).equals("bing")) {
            AnalyticsLogger.getInstance(this).logEvent("搜索界面", "选中bing");
            ivGoogleSel.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            ivBingSel.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
            ivAmazonSel.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            ivYoutubeSel.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
        } else if (AppSettings.getSearchEngine(this).equals("amazon")) {
            AnalyticsLogger.getInstance(this).logEvent("搜索界面", "选中amazon");
            ivGoogleSel.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            ivBingSel.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            ivAmazonSel.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
            ivYoutubeSel.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
        } else if (AppSettings.getSearchEngine(this).equals("youtube")) {
            AnalyticsLogger.getInstance(this).logEvent("搜索界面", "选中youtube");
            ivGoogleSel.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            ivBingSel.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            ivAmazonSel.setImageDrawable(getResources().getDrawable(R.mipmap.unselected));
            ivYoutubeSel.setImageDrawable(getResources().getDrawable(R.mipmap.selected));
        }
    }

    private void initHistoryLoader() {
        // restartLoader rather than initLoader, so a fresh unfiltered query replaces any loader
        // kept under this ID.
        getSupportLoaderManager()
                .restartLoader(HISTORY_LOADER_ID, null, this);
    }

    private void initQuickNetLoader() {
        getSupportLoaderManager()
                .restartLoader(QUICK_NET_LOADER_ID, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The native ad shows only when the remote control value for native_other_ad is exactly
        // "1"; the default "0" hides the slot.
        if ("1".equals(AdAppHelper.getInstance(getApplicationContext()).getCustomCtrlValue("native_other_ad", "0"))) {
            mFlAd.setVisibility(View.VISIBLE);
            showNativeAd(mFlAd, NativeAdType.NATIVE_SEARCH, false, TAG);
        } else {
            mFlAd.setVisibility(View.GONE);
        }

        // Checked on every resume, so a privacy change made while this screen was away shows up in
        // the top bar and status bar on return.
        if (AppSettings.isOpenPrivacy(HomeSearchActivity.this)) {
            mLlTop.setBackgroundColor(getResources().getColor(R.color.privacy_color));
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.privacy_color));
        } else {
            mLlTop.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.colorPrimaryDark));
        }

        llQuickNet.setBackgroundColor(ThemeUtils.getThemeColor());
    }

    /**
     * Sets the icon beside the box from the stored engine; it runs at start and again after each
     * engine pick through cancelPop. An unknown engine string keeps the current icon.
     */
    private void updateSearchIcon() {
        if (AppSettings.getSearchEngine(this).equals("google")) {
            ivSearchType.setImageDrawable(getResources().getDrawable(R.mipmap.google_search));
        } else if (AppSettings.getSearchEngine(this).equals("bing")) {
            ivSearchType.setImageDrawable(getResources().getDrawable(R.mipmap.bing_search));
        } else if (AppSettings.getSearchEngine(this).equals("amazon")) {
            ivSearchType.setImageDrawable(getResources().getDrawable(R.mipmap.amazon_search));
        } else if (AppSettings.getSearchEngine(this).equals("youtube")) {
            ivSearchType.setImageDrawable(getResources().getDrawable(R.mipmap.youtube_search));
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        ivSearchType = (ImageView) findViewById(R.id.iv_search_type);
        searchEdit = (EditText) findViewById(R.id.sv);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mFlAd = (FrameLayout) findViewById(R.id.fl_ad);
        mRv = (RecyclerView) findViewById(R.id.rv);
        tvDeleteAll = (TextView) findViewById(R.id.tv_delete_all);
        llQuickNet = (LinearLayout) findViewById(R.id.ll_quick_net);
        mLlTop = (LinearLayout) findViewById(R.id.ll_top);
        tvWww = (TextView) findViewById(R.id.tv_www);
        tvPoint = (TextView) findViewById(R.id.tv_point);
        tvCom = (TextView) findViewById(R.id.tv_com);
        tvSep = (TextView) findViewById(R.id.tv_sep);
        tvOrg = (TextView) findViewById(R.id.tv_org);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        rlPrivate = (RelativeLayout) findViewById(R.id.rl_private);
        ivClosePrivate = (ImageView) findViewById(R.id.iv_close_private);
        rgSearchType = (RadioGroup) findViewById(R.id.rg);
        radioAll = (RadioButton) findViewById(R.id.rb_all);
        radioImage = (RadioButton) findViewById(R.id.rb_image);
        radioVideo = (RadioButton) findViewById(R.id.rb_video);
        radioNews = (RadioButton) findViewById(R.id.rb_news);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        searchEdit.setTransformationMethod(new InputTransformationMethod());
    }

    @Override
    protected void initData() {
        super.initData();
        ivSearchType.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        tvDeleteAll.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        tvWww.setOnClickListener(this);
        tvPoint.setOnClickListener(this);
        tvCom.setOnClickListener(this);
        tvSep.setOnClickListener(this);
        tvOrg.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        rlPrivate.setOnClickListener(this);
        ivClosePrivate.setOnClickListener(this);
        // The chosen fragment is only stored here. For example, picking the image button sets
        // category to "&tbm=isch", and it leaves the screen when the go/cancel button submits.
        rgSearchType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_all:
                        category = "";
                        break;
                    case R.id.rb_image:
                        category = "&tbm=isch";
                        break;
                    case R.id.rb_video:
                        category = "&tbm=vid";
                        break;
                    case R.id.rb_news:
                        category = "&tbm=nws";
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(layoutManager);
        // Starts with no cursor; the history loader supplies one through onLoadFinished.
        historyAdapter = new SearchCursorAdapter(this, null, 0);
        historyAdapter.setOnHistoryItemClickListener(this);
        mRv.setAdapter(historyAdapter);

        GridLayoutManager netManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);

    }


    @Override
    public boolean allowShowAd() {
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Mirrors the box text into tvAddress on every change.
        tvAddress.setText(s.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Refreshed first, so click handlers that run afterwards see the current text.
        query = editable.toString();
        if (!TextUtils.isEmpty(editable.toString())) {
            ivClose.setVisibility(View.VISIBLE);
        } else {
            ivClose.setVisibility(View.GONE);
        }
        // Every change re-runs both loaders filtered by the new text, including changes made by
        // code such as setText, insertText or the clear button. An empty string makes
        // onCreateLoader fall back to the unfiltered queries.
        reloadWithCondition(editable.toString());

        // The label doubles as state: the submit paths return a query only while it reads go,
        // which is while the box is not empty.
        if (!TextUtils.isEmpty(editable.toString())) {
            mTvCancel.setText(R.string.go);
            mTvCancel.setTextColor(getResources().getColor(R.color.color_button_yellow));
        } else {
            mTvCancel.setText(R.string.cancel_home);
            mTvCancel.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(searchEdit.getText().toString()) && mTvCancel.getText().equals(getResources().getString(R.string.go))) {
            intent.putExtra("Query", searchEdit.getText().toString());
            if (!TextUtils.isEmpty(source) && source.equals("top")) {
                intent.putExtra("TOP", source);
            }
            setResult(87, intent);
            AgentWebFragment.loadError = false;
        }
        hideKeyboard();
        finish();

        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The same button submits or cancels depending on its label. A submit returns query
            // and category and logs the query, while an empty box only closes.
            case R.id.tv_cancel:
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(query) && mTvCancel.getText().equals(getResources().getString(R.string.go))) {
                    intent.putExtra("Query", query);
                    intent.putExtra("Category", category);
                    setResult(87, intent);
                    AgentWebFragment.loadError = false;
                    AnalyticsLogger.getInstance(this).logEvent("搜索记录", query);
                }
                hideKeyboard();
                finish();
                break;
            case R.id.iv_search_type:
                AnalyticsLogger.getInstance(this).logEvent("搜索界面", "点击引擎");
                // Marks are refreshed before showing, because the engine may have changed since
                // the popup last opened. The popup is skipped once the activity is finishing.
                updateEngineSelection();
                if (!isFinishing()) {
                    mPopupWindow = PopupHelper.showDimmedDropDown(this, ivSearchType, popView);
                    hideKeyboard();
                }
                break;
            case R.id.ll_google:
                // Each engine row saves its name, then cancelPop closes the popup and updates the
                // icon.
                AppSettings.setSearchEngine(this, "google");
                cancelPop();
                break;
            case R.id.ll_bing:
                AppSettings.setSearchEngine(this, "bing");
                cancelPop();
                break;
            case R.id.ll_amazon:
                AppSettings.setSearchEngine(this, "amazon");
                cancelPop();
                break;
            case R.id.ll_youtube:
                AppSettings.setSearchEngine(this, "youtube");
                cancelPop();
                break;
            case R.id.tv_delete_all:
                AnalyticsLogger.getInstance(this).logEvent("搜索界面", "删除所有");
                BookmarkRepository.deleteByType(this.getContentResolver(), true, false);
                break;
            case R.id.tv_www:
                AnalyticsLogger.getInstance(this).logEvent("搜索界面", "点击www");
                insertText("www.");
                break;
            case R.id.tv_point:
                AnalyticsLogger.getInstance(this).logEvent("搜索界面", "点击点");
                // Stripping first keeps separators from doubling: "abc." followed by a dot tap
                // becomes "abc", then "abc.".
                stripTrailingPunctuation();
                insertText(".");
                break;
            case R.id.tv_com:
                AnalyticsLogger.getInstance(this).logEvent("搜索界面", "点击com");
                // Example: "google," has its comma stripped to "google", and the cursor is moved
                // to the end, so inserting gives "google.com".
                stripTrailingPunctuation();
                insertText(".com");
                break;
            case R.id.tv_sep:
                AnalyticsLogger.getInstance(this).logEvent("搜索界面", "点击斜杠");
                stripTrailingPunctuation();
                insertText("/");
                break;
            case R.id.tv_org:
                AnalyticsLogger.getInstance(this).logEvent("搜索界面", "点击org");
                stripTrailingPunctuation();
                insertText(".org");
                break;
            case R.id.iv_left:
                AnalyticsLogger.getInstance(this).logEvent("搜索界面", "点击向左");
                // 1 and 2 are the only directions moveCursor acts on.
                moveCursor(1);
                break;
            case R.id.iv_right:
                AnalyticsLogger.getInstance(this).logEvent("搜索界面", "点击向右");
                moveCursor(2);
                break;
            case R.id.iv_close:
                AnalyticsLogger.getInstance(this).logEvent("搜索界面", "点击删除文本框的叉号");
                searchEdit.setText("");
                break;
            case R.id.rl_private:
                AnalyticsLogger.getInstance(this).logEvent("HomeSearchActivty", "点击隐私");
                rlPrivate.setVisibility(View.GONE);
                mLlTop.setBackgroundColor(getResources().getColor(R.color.privacy_color));
                // The banner is shown only while private mode is off, so toggling here turns it
                // on. The top bar and status bar take the privacy color at once, and a
                // privacy_refresh_close broadcast goes out to other receivers.
                AppSettings.setOpenPrivacy(this, !AppSettings.isOpenPrivacy(this));
                sendBroadcast(new Intent("com.tools.dminibrowser.privacy_refresh_close"));
                StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.privacy_color));
                break;
            case R.id.iv_close_private:
                rlPrivate.setVisibility(View.GONE);
                // Persisting false stops setupFromBundle from showing the banner again.
                AppSettings.setShowPrivateLayout(this, false);
                break;
            default:
                break;
        }
    }


    /**
     * Removes up to two trailing marks from query, each one of '.', ',' or '!', then writes the
     * result back with the cursor at the end. Examples: "abc.," (length 5) loses both marks and
     * becomes "abc"; "a!" loses one and becomes "a". ".." fails the length > 2 test and becomes
     * ".". Text with no trailing mark is left untouched, cursor included.
     */
    private void stripTrailingPunctuation() {
        try {
            if (!TextUtils.isEmpty(query) && (query.endsWith(".") || query.endsWith(",") || query.endsWith("!"))) {
                if (query.length() > 2 && (query.charAt(query.length() - 2) == '.' || query.charAt(query.length() - 2) == ',' || query.charAt(query.length() - 2) == '!')) {
                    query = query.substring(0, query.length() - 2);
                } else {
                    query = query.substring(0, query.length() - 1);
                }
                // setText fires afterTextChanged, which refreshes query and the loaders; the
                // selection is then set to the end, so the insertText that follows appends.
                searchEdit.setText(query);
                searchEdit.setSelection(query.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void insertText(String text) {
        if (searchEdit != null) {
            int cursorPosition = searchEdit.getSelectionStart();
            searchEdit.getText().insert(cursorPosition, text);
        }
    }

    /**
     * Moves the caret one place from the selection start and collapses any selection. Moves that
     * would leave the range 0 to text length are ignored, so left at 0, or right at the end, does
     * nothing.
     */
    private void moveCursor(int direction) {
        if (searchEdit != null) {
            int cursorPosition = searchEdit.getSelectionStart();
            Editable text = searchEdit.getText();

            if (direction == 1) { // left arrow
                if (cursorPosition - 1 >= 0) {
                    Selection.setSelection(text, cursorPosition - 1);
                }
            } else if (direction == 2) { // right arrow
                if (cursorPosition + 1 <= text.length()) {
                    Selection.setSelection(text, cursorPosition + 1);
                }
            }
        }
    }

    @Override
    public void onItemClick(String url) {
        setResult(87, new Intent().putExtra("Query", url));
        AgentWebFragment.loadError = false;
        hideKeyboard();
        finish();
    }

    private boolean hideKeyboard() {
        InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the window token of whichever view currently has focus.
        return im.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
    }

    private void reloadWithCondition(String q) {
        Bundle args = new Bundle();
        // Passed as the condition argument that onCreateLoader reads back.
        args.putString("condition", q);
        getSupportLoaderManager().restartLoader(HISTORY_LOADER_ID, args, this);
        getSupportLoaderManager().restartLoader(QUICK_NET_LOADER_ID, args, this);
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // History: a non-empty condition searches visited entries by title; otherwise all visited
        // entries load. Quick list: a non-empty condition calls searchBookmarksByUrl with 4;
        // otherwise loadRecentLimited with 4 runs. Any other ID gets the unfiltered visited query.
        if (id == HISTORY_LOADER_ID) {
            if (bundle != null && !TextUtils.isEmpty((String) bundle.get("condition"))) {
                return BookmarkRepository.searchVisitedByTitle(this, (String) bundle.get("condition"));
            }
            return BookmarkRepository.loadVisited(this);
        } else if (id == QUICK_NET_LOADER_ID) {
            if (bundle != null && !TextUtils.isEmpty((String) bundle.get("condition"))) {
                return BookmarkRepository.searchBookmarksByUrl(this, 4, (String) bundle.get("condition"));
            }
            return BookmarkRepository.loadRecentLimited(this, 4);
        }
        return BookmarkRepository.loadVisited(this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        showCursor(loader, data);
    }

    public void showCursor(Loader<Cursor> loader, Cursor data) {
        // Routes a finished cursor by loader ID; historyAdapter is null-checked because it is only
        // created in initListeners.
        if (loader.getId() == HISTORY_LOADER_ID) {
            if (historyAdapter != null) {
                historyAdapter.swapCursor(data);
            }
        } else if (loader.getId() == QUICK_NET_LOADER_ID) {

        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (loader.getId() == HISTORY_LOADER_ID) {
            if (historyAdapter != null) {
                // Passes null so the adapter no longer holds the cursor the loader is releasing.
                historyAdapter.swapCursor(null);
            }
        } else if (loader.getId() == QUICK_NET_LOADER_ID) {

        }

    }


    private void cancelPop() {
        // Also works with no popup open: the field is null-checked and the icon is refreshed
        // either way.
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }
        updateSearchIcon();
    }
}
