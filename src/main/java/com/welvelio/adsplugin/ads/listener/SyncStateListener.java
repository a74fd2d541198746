/*
 * A single sync callback that takes and returns nothing.
 */
package com.welvelio.adsplugin.ads.listener;

public interface SyncStateListener {
    void sync();
}
