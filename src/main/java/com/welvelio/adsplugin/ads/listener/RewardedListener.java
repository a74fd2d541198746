package com.welvelio.adsplugin.ads.listener;

/**
 * Handed to the ad managers for rewarded video; nothing in the app calls a method on it.
 */
public interface RewardedListener {
}
