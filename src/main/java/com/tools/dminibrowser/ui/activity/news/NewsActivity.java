/*
 * Shows a feed that mixes YouTube search results with pairs of GIF items and ad slots, all loaded
 * on a single background thread. setupFromBundle sets up the list and starts loadNews, then
 * registers pull-to-refresh and endless scrolling, which call refreshNews and loadMoreNews. Each
 * load logs in for a token, fetches GIFs, then runs the video search, and passes both results to
 * mergeNews. mergeNews builds blocks off the main thread and posts the list change back through
 * mHandler. The request parameter map, the next video page token and the first and last GIF ids
 * are shared between loads and steer the next refresh or page request.
 */
package com.tools.dminibrowser.ui.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.HomeNewsComplexAdapter;
import com.tools.dminibrowser.ads.AdsCustomCtrlUtils;
import com.tools.dminibrowser.ads.NativeAdType;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.AdBean;
import com.tools.dminibrowser.model.BaseResposeBean;
import com.tools.dminibrowser.model.DoubleGifsEntity;
import com.tools.dminibrowser.model.GetGifsParam;
import com.tools.dminibrowser.model.GifsBean;
import com.tools.dminibrowser.model.GifsEntity;
import com.tools.dminibrowser.model.INewsBean;
import com.tools.dminibrowser.model.LoginParam;
import com.tools.dminibrowser.model.TokenBean;
import com.tools.dminibrowser.model.YouTubeVedioBean;
import com.tools.dminibrowser.model.YouTubeVideoEntity;
import com.tools.dminibrowser.utils.DividerLine;
import com.tools.dminibrowser.utils.EndlessRecyclerOnScrollListener;

import app.util.ApiClient;
import app.util.EntityConverter;
import app.util.Md5Util;
import app.util.AnalyticsLogger;
import app.util.GifIdComparator;
import app.util.DeviceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;

public class NewsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

  @BindView(R.id.recycler_view)
  RecyclerView mRecyclerView;
  @BindView(R.id.srl_refresh_layout)
  SwipeRefreshLayout mSrlRefreshLayout;

  private List<INewsBean> newsItems;
  private HomeNewsComplexAdapter newsAdapter;
  private LinearLayoutManager layoutManager;
  private ExecutorService executor;
  private String userName;
  /**
   * Page token from the latest video response. Every load overwrites it on the worker thread, and
   * loadMoreNews reads it on the main thread to ask for the next page.
   */
  private String nextPageToken;
  private String[] searchKeywords = null;
  private Random mRandom;
  private boolean hasYouTubeApp = false;
  /**
   * Sent with every GIF request and to EntityConverter; nothing in this class changes it from 1.
   */
  private int gifsPage = 1;
  /**
   * Video search query that fillRequestParams builds. refreshNews and loadMoreNews edit it on the
   * main thread before they queue their worker.
   */
  private Map<String, String> requestParams = new HashMap<>();
  /**
   * Smallest and largest GIF ids of the latest non-empty batch after sorting. refreshNews sends
   * firstGifId and loadMoreNews sends lastGifId.
   */
  private Long firstGifId = 0L, lastGifId = 0L;

  /**
   * Created without a Looper, so it runs on the thread that builds the activity, the main thread;
   * workers use it to get back to the UI.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // 843 is the done signal each load sends after mergeNews. mergeNews posts its list change
      // first into the same queue, so the adapter is notified only after the new items are in
      // place.
      if (msg.what == 843) {
        mSrlRefreshLayout.setRefreshing(false);
        newsAdapter.notifyDataSetChanged();
      }
    }
  };

  @Override
  public void setupFromBundle(@Nullable Bundle bundle) {
    ButterKnife.bind(this);
    AnalyticsLogger.getInstance(this).logEvent("新闻界面", "显示");
    AdsCustomCtrlUtils.preloadNativeAds(this, "native_other_ad",
        NativeAdType.NATIVE_OTHER);

    newsItems = new ArrayList<>();
    searchKeywords = getResources().getStringArray(R.array.video_kind_comedy_array);
    mRandom = new Random();
    newsAdapter = new HomeNewsComplexAdapter(this, newsItems, true);
    newsAdapter.setItems(newsItems);
    hasYouTubeApp = DeviceUtils.isAppInstalled(this, "com.google.android.youtube");
    layoutManager = new LinearLayoutManager(this);
    mRecyclerView.setLayoutManager(layoutManager);
    DividerLine dividerLine = new DividerLine(1);
    dividerLine.setSize(1);
    dividerLine.setColor(0xFF080808);
    mRecyclerView.addItemDecoration(dividerLine);
    mRecyclerView.setAdapter(newsAdapter);
    // Runs before the listeners below are registered, and it creates the executor that refreshNews
    // and loadMoreNews later use.
    loadNews();

    mSrlRefreshLayout.setOnRefreshListener(this);
    mSrlRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    newsAdapter.setOnItemClickListener(new HomeNewsComplexAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position, INewsBean newsBean) {
        // Only video items react to taps. The detail screen opened depends on whether the YouTube
        // app was found at startup.
        if (newsBean instanceof YouTubeVideoEntity) {
          YouTubeVideoEntity videoEntity = (YouTubeVideoEntity) newsBean;
          Intent i;
          if (hasYouTubeApp) {
            i = new Intent(NewsActivity.this, VideoNewsDetailActivity.class);
          } else {
            i = new Intent(NewsActivity.this, VideoNewsDetaiForWebViewActivity.class);
          }

          i.putExtra("extra_youtube_news_entity_detail", videoEntity);
          startActivity(i);
        }
      }
    });
    mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {

      @Override
      public void onLoadMore(int currentPage) {
        // Paging is ignored until the first load has put items in the list.
        if (newsItems.size() <= 0) {
          return;
        }
        loadMoreNews();
      }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }
    });
  }

  @Override
  protected void onDestroy() {
    executor.shutdown();
    super.onDestroy();
  }

  @Override
  public void onRefresh() {
    refreshNews();
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_news;
  }

  private void loadNews() {
    // The Android id serves as the user name; the login below sends it together with its MD5.
    if (TextUtils.isEmpty(userName)) {
      userName = DeviceUtils.getAndroidId(this);
    }

    if (executor == null) {
      // Single thread, so queued loads run one at a time in the order they were started.
      executor = Executors.newSingleThreadExecutor();
    }
    fillRequestParams();
    mSrlRefreshLayout.setRefreshing(true);
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          // Every load repeats this chain: log in for a token, fetch GIFs with that token, then
          // run the video search. A null body or missing data throws inside the try and ends the
          // chain.
          Call<BaseResposeBean<TokenBean>> login = ApiClient.getInstance().getNewsApi().login(
              new LoginParam(userName, Md5Util.md5(userName)));
          Response<BaseResposeBean<TokenBean>> tokenResponse = login.execute();
          String token = tokenResponse.body().getData().getToken();
          Call<BaseResposeBean<GifsBean>> getGifs = ApiClient.getInstance()
              .getNewsApi()
              .getGifs(new GetGifsParam(token, gifsPage, 0L, null));
          Response<BaseResposeBean<GifsBean>> gifsRes = getGifs.execute();
          GifsBean gifsBean = gifsRes.body().getData();

          Call<YouTubeVedioBean> getVideo = ApiClient.getInstance()
              .getVideoApi()
              .getVedioBean(requestParams);
          Response<YouTubeVedioBean> videoResponse = getVideo.execute();
          YouTubeVedioBean videoBean = videoResponse.body();
          nextPageToken = videoBean.getNextPageToken();
          mergeNews(gifsBean, videoBean, true);
          mHandler.sendEmptyMessage(843);
        } catch (Exception e) {
          e.printStackTrace();
          // Sent on failure too, so the refresh spinner stops.
          mHandler.sendEmptyMessage(843);
        }
      }
    });
  }

  private void loadMoreNews() {

    // Continues the video search from the last page token, or starts again from the first page
    // when none came back.
    if (!TextUtils.isEmpty(nextPageToken)) {
      requestParams.put("pageToken", nextPageToken);
    } else {
      requestParams.remove("pageToken");
    }
    // Copy taken on the main thread, so later edits to requestParams do not change a request that
    // is already queued.
    final Map<String, String> params = new HashMap<>(requestParams);

    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          Call<BaseResposeBean<TokenBean>> login = ApiClient.getInstance().getNewsApi().login(
              new LoginParam(userName, Md5Util.md5(userName)));
          Response<BaseResposeBean<TokenBean>> tokenResponse = login.execute();
          String token = tokenResponse.body().getData().getToken();

          Call<BaseResposeBean<GifsBean>> getGifs = ApiClient.getInstance()
              .getNewsApi()
              .getGifs(new GetGifsParam(token, gifsPage, lastGifId, true));
          Response<BaseResposeBean<GifsBean>> gifsRes = getGifs.execute();
          GifsBean gifsBean = gifsRes.body().getData();

          Call<YouTubeVedioBean> getVideo = ApiClient.getInstance()
              .getVideoApi()
              .getVedioBean(params);
          Response<YouTubeVedioBean> videoResponse = getVideo.execute();
          YouTubeVedioBean videoBean = videoResponse.body();
          nextPageToken = videoBean.getNextPageToken();
          mergeNews(gifsBean, videoBean, true);
          mHandler.sendEmptyMessage(843);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  private void refreshNews() {
    // Picks a random query from the comedy keyword array; an empty array would make nextInt throw.
    // Removing pageToken restarts the search at its first page.
    requestParams.put("q", searchKeywords[mRandom.nextInt(searchKeywords.length)]);
    requestParams.remove("pageToken");
    final Map<String, String> params = new HashMap<>(requestParams);
    mSrlRefreshLayout.setRefreshing(true);
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          Call<BaseResposeBean<TokenBean>> login = ApiClient.getInstance().getNewsApi().login(
              new LoginParam(userName, Md5Util.md5(userName)));
          Response<BaseResposeBean<TokenBean>> tokenResponse = login.execute();
          String token = tokenResponse.body().getData().getToken();

          Call<BaseResposeBean<GifsBean>> getGifs = ApiClient.getInstance()
              .getNewsApi()
              .getGifs(new GetGifsParam(token, gifsPage, firstGifId, null));
          Response<BaseResposeBean<GifsBean>> gifsRes = getGifs.execute();
          GifsBean gifsBean = gifsRes.body().getData();

          Call<YouTubeVedioBean> getVideo = ApiClient.getInstance()
              .getVideoApi()
              .getVedioBean(params);
          Response<YouTubeVedioBean> videoResponse = getVideo.execute();
          YouTubeVedioBean videoBean = videoResponse.body();
          nextPageToken = videoBean.getNextPageToken();

          // false makes mergeNews insert the new block at the top of the list.
          mergeNews(gifsBean, videoBean, false);
          mHandler.sendEmptyMessage(843);
        } catch (Exception e) {
          e.printStackTrace();
          mHandler.sendEmptyMessage(843);
        }
      }
    });
  }

  /**
   * Sets standard YouTube Data API search parameters. The fields mask keeps only id, title,
   * description, date and thumbnails plus nextPageToken; results are videos only, up to 25 a page,
   * in the device's language.
   */
  private void fillRequestParams() {
    if (requestParams == null) {
      requestParams = new HashMap<>();
    }
    requestParams.put("fields",
        "items(id/kind,id/videoId,snippet/title,snippet/description,snippet/publishedAt,snippet/thumbnails),nextPageToken");
    requestParams.put("maxResults", "25");
    requestParams.put("part", "id,snippet");
    requestParams.put("q", "funny");
    requestParams.put("type", "video");
    requestParams.put("relevanceLanguage", Locale.getDefault().getLanguage());

    // Without the YouTube app, taps open VideoNewsDetaiForWebViewActivity, and only in that case
    // are results limited to embeddable videos.
    if (!hasYouTubeApp) {
      requestParams.put("videoEmbeddable", "true");
    }
  }

  /**
   * Merge gifs and youtube video entities
   *
   * @param gifsBean result of api interface
   * @param newVideoBean result pf api interface
   * @param isLoadMore if false newsItems add at first position
   */
  private void mergeNews(GifsBean gifsBean, YouTubeVedioBean newVideoBean, boolean isLoadMore) {
    if (newsItems == null) {
      newsItems = new ArrayList<>();
    }
    // Built on the worker thread; newsItems itself is changed only in the runnable posted below.
    List<INewsBean> newData = new ArrayList<>();

    List<GifsEntity> gifsEntities = EntityConverter.toGifEntities(gifsPage, gifsBean);

    List<YouTubeVideoEntity> videoEntities =
        EntityConverter.toYouTubeEntities(newVideoBean, !hasYouTubeApp, "");
    // If either conversion returns null, nothing is added, but the caller still sends the done
    // signal.
    if (gifsEntities == null || videoEntities == null) {
      return;
    }

    int videoSize = videoEntities.size();
    // An empty GIF batch leaves the stored first and last ids unchanged.
    if (gifsEntities.size() > 0) {
      //将gifsEntites变成按照id排序的
      Collections.sort(gifsEntities, new GifIdComparator());
      firstGifId = gifsEntities.get(0).getId();
      lastGifId = gifsEntities.get(gifsEntities.size() - 1).getId();
    }
    // Each pass adds a block of three: video i, an ad slot, and GIFs j and j+1. The loop stops
    // after 20 blocks, when no full GIF pair is left, or when the videos run out. Example: 25
    // videos and 7 GIFs give blocks for pairs (0,1), (2,3) and (4,5). At j = 6 only one GIF
    // remains, so 9 items are added and GIF 6 and videos 3 to 24 are dropped.
    for (int i = 0, j = 0; i < 20 && gifsEntities.size() > j + 1 && videoSize > i; i++, j += 2) {
      //先添加YOUTUBE视频，添加AD，然后添加gifs视频
      newData.add(videoEntities.get(i));
      newData.add(new AdBean());
      DoubleGifsEntity doubleGifsEntity = new DoubleGifsEntity();
      doubleGifsEntity.setOneGifsEntity(gifsEntities.get(j));
      doubleGifsEntity.setSecondGifsEntity(gifsEntities.get(j + 1));
      newData.add(doubleGifsEntity);
    }
    final boolean append = isLoadMore;
    final List<INewsBean> block = newData;
    // Posted so newsItems changes only on the main thread, ahead of the 843 message the caller
    // sends next.
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        if (append) {
          newsItems.addAll(block);
        } else {
          newsItems.addAll(0, block);
        }
      }
    });
  }

  @OnClick(R.id.iv_close_news)
  public void onViewClicked() {
    AnalyticsLogger.getInstance(this).logEvent("新闻界面", "点击下方关闭");
    finish();
  }
}
