package com.welvelio.adsplugin.ads.listener;

/**
 * Handed to the Facebook manager for its loading screen; nothing in the app calls a method on it.
 */
public interface LoadingFinishListener {
}
