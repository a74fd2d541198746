/*
 * Shows the browsing history as a list with sticky headers, fed by a cursor loader, and lets the
 * user open one entry, delete one entry from a long-press popup, or delete all history.
 * onViewReady builds the list, the delete-all button, the loader and the popup content. Each
 * cursor the loader delivers passes through swapCursorData, which switches between the list and
 * the empty view and hands the cursor to the adapter. A long-press records the entry's url in a
 * field, and the popup's delete action later reads that field.
 */
package com.tools.dminibrowser.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.HistoryAdapter;
import com.tools.dminibrowser.base.BaseFragment;
import com.tools.dminibrowser.ui.views.recyclerview_sticky.StickyRecyclerHeadersDecoration;

import app.util.AppSettings;
import app.util.BookmarkRepository;
import app.util.AnalyticsLogger;
import app.util.PopupHelper;

/**
 * The raw LoaderCallbacks type is why onLoadFinished receives an Object and has to cast it.
 */
public class HistoryFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, HistoryAdapter.OnHistoryItemClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_history_layout;
    }

    private RecyclerView historyRecyclerView;
    private HistoryAdapter historyAdapter;
    private LinearLayout noDataLayout;
    private TextView deleteAllText;
    private PopupWindow mPopupWindow;
    private TextView deleteHistoryText;
    private View popView;
    /**
     * Url of the most recently long-pressed entry; it is written in onItemLongClick and read when
     * the popup's delete item is clicked.
     */
    private String url;

    @Override
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
        AnalyticsLogger.getInstance(activity).logEvent("历史Fragment","显示");
        // The adapter is created here, before the loader starts, so cursors delivered through
        // swapCursorData find it in place.
        initHistoryList(view);
        initDeleteAllButton(view);
        initLoader();
        initPopupView();
    }

    private void initDeleteAllButton(View view) {
        deleteAllText = view.findViewById(R.id.tv_delete_all);
        deleteAllText.setOnClickListener(this);
    }

    private void initPopupView() {
        // The popup content is inflated once with no parent and reused for every long-press, so
        // its click listener is attached only once.
        popView = LayoutInflater.from(getActivity()).inflate(R.layout.add_history_menu_layout, null);
        deleteHistoryText = popView.findViewById(R.id.tv_his_delete);
        deleteHistoryText.setOnClickListener(this);
    }

    private void initLoader() {
        // The loader lives in the activity's LoaderManager; restartLoader with id 1002 replaces
        // any earlier loader with that id, so each new view gets a fresh query instead of a cached
        // result.
        getActivity().getSupportLoaderManager().restartLoader(1002, null, this);
    }

    private void initHistoryList(View view) {
        noDataLayout = view.findViewById(R.id.ll_no_data);
        historyRecyclerView = view.findViewById(R.id.rv_history);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        // The adapter starts with no cursor; rows appear only after onLoadFinished swaps one in.
        historyAdapter = new HistoryAdapter(activity, null, 1);
        historyAdapter.setOnHistoryItemClickListener(this);
        historyRecyclerView.setAdapter(historyAdapter);
        // The sticky header decoration takes its headers from the same adapter that supplies the
        // rows.
        StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(historyAdapter);
        historyRecyclerView.addItemDecoration(decoration);
        historyRecyclerView.setLayoutManager(layoutManager);
    }

    private void showHistoryList() {
        noDataLayout.setVisibility(View.GONE);
        historyRecyclerView.setVisibility(View.VISIBLE);
    }

    private void showNoDataView() {
        noDataLayout.setVisibility(View.VISIBLE);
        historyRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return BookmarkRepository.loadVisited(getActivity());
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The cast holds because onCreateLoader returns a Loader<Cursor>.
        swapCursorData(loader, (Cursor) data);
    }

    public void swapCursorData(Loader<Cursor> loader, final Cursor data) {
        // The empty view appears when the new cursor is null or has no rows.
        if(historyAdapter!=null&&(data==null||(data!=null&&data.getCount()==0))){
            showNoDataView();
        }else{
            // Also reached when historyAdapter is null, so a cursor that arrives before the list
            // exists does not bring up the empty view.
            showHistoryList();
        }
        if (historyAdapter != null) {
            historyAdapter.swapCursor(data);
        }

    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Dropping the cursor here stops the adapter from reading a cursor the loader is about to
        // release.
        historyAdapter.swapCursor(null);
    }


    @Override
    public void onItemClick(String url) {
        AnalyticsLogger.getInstance(activity).logEvent("历史Fragment","点击item");
        // The url goes to AppSettings before the broadcast, and the Intent carries only the action
        // string. Finishing the activity afterwards closes the history screen.
        AppSettings.setCurrentClickUrl(activity, url);
        activity.sendBroadcast(new Intent("com.tools.dminibrowser.bookmark_item_click"));
        getActivity().finish();
    }

    @Override
    public void onItemLongClick(final String url, View view) {
        AnalyticsLogger.getInstance(activity).logEvent("历史Fragment","长按");
        this.url = url;
        // Showing a popup window for an activity that is gone or finishing can throw, so this case
        // is skipped.
        if(getActivity() != null && !getActivity().isFinishing()) {
            mPopupWindow = PopupHelper.showAtBottom(activity, view, popView);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_his_delete:
                AnalyticsLogger.getInstance(activity).logEvent("历史Fragment","删除item");
                // Deletes the entry saved by the last long-press, not the clicked view's own row.
                BookmarkRepository.clearVisit(activity.getContentResolver(), url);
                dismissPopupWindow();
                break;
            case R.id.tv_delete_all:
                AnalyticsLogger.getInstance(activity).logEvent("历史Fragment","全部删除");
                // Runs as soon as the button is tapped, with no popup or confirmation step.
                BookmarkRepository.deleteByType(activity.getContentResolver(), true, false);
                break;
        }
    }

    private void dismissPopupWindow() {
        // Dismisses only a popup that is still showing, then clears the reference so a later
        // long-press creates a new one.
        if(mPopupWindow!=null&&mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }
}
