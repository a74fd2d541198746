/*
 * A single onAdReady callback that takes and returns nothing.
 */
package com.welvelio.adsplugin.ads.listener;

public interface ZeroAdUserListener {
    void onAdReady();
}
