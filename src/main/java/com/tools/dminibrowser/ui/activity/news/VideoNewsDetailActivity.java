/*
 * Shows a video detail screen that plays the passed-in video in a VideoFragment, with a list of
 * related videos below it. setupFromBundle reads the entity from the intent, places the fragment
 * in the video_layout container, wires the list and starts one related-video request on a
 * single-thread executor. The worker thread stores the response in relatedVideoBean and posts
 * message 1 to mHandler, which converts and appends the results on the main thread. Clicking a
 * related video asks the fragment to switch to that video's id, and the back key leaves full
 * screen before it leaves the screen.
 */
package com.tools.dminibrowser.ui.activity.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.VedioNewsDetailRecyclerAdapter;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.model.YouTubeVedioBean;
import com.tools.dminibrowser.model.YouTubeVideoEntity;
import com.tools.dminibrowser.ui.fragment.VideoFragment;

import app.util.ApiClient;
import app.util.EntityConverter;
import app.util.DeviceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Video详情页，包含播放器和相关推荐视频列表栏
 *
 */
public class VideoNewsDetailActivity extends BaseActivity {

	@BindView(R.id.video_layout)
	FrameLayout mVedioLayout;

	@BindView(R.id.video_title)
	TextView mVedioTitleView;

	@BindView(R.id.related_vedio_recycler_view)
	RecyclerView mRelatedVedioRecyclerView;

	private FragmentManager mFragmentManager;
	private VideoFragment videoFragment;

	/**
	 * Field selection sent as the fields parameter, asking for item ids, titles, descriptions,
	 * publish times, thumbnails and the next page token; VideoNewsDetaiForWebViewActivity reads it
	 * too, so changing it affects both screens.
	 */
	public static String responseFields = "items(id/kind,id/videoId," +
			"snippet/title,snippet/description,snippet/publishedAt,snippet/thumbnails)," + "nextPageToken";

	// 相关视频列表
	private List<YouTubeVideoEntity> relatedVideos;
	// 视频新闻实体
	private YouTubeVideoEntity newsEntity;
	// 相关视频对象
	private YouTubeVedioBean relatedVideoBean;
	private Map<String, String> requestParams = new HashMap<>();
	// 线程池
	private ExecutorService executor;
	/**
	 * Read by setRequestParams, so it is computed before that call; its negation is passed to
	 * EntityConverter.
	 */
	private boolean youtubeInstalled;
	// 相关视频列表布局管理器
	private LinearLayoutManager layoutManager;
	// 相关视频列表适配器
	private VedioNewsDetailRecyclerAdapter relatedAdapter;


	@Override
	public void setupFromBundle(@Nullable Bundle savedInstanceState) {
		ButterKnife.bind(this);
		//初始化视频新闻实体类
		newsEntity = getIntent().getParcelableExtra("extra_youtube_news_entity_detail");
		// Everything below needs the entity, so a missing extra closes the screen before the
		// executor or the fragment is created.
		if (newsEntity == null) {
			finish();
			return;
		}

		//判断youtube视频播放器是否已安装
		youtubeInstalled = DeviceUtils.isAppInstalled(this,
				"com.google.android.youtube");

		if (executor == null) {
			// 线程池
			executor = Executors.newSingleThreadExecutor();
		}

		if (!TextUtils.isEmpty(newsEntity.getTitle())) {
			mVedioTitleView.setText(newsEntity.getTitle());
		}
		relatedVideos = new ArrayList<>();
		mFragmentManager = getSupportFragmentManager();
		layoutManager = new LinearLayoutManager(this);
		//初始化视频播放器
		initVideoFragment();
		//初始化相关视频列表
		relatedAdapter = new VedioNewsDetailRecyclerAdapter(this, relatedVideos);
		relatedAdapter.setOnItemClickListener(new VedioNewsDetailRecyclerAdapter
				.OnVideoItemClickListener() {
			@Override
			public void onItemClick(int position, YouTubeVideoEntity entity) {

				// Ignores clicks when there is no player fragment, so the title only changes
				// together with the video.
				if (videoFragment == null) {
					return;
				}

				if (entity == null) {
					return;
				}

				videoFragment.changeVideo(entity.getVideoId());
				mVedioTitleView.setText(entity.getTitle());
			}
		});
		mRelatedVedioRecyclerView.setLayoutManager(layoutManager);
		mRelatedVedioRecyclerView.setAdapter(relatedAdapter);
		//设置相关视频列表网络请求参数请求附加参数
		setRequestParams();
		loadRelatedVideos(null, newsEntity.getVideoId());
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_video_news_detail;
	}

	/**
	 * 初始化视频播放器
	 */
	private void initVideoFragment() {
		videoFragment = VideoFragment.newInstance(newsEntity.getVideoId());
		// replace drops any fragment already in the container; the tag is the entity's id as text.
		mFragmentManager.beginTransaction().replace(R.id.video_layout,
				videoFragment, "" + newsEntity.getId()).commit();
	}

	/**
	 * Bound to the main thread's looper when the activity is constructed, so appending results
	 * here may update views; message 1 is the only one handled.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// 将新的相关推荐视频添加到列表中
				appendRelatedVideos(EntityConverter.toYouTubeEntities(relatedVideoBean, !youtubeInstalled, ""));
			}
		}
	};

	/**
	 * 追加加载相关视频
     */
	public void appendRelatedVideos(List<YouTubeVideoEntity> relatedVideoList) {
		// The list is the one the adapter was built with, so the new rows appear after
		// notifyDataSetChanged.
		relatedVideos.addAll(relatedVideoList);
		mRelatedVedioRecyclerView.setAdapter(relatedAdapter);
		relatedAdapter.notifyDataSetChanged();
	}


	/**
	 * 加载相关视频
	 *
	 * @param pageToken        下一页TOKEN
	 * @param relatedVedioUrl 加载哪一个视频相关推荐
	 */
	private void loadRelatedVideos(String pageToken, String
			relatedVedioUrl) {
		if (!TextUtils.isEmpty(pageToken)) {
			requestParams.put("pageToken", pageToken);
		}

		// Both keys stay in the reused map, so a later call without a token or id sends the
		// earlier values.
		if (!TextUtils.isEmpty(relatedVedioUrl)) {
			requestParams.put("relatedToVideoId", relatedVedioUrl);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					relatedVideoBean = ApiClient.getInstance()
							.getVideoApi().getVedioBean
									(requestParams)
							.execute().body();
					// No message is posted for a null body, and an IOException is only printed, so
					// the list stays unchanged on failure.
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
		requestParams.put("fields", responseFields);
		requestParams.put("maxResults", "25");
		requestParams.put("part", "id,snippet");
		requestParams.put("type", "video");
		requestParams.put("relevanceLanguage", Locale.getDefault()
				.getLanguage());
		if (!youtubeInstalled) {
			requestParams.put("videoEmbeddable", "true");
		}
	}

	@Override
	public void onBackPressed() {
		// In full screen the back press only minimizes the player and keeps the screen open.
		if (VideoFragment.isFullScreen()) {
			videoFragment.minimize();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// 未传入视频实体时线程池未创建
		if (executor != null) {
			executor.shutdown();
		}
		super.onDestroy();
	}
}
