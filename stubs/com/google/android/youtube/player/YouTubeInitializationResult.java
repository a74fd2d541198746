// Stand-in for the YouTube Android Player API (not served here): the outcome of initialisation;
// the stand-in only ever reports that the YouTube service is missing.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
