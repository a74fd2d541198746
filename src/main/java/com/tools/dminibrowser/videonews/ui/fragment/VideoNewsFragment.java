/*
 * Shows one category's video list and fetches it lazily. onLazyLoad reads the category key, builds
 * the RecyclerView and its adapter, and starts the first refresh only if the page counts as
 * visible. Otherwise setUserVisibleHint starts it the first time the page becomes visible. The
 * presenter returns results through showNews, showSearchResults and showMoreNews, which change the
 * items list handed to NewsBaseAdapter and then notify it. Pull-to-refresh and endless scrolling
 * call the presenter again, and a click opens one of two detail activities depending on an
 * app-install check made when the presenter was created.
 */
package com.tools.dminibrowser.videonews.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.INewsBean;
import com.tools.dminibrowser.model.YouTubeVideoEntity;
import com.tools.dminibrowser.ui.activity.news.VideoNewsDetaiForWebViewActivity;
import com.tools.dminibrowser.ui.activity.news.VideoNewsDetailActivity;
import com.tools.dminibrowser.utils.EndlessRecyclerOnScrollListener;
import com.tools.dminibrowser.videonews.base.MvpBaseFragment;

import app.util.AppSettings;
import app.util.AnalyticsLogger;
import app.util.BasePresenter;
import app.util.DeviceUtils;
import app.util.NewsContract;
import app.util.NewsListPresenter;

import java.util.ArrayList;
import java.util.List;

public class VideoNewsFragment extends MvpBaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, NewsBaseAdapter.OnItemClickListener, NewsContract.NewsView {

    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    private NewsBaseAdapter adapter;

    private List<INewsBean> items;

    private String videoType;

    /**
     * Set in createDefaultPresenter and read in onItemClick to pick the detail screen.
     */
    private boolean youTubeInstalled = false;

    protected boolean viewReady = false;
    /**
     * Ensures the first refresh is requested at most once, whether onLazyLoad or
     * setUserVisibleHint gets there first.
     */
    private boolean loadRequested = false;
    /**
     * Starts true, so a page that never gets a visibility callback still loads in onLazyLoad.
     */
    private boolean userVisible = true;
    /**
     * Becomes true only after initView, so setUserVisibleHint cannot touch mSwipeRefresh or use
     * videoType before they are set up.
     */
    private boolean fragmentReady = false;
    @Override
    protected BasePresenter createPresenter() {
        return createDefaultPresenter();
    }

    protected NewsListPresenter createDefaultPresenter() {
        // The install result is stored for onItemClick and also passed to the presenter.
        youTubeInstalled = DeviceUtils.isAppInstalled(mContext, "com.google.android.youtube");
        return new NewsListPresenter(youTubeInstalled, mContext);
    }

    @Override
    protected void onLazyLoad() {

        // Saves the current time in the app settings each time a page lazily loads.
        AppSettings.setNewsRedPoint(mContext, System.currentTimeMillis());
        videoType = getArguments().getString("VideoType");
        if (videoType == null) {
            // Same fallback key as NewsBaseAdapter uses for an empty type.
            videoType = "sex";
        }

        initView();
        viewReady = true;

        // If setUserVisibleHint(false) arrived earlier, userVisible is false here and the first
        // load is left to setUserVisibleHint(true).
        if (userVisible && !loadRequested) {
            loadRequested = true;
            mSwipeRefresh.setRefreshing(true);
            ((NewsListPresenter) mPresenter).refreshNews(videoType);
        }

        fragmentReady = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Takes effect only after onLazyLoad has finished; before that, the visibility is recorded
        // in userVisible for onLazyLoad to check.
        if (isVisibleToUser && !loadRequested && fragmentReady) {
            loadRequested = true;
            mSwipeRefresh.setRefreshing(true);
            ((NewsListPresenter) mPresenter).refreshNews(videoType);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show transactions update the same flag, though it only affects the check in
        // onLazyLoad.
        userVisible = !hidden;
    }

    private void initView() {
        mSwipeRefresh.setEnabled(true);
        mSwipeRefresh.setOnRefreshListener(this);
        mSwipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(linearLayoutManager);
        mRv.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));

        // This list instance is the one passed to the adapter, and the show methods change it in
        // place.
        items = new ArrayList<>();
        adapter = new NewsBaseAdapter(mContext, items, videoType);
        adapter.setOnItemClickListener(this);
        mRv.setAdapter(adapter);

        // When scrolling nears the end, the listener requests the next page for the same category,
        // and the results arrive in showMoreNews.
        mRv.addOnScrollListener(new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                AnalyticsLogger.getInstance(mContext).logEvent("视频界面", "加载更多视频");
                ((NewsListPresenter) mPresenter).loadMoreNews(videoType);
            }
        });
    }

    @Override
    public void onRefresh() {
        AnalyticsLogger.getInstance(mContext).logEvent("视频界面", "更新视频");
        // The spinner shown here is turned off by hideLoading or showError.
        mSwipeRefresh.setRefreshing(true);
        ((NewsListPresenter) mPresenter).loadCategoryNews(videoType);
    }

    @Override
    public void showNews(List<INewsBean> newsList) {
        // Appends without clearing. items is created in initView, which onLazyLoad runs before any
        // request is made.
        items.addAll(newsList);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showSearchResults(List<INewsBean> searchResults) {
        if (items == null)
            items = new ArrayList<>();
        // Replaces the whole list, unlike showNews, which appends.
        items.clear();
        items.addAll(searchResults);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void showMoreNews(List<INewsBean> moreNews) {
        if (items == null)
            items = new ArrayList<>();
        // For example, with 10 items and 5 more arriving, position is 10 and the count is 5, so
        // only rows 10 to 14 are announced as inserted.
        int position = items.size();
        items.addAll(moreNews);
        if (adapter != null)
            adapter.notifyItemRangeInserted(position, items.size() - position);
    }

    @Override
    public void onItemClick(int position, YouTubeVideoEntity entity) {
        Intent intent = new Intent();
        if (youTubeInstalled) {
            intent.setClass(getActivity(), VideoNewsDetailActivity.class);
        } else {
            intent.setClass(getActivity(), VideoNewsDetaiForWebViewActivity.class);
        }
        // The detail activity reads the entity under this key, so the entity type must be storable
        // as an intent extra.
        intent.putExtra("extra_youtube_news_entity_detail", entity);
        startActivity(intent);
    }

    /**
     * Stores the key in the fragment's arguments so onLazyLoad can read it; VideoNewsActivity
     * creates one instance per tab.
     */
    public static VideoNewsFragment newInstance(String thisVideoType) {
        VideoNewsFragment fragment = new VideoNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("VideoType", thisVideoType);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_news_layout;
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Stops the pull-to-refresh spinner started by a refresh request.
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void showError() {
        super.showError();
        mSwipeRefresh.setRefreshing(false);
    }
}
