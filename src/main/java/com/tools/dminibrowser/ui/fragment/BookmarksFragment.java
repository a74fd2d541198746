/*
 * Shows the saved bookmarks in a vertical list fed by a loader, and lets the user open, share,
 * rename, delete or pin each one through a drop-down menu. onViewReady builds the list, restarts
 * loader 1001 and inflates the menu once; the loader's cursor then flows through swapData into the
 * adapter, which switches between the list and the empty view. Tapping a row's menu stores that
 * row's url and title in fields, and every menu action in onClick reads those fields, so
 * onMenuClick must run before any action. Opening a bookmark or a new tab is handed to the host by
 * saving the url in settings, sending a broadcast and finishing the activity.
 */
package com.tools.dminibrowser.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.facebook.FacebookSdk;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.BookmarksAdapter;
import com.tools.dminibrowser.ads.NativeAdType;
import com.tools.dminibrowser.base.BaseFragment;
import com.tools.dminibrowser.ui.activity.download.RenameActivity;

import app.util.AnalyticsLogger;
import app.util.AppSettings;
import app.util.BookmarkRepository;
import app.util.PopupHelper;
import app.util.ToastHelper;

public class BookmarksFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, BookmarksAdapter.OnBookmarkItemClickListener {
    private RecyclerView bookmarkList;
    private LinearLayout noDataLayout;

    private BookmarksAdapter bookmarkAdapter;

    /**
     * Menu view inflated once in initPopupView and reused for each drop-down; mPopupWindow holds
     * the window currently showing it, or null once it is dismissed.
     */
    private View popView;
    private TextView openNewTabView;
    private TextView deleteView;
    private TextView shareView;
    private TextView renameView;
    private TextView addHomeView;
    private PopupWindow mPopupWindow;
    /**
     * Url and title of the row whose menu was opened last; set in onMenuClick and read by every
     * menu action and by the rename result.
     */
    private String url;
    private String title;
    private String bookTitle;
    private FrameLayout mFlAd;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bookmarks_layout;
    }

    @Override
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
        // The adapter is created before the loader restarts because swapData skips the adapter
        // while it is still null.
        AnalyticsLogger.getInstance(activity).logEvent("书签Fragment","显示");
        initRecyclerView(view);
        initLoader();
        initPopupView();
        mFlAd = (FrameLayout) view.findViewById(R.id.fl_native_ad);
        // The native ad is shown only when the remote control value for native_other_ad equals
        // "1"; the default "0" leaves the ad slot empty.
        String result = AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getCustomCtrlValue("native_other_ad", "0");
        if("1".equals(result)){
            showNativeAd(mFlAd,NativeAdType.NATIVE_OTHER,false,"BookmarksFragment");
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return BookmarkRepository.loadBookmarks(getActivity());
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loader callbacks are declared without a type, so the data arrives as Object and is
        // cast back to the Cursor the loader produces.
        swapData(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Dropping the cursor when the loader resets stops the adapter from reading data the
        // loader is about to release.
        bookmarkAdapter.swapCursor(null);
    }

    @Override
    public void onItemClick(String url) {
        AnalyticsLogger.getInstance(activity).logEvent("书签界面","点击item");
        // The broadcast carries no extras, so the clicked url travels through settings and must be
        // stored before the broadcast is sent.
        AppSettings.setCurrentClickUrl(activity, url);
        activity.sendBroadcast(new Intent("com.tools.dminibrowser.bookmark_item_click"));
        getActivity().finish();
    }

    @Override
    public void onMenuClick(String url, String title, View view) {
        AnalyticsLogger.getInstance(activity).logEvent("书签界面","点击书签右侧选项");
        this.url = url;
        this.title = title;
        // The fields are set before this check, so the last menu target is remembered even when
        // the activity is finishing; only the popup is skipped then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mPopupWindow = PopupHelper.showDropDown((Context) activity, view, popView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_add_home:
                AnalyticsLogger.getInstance(activity).logEvent("书签界面","点击添加到首页");
                addToHome();
                dismissPopup();
                break;
            case R.id.tv_rename:
                AnalyticsLogger.getInstance(activity).logEvent("书签界面","点击重命名");
                // Starts the rename screen with the current title under the BookMarks extra and
                // request code 33; the reply is handled in onActivityResult.
                startActivityForResult(new Intent(getActivity(), RenameActivity.class).putExtra("BookMarks", title), 33);
                dismissPopup();
                break;
            case R.id.tv_open_new_tab:
                AnalyticsLogger.getInstance(activity).logEvent("书签界面","点击打开新标签页");
                AppSettings.setCurrentClickUrl(activity, url);
                dismissPopup();
                activity.sendBroadcast(new Intent("com.tools.dminibrowser.bookmark_new_tab"));
                getActivity().finish();
                break;
            case R.id.tv_share:
                AnalyticsLogger.getInstance(activity).logEvent("书签界面","点击分享");
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT,url);
                startActivity(Intent.createChooser(shareIntent, "Choose type"));
                dismissPopup();
                break;
            case R.id.tv_delete:
                AnalyticsLogger.getInstance(activity).logEvent("书签界面","点击删除");
                // Deletes by url, so every stored row with this url is targeted, not only the
                // tapped one.
                BookmarkRepository.removeBookmark(activity.getContentResolver(),url);
                dismissPopup();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply with result code 33 and a non-null intent is handled; the new title is
        // saved together with the url stored when the menu opened, so that field must still point
        // at the renamed bookmark.
        if(resultCode == 33 && data != null){
            if(data.hasExtra("bookTitle")){
                bookTitle = data.getStringExtra("bookTitle");
                data.removeExtra("mBookTitle");
                if(bookTitle != null){
                    BookmarkRepository.saveBookmark(getActivity().getContentResolver(), -1L, 0L, bookTitle, url, true);
                }
            }
        }
    }

    /**
     * Inflated without a parent because the view is placed inside a popup window; the fragment
     * itself handles clicks for all five menu entries.
     */
    private void initPopupView() {
        popView = LayoutInflater.from(getActivity()).inflate(R.layout.add_bookmark__new_menu_layout,null);
        openNewTabView = (TextView) popView.findViewById(R.id.tv_open_new_tab);
        deleteView = (TextView) popView.findViewById(R.id.tv_delete);
        shareView = (TextView) popView.findViewById(R.id.tv_share);
        addHomeView = (TextView) popView.findViewById(R.id.tv_add_home);
        renameView = (TextView) popView.findViewById(R.id.tv_rename);
        addHomeView.setOnClickListener(this);
        renameView.setOnClickListener(this);
        openNewTabView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    private void initLoader() {
        // restartLoader rather than initLoader discards any earlier loader with id 1001, so each
        // new view runs a fresh query.
        getActivity().getSupportLoaderManager().restartLoader(1001, null, this);
    }

    private void initRecyclerView(View view) {
        noDataLayout = (LinearLayout) view.findViewById(R.id.ll_no_data);
        bookmarkList = (RecyclerView) view.findViewById(R.id.rv_bookmark);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        bookmarkList.setLayoutManager(layoutManager);

        // The adapter starts with a null cursor; rows arrive later through swapData.
        bookmarkAdapter = new BookmarksAdapter(activity, null, 1);
        bookmarkAdapter.setOnBookmarkItemClickListener(this);

        // Set it to recyclerview
        bookmarkList.setAdapter(bookmarkAdapter);
    }

    private void showList() {
        noDataLayout.setVisibility(View.GONE);
        bookmarkList.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        noDataLayout.setVisibility(View.VISIBLE);
        bookmarkList.setVisibility(View.GONE);
    }

    /**
     * When the adapter is still null the else branch runs, so the list is shown and the cursor is
     * not handed anywhere.
     */
    public void swapData(Loader<Cursor> loader, Cursor data) {

        // The empty view appears when the new cursor is null or has no rows.
        if (bookmarkAdapter != null
                && (data == null || (data != null && data.getCount() == 0))) {
            showEmpty();
        } else {
            showList();
        }
        if (bookmarkAdapter != null) {
            bookmarkAdapter.swapCursor(data);
        }
    }

    private void addToHome() {
        // Refuses to add when the url contains one of four fixed site prefixes and the home
        // navigation setting already names that site; a prefix match alone is not enough, the
        // matching name must also be present.
        if(url != null
                && ((url.contains("https://m.facebook.com") && AppSettings.getHomeFourNav(getActivity()).contains("Facebook"))
                || (url.contains("https://m.youtube.com")) && AppSettings.getHomeFourNav(getActivity()).contains("Youtube")
                || (url.contains("https://www.amazon.com")) && AppSettings.getHomeFourNav(getActivity()).contains("Amazon")
                || (url.contains("https://mail.google.com")) && AppSettings.getHomeFourNav(getActivity()).contains("Gmail")
                )){
            ToastHelper.showLong(getActivity(), R.string.do_not_add_again);
            return;
        }

        // Otherwise the url is saved as a home favorite with an empty category, unless it is empty
        // or already in the home folder, which shows the same toast.
        if (!TextUtils.isEmpty(url) && !BookmarkRepository.isInHomeFolder(getActivity().getContentResolver(), url)) {
            BookmarkRepository.saveFavorite(getActivity().getContentResolver(), title, url, "");
        } else {
            ToastHelper.showLong(getActivity(), R.string.do_not_add_again);
        }
    }
    /**
     * Nulling the window after dismissing makes a second call a no-op.
     */
    private void dismissPopup() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }
}
