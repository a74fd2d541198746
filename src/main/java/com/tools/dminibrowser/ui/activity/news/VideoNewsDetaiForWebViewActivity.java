/*
 * Shows a video detail screen that plays the passed-in video inside a WebView page through a
 * JavaScript call, with a list of related videos below it. setupFromBundle reads the entity from
 * the intent, configures the WebView, wires the related-video list and starts one related-video
 * request on a single-thread executor. The worker thread stores the response in relatedVideoBean
 * and posts message 1 to mHandler, which converts and appends the results on the main thread. The
 * webPageLoaded flag, set when the page finishes, decides whether a clicked related video plays at
 * once or only after the page loads.
 */
package com.tools.dminibrowser.ui.activity.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.VedioNewsDetailRecyclerAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.YouTubeVedioBean;
import com.tools.dminibrowser.model.YouTubeVideoEntity;

import app.util.ApiClient;
import app.util.EntityConverter;
import app.util.DeviceUtils;
import app.util.WebViewConfigurator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoNewsDetaiForWebViewActivity extends BaseActivity {

	@BindView(R.id.video_layout)
	WebView mVideoLayout;

	@BindView(R.id.video_load_progress)
	ProgressBar mVideoProgressBar;

	@BindView(R.id.video_title)
	TextView mVideoTitleView;

	@BindView(R.id.related_vedio_recycler_view)
	RecyclerView mRelatedVideoRecyclerView;
	// 视频新闻实体
	private YouTubeVideoEntity newsEntity;
	// 相关视频列表
	private List<YouTubeVideoEntity> relatedVideos;
	// 相关视频对象
	private YouTubeVedioBean relatedVideoBean;
	/**
	 * Query parameters for the related-video request; filled on the main thread by
	 * setRequestParams and loadRelatedVideos, then read by the executor's worker thread.
	 */
	private Map<String, String> requestParams = new HashMap<>();
	// 线程池
	private ExecutorService executor;
	/**
	 * Whether the YouTube app is present; it must be set before setRequestParams runs, since it
	 * decides whether videoEmbeddable=true is sent, and its negation is passed to EntityConverter.
	 */
	private boolean youtubeInstalled;
	// 相关视频列表布局管理器
	private LinearLayoutManager layoutManager;
	// 相关视频列表适配器
	private VedioNewsDetailRecyclerAdapter relatedAdapter;

	/**
	 * Set in onPageFinished; until it is true, a related-video click cannot call the page's
	 * loadVideoById function and has to wait for the page to finish.
	 */
	boolean webPageLoaded = false;

	@Override
	public void setupFromBundle(@Nullable Bundle savedInstanceState) {
		ButterKnife.bind(this);
		//设置全屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//初始化视频新闻实体类
		newsEntity = getIntent().getParcelableExtra("extra_youtube_news_entity_detail");
		// Without an entity there is nothing to play, so the screen closes before the executor is
		// created, which is why onDestroy checks it for null.
		if (newsEntity == null) {
			finish();
			return;
		}
		if (executor == null) {
			// 线程池
			executor = Executors.newSingleThreadExecutor();
		}
		//判断youtube视频播放器是否已安装
		youtubeInstalled = DeviceUtils.isAppInstalled(this,
				"com.google.android.youtube");
		if (!TextUtils.isEmpty(newsEntity.getTitle())) {
			mVideoTitleView.setText(newsEntity.getTitle());
		}

		relatedVideos = new ArrayList<>();
		layoutManager = new LinearLayoutManager(this);
		//初始化视频播放器
		initWebView();
		//初始化相关视频列表
		relatedAdapter = new VedioNewsDetailRecyclerAdapter(this, relatedVideos);
		relatedAdapter.setOnItemClickListener(new VedioNewsDetailRecyclerAdapter
				.OnVideoItemClickListener() {
			@Override
			public void onItemClick(final int position, final YouTubeVideoEntity
					entity) {

				if (entity == null) {
					return;
				}

				// Before the page has finished, a new client replaces the one from initWebView, so
				// that when loading completes the clicked video plays instead of the original one.
				if (!webPageLoaded) {
					WebViewConfigurator.setWebView(mVideoLayout);
					mVideoProgressBar.setVisibility(View.VISIBLE);
					mVideoLayout.setWebViewClient(new WebViewClient() {
						/**
						 * 当页面加载完后调用，给WebView传入视频ID，在WebView中播放视频
						 */
						@Override
						public void onPageFinished(WebView view, String url) {
							webPageLoaded = true;
							mVideoProgressBar.setVisibility(View.GONE);
							// For a video id abc123 this runs
							// javascript:loadVideoById('abc123','1','small') in the page.
							mVideoLayout
									.loadUrl("javascript:loadVideoById('" + entity
											.getVideoId() + "','1','small')");
						}
					});

				} else {
					// The page is ready, so the video is switched at once by calling the page
					// function.
					mVideoProgressBar.setVisibility(View.GONE);
					mVideoLayout
							.loadUrl("javascript:loadVideoById('" + entity
									.getVideoId() + "','1','small')");
				}
				mVideoTitleView.setText(entity.getTitle());
			}
		});
		mRelatedVideoRecyclerView.setLayoutManager(layoutManager);
		mRelatedVideoRecyclerView.setAdapter(relatedAdapter);
		//设置相关视频列表网络请求参数请求附加参数
		setRequestParams();
		// Runs after setRequestParams so the fixed parameters are already in the map; with a null
		// token no pageToken is sent.
		loadRelatedVideos(null, newsEntity.getVideoId());
	}

	/**
	 * 初始化WebView
	 */
	private void initWebView() {
		WebViewConfigurator.setWebView(mVideoLayout);
		mVideoProgressBar.setVisibility(View.VISIBLE);
		mVideoLayout.setWebViewClient(new WebViewClient() {
			/**
			 * 当页面加载完后调用，给WebView传入视频ID，在WebView中播放视频
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				webPageLoaded = true;
				// unbind in the binding class nulls this field, so it is checked before use.
				if (mVideoLayout == null) {
					return;
				}
				mVideoProgressBar.setVisibility(View.GONE);
				mVideoLayout
						.loadUrl("javascript:loadVideoById('" + newsEntity
								.getVideoId() + "','1','small')");
			}
		});
	}

	/**
	 * Created on the main thread with that thread's looper, so handleMessage runs there and may
	 * touch views; message 1 means relatedVideoBean holds a fresh response from the worker.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// 将新的相关推荐视频添加到列表中
				appendRelatedVideos(
						EntityConverter.toYouTubeEntities(relatedVideoBean,
								!youtubeInstalled, ""));
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.activity_video_news_detai_for_web_view;
	}

	@Override
	protected void onDestroy() {
		// Shutdown lets a request already running finish but accepts no new tasks.
		if (executor != null) {
			executor.shutdown();
		}
		super.onDestroy();
	}

	/**
	 * 追加加载相关视频
	 */
	public void appendRelatedVideos(List<YouTubeVideoEntity> relatedVideoList) {
		// Adds to the same list the adapter was built with, so notifyDataSetChanged redraws the
		// rows, including the new ones.
		relatedVideos.addAll(relatedVideoList);
		mRelatedVideoRecyclerView.setAdapter(relatedAdapter);
		relatedAdapter.notifyDataSetChanged();
	}


	/**
	 * 加载相关视频
	 *
	 * @param pageToken        下一页TOKEN
	 * @param relatedVideoId 加载哪一个视频相关推荐
	 */
	private void loadRelatedVideos(String pageToken, String relatedVideoId) {
		// Empty or null values are skipped; a non-empty value overwrites the previous one because
		// the map is reused across calls.
		if (!TextUtils.isEmpty(pageToken)) {
			requestParams.put("pageToken", pageToken);
		}

		if (!TextUtils.isEmpty(relatedVideoId)) {
			requestParams.put("relatedToVideoId", relatedVideoId);
		}
		// The network call runs off the main thread; its result reaches the UI only through the
		// relatedVideoBean field and message 1.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					relatedVideoBean = ApiClient.getInstance()
							.getVideoApi().getVedioBean
									(requestParams)
							.execute().body();
					// A null body posts nothing, and an IOException is only printed, so the list
					// stays unchanged when the request fails.
					if (relatedVideoBean == null) {
						return;
					}
					mHandler.sendEmptyMessage(1);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 设置相关视频列表网络请求参数请求附加参数
	 */
	private void setRequestParams() {
		if (requestParams == null) {
			requestParams = new HashMap<>();
		}
		// Uses the field selection string defined in VideoNewsDetailActivity, so both screens
		// request the same response fields.
		requestParams.put("fields", VideoNewsDetailActivity.responseFields);
		requestParams.put("maxResults", "25");
		requestParams.put("part", "id,snippet");
		requestParams.put("type", "video");
		requestParams.put("relevanceLanguage", Locale.getDefault()
				.getLanguage());
		if (!youtubeInstalled) {
			requestParams.put("videoEmbeddable", "true");
		}
	}
}
