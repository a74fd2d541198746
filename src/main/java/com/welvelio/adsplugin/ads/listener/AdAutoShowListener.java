/*
 * A single onFullAdReady callback that takes no arguments.
 */
package com.welvelio.adsplugin.ads.listener;

public interface AdAutoShowListener {
    void onFullAdReady();
}
