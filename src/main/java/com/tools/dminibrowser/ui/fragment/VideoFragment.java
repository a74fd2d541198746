/*
 * Embeds a YouTube player for one video id, which is passed in the "vedio_id" argument. onCreate
 * starts player initialization; on success the player is stored, fullscreen handling and a
 * rewind-on-end listener are attached, the video is loaded unless the player was restored, and
 * playback starts. changeVideo swaps the video once initialization has succeeded. The fullscreen
 * state is kept in a static field, so every instance reports the most recent change.
 */
package com.tools.dminibrowser.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class VideoFragment extends YouTubePlayerSupportFragment implements YouTubePlayer.OnFullscreenListener, YouTubePlayer.OnInitializedListener {

    private YouTubePlayer youTubePlayer;
    private String videoId;
    /**
     * Static, so it is shared by all instances and holds whatever the last onFullscreen call
     * reported.
     */
    private static boolean fullScreen;
    /**
     * Set only in onInitializationSuccess and never reset, so it can stay true after a later
     * failure clears youTubePlayer.
     */
    private boolean initialized = false;

    public static VideoFragment newInstance(String videoId) {
        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("vedio_id", videoId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id must be read before initialize, because the success callback loads it.
        videoId = getArguments().getString("vedio_id");
        initialize("YOUR_YOUTUBE_API_KEY", this);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The player is released before the fragment's own teardown so that it frees its resources
        // while the fragment is still valid.
        if (youTubePlayer != null)
            youTubePlayer.release();
        super.onDestroy();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer player, boolean wasRestored) {
        youTubePlayer = player;
        // Lets the player switch screen orientation when it enters or leaves fullscreen.
        player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);

        initialized = true;
        //设置是否显示YouTube播放全屏按钮
        player.setShowFullscreenButton(true);
        //设置是否设置设备全屏按钮变化
        player.setOnFullscreenListener(this);
        player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
            @Override
            public void onLoading() {

            }

            @Override
            public void onLoaded(String s) {

            }

            @Override
            public void onAdStarted() {

            }

            @Override
            public void onVideoStarted() {

            }

            @Override
            public void onVideoEnded() {
                // Rewinds to the start when the video ends, so it rests at the beginning instead
                // of on the final frame.
                player.seekToMillis(0);
            }

            @Override
            public void onError(YouTubePlayer.ErrorReason errorReason) {

            }
        });
        // A restored player keeps its own video and position, so only a fresh player loads
        // videoId; play runs in both cases.
        if (!wasRestored) {
            if (videoId != null)
                player.loadVideo(videoId);
        }
        player.play();
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        youTubePlayer = null;
    }

    @Override
    public void onFullscreen(boolean fullScreen) {
        VideoFragment.fullScreen = fullScreen;
    }

    public static boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Before initialization only the id is stored; onInitializationSuccess then loads it, because
     * a new player is not restored.
     */
    public void changeVideo(String videoId) {
        this.videoId = videoId;
        if (isInitialized()) {
            if (youTubePlayer == null) {
                // The new id is already stored, so the success callback loads it once the player
                // comes back.
                initialize("YOUR_YOUTUBE_API_KEY", this);
                return;
            }
            youTubePlayer.loadVideo(videoId);
            youTubePlayer.play();
        }
    }

    public void minimize() {
        // Does nothing without a player; otherwise it only leaves fullscreen.
        if (youTubePlayer == null)
            return;
        youTubePlayer.setFullscreen(false);
    }

}
