// Stand-in for the YouTube Android Player API's fragment (not served here): an empty support
// Fragment whose initialisation always fails with SERVICE_MISSING, so the caller's own failure
// path runs.
package com.google.android.youtube.player;

import android.support.v4.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
    }
}
