/*
 * Shows one news category as a list of articles and fetches it asynchronously through a Retrofit
 * call. The category comes from the "type" argument set in newInstance, and "top" is sent as an
 * empty category. A successful response with HTTP 200 copies the articles into a new list and
 * gives it to the adapter. setUserVisibleHint, called as the page becomes visible, either redraws
 * existing items with ads enabled or fetches again when there are none. Shared state lives in
 * mType, visible and newsAdapter.
 */
package com.tools.dminibrowser.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.NewsAdapter;
import com.tools.dminibrowser.base.BaseFragment;
import com.tools.dminibrowser.model.GoogleNewsBean;
import com.tools.dminibrowser.ui.views.NewsRecyclerView;

import app.util.ApiClient;
import app.util.AnalyticsLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFragment extends BaseFragment {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_news_layout;
    }

    private NewsRecyclerView newsRecyclerView;
    private NewsAdapter newsAdapter;
    private List<GoogleNewsBean.ArticlesBean> articles;
    private GoogleNewsBean newsBean;
    private String mType;
    /**
     * Read only when setupRecyclerView builds the adapter, so it holds whatever setUserVisibleHint
     * last reported before the view was ready.
     */
    private boolean visible = false;

    public static NewsFragment newInstance(String type){
        NewsFragment newsFragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type",type);
        newsFragment.setArguments(bundle);
        return newsFragment;
    }

    @Override
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
        newsRecyclerView = view.findViewById(R.id.rv_news);
        setupRecyclerView();
        // getArguments is non-null only when the fragment was built through newInstance.
        mType = getArguments().getString("type");
        loadGoogleNews();
        AnalyticsLogger.getInstance(activity).logEvent("GoogleNewsFragement", mType);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Re-read from the arguments because loadGoogleNews may have replaced "top" with an empty
        // string, and a visibility change can arrive before onViewReady.
        mType = getArguments().getString("type");
        visible = isVisibleToUser;
        if(isVisibleToUser && newsAdapter != null) {
            // This reduces to items being non-null and non-empty. With 10 articles the adapter
            // redraws with ads on; with an empty or null list a new request is made.
            if(newsAdapter.getItems() != null && (newsAdapter.getItems() == null || newsAdapter.getItems().size() != 0)) {
                newsAdapter.setShowAd(true);
                newsAdapter.notifyDataSetChanged();
            }else {
                loadGoogleNews();
            }
        }
    }

    public void notifyHeaderItemChanged(){
        // Only position 1 is redrawn, and only when the adapter reports more than two items.
        if(newsAdapter != null && newsAdapter.getItemCount() > 2) {
            newsAdapter.notifyItemChanged(1);
        }
    }

    private void setupRecyclerView() {
        // The list survives view recreation, so it is cleared to make the new adapter start empty.
        if(articles == null) {
            articles = new ArrayList<>();
        }else {
            articles.clear();
        }
        newsAdapter = new NewsAdapter(activity, articles, this, visible);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        newsRecyclerView.setLayoutManager(layoutManager);
        newsRecyclerView.setAdapter(newsAdapter);
        newsRecyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so that an enclosing scroll container handles scrolling.
        newsRecyclerView.setNestedScrollingEnabled(false);
    }

    private void loadGoogleNews() {
        AnalyticsLogger.getInstance(activity).logEvent("GoogleNewsFragement", "请求新闻");
        // The country comes from the default locale and is lower-cased, for example Locale.US
        // gives "us". A locale without a country falls back to "en".
        String country = Locale.getDefault().getCountry().toLowerCase();
        if(TextUtils.isEmpty(country)){
            country= "en";
        }
        // "top" is requested as an empty category, and mType keeps the empty value until the next
        // re-read.
        if(mType != null && mType.equals("top")){
            mType = "";
        }
        ApiClient.getInstance().getNewsApi().getGoogleNews(country, mType, "YOUR_NEWS_API_KEY").enqueue(new Callback<GoogleNewsBean>() {
            @Override
            public void onResponse(Call<GoogleNewsBean> call, Response<GoogleNewsBean> response) {
                // Only a raw status of exactly 200 updates the list; any other status leaves the
                // current items in place without logging.
                if (response.raw().code()==200) {
                    // 处理成功
                    newsBean = response.body();
                    // newsAdapter is checked because the response can arrive after the fragment's
                    // view state has changed.
                    if(newsBean != null && newsBean.getArticles() != null && newsAdapter != null) {
                        // Copying the articles into a new list means the adapter does not hold the
                        // response's own list.
                        List<GoogleNewsBean.ArticlesBean> list = new ArrayList<>();
                        list.addAll(newsBean.getArticles());
                        newsAdapter.setData(list);
                    }
                    AnalyticsLogger.getInstance(activity).logEvent("GoogleNewsFragement", "请求新闻成功");
                }
            }

            @Override
            public void onFailure(Call<GoogleNewsBean> call, Throwable t) {
                // 处理错误
                AnalyticsLogger.getInstance(activity).logEvent("GoogleNewsFragement", "请求新闻失败");
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the "business" page redraws on resume, and it reuses the items it already holds
        // without a new request.
        if(!TextUtils.isEmpty(mType)&&"business".equals(mType)){
            if(newsAdapter!=null){
                newsAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * 获取adapter
     * @return newsAdapter
     */
    public NewsAdapter getNewsAdapter() {
        return newsAdapter;
    }
}
