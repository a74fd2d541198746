package com.tools.dminibrowser.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tools.dminibrowser.R;

import app.util.AppSettings;
import app.util.BookmarkRepository;
import app.util.ServiceHelper;

import java.util.Locale;

/**
 * Saves the bookmark recommendations for the device's country, or the common list for any country
 * not listed below.
 */
public class GestureNetService extends IntentService {
    /**
     * Holds "" until onHandleIntent sets it.
     */
    private String countryCode = "";

    public GestureNetService() {
        // The name is only used for the worker thread.
        super("My");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceHelper.init(this);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // onCreate runs once per instance, while this runs on every start, so init is repeated
        // here.
        ServiceHelper.init(this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The country is empty when the locale has no region. In that case nothing is saved, not
        // even the common list. The saves read the first-run flag, so it is stored after them.
        countryCode = Locale.getDefault().getCountry().toUpperCase();
        if (!TextUtils.isEmpty(countryCode))
            loadRecommendationsForCountry();
        AppSettings.setFirstInto(this, false);
    }

    private void loadRecommendationsForCountry() {
        // Cases are matched against uppercase two-letter region codes. A new country needs both a
        // case here and its own string array; otherwise it falls to the default list.
        switch (countryCode) {
            case "IN":
                BookmarkRepository.saveRecommendations(
                        getApplicationContext(), getContentResolver(),
                        getResources().getStringArray(R.array.recommend_in), false);
                break;
            case "ID":
                BookmarkRepository.saveRecommendations(
                        getApplicationContext(), getContentResolver(),
                        getResources().getStringArray(R.array.recommend_id), false);
                break;
            case "PK":
                BookmarkRepository.saveRecommendations(
                        getApplicationContext(), getContentResolver(),
                        getResources().getStringArray(R.array.recommend_pk), false);
                break;
            case "CD":
                BookmarkRepository.saveRecommendations(
                        getApplicationContext(), getContentResolver(),
                        getResources().getStringArray(R.array.recommend_cd), false);
                break;
            case "CI": //Côte d'Ivoire (West Africa)
                BookmarkRepository.saveRecommendations(
                        getApplicationContext(), getContentResolver(),
                        getResources().getStringArray(R.array.recommend_ci), false);
                break;
            case "GH": //Ghana (West Africa)
                BookmarkRepository.saveRecommendations(
                        getApplicationContext(), getContentResolver(),
                        getResources().getStringArray(R.array.recommend_gh), false);
                break;
            case "NG": //Nigeria
                BookmarkRepository.saveRecommendations(
                        getApplicationContext(), getContentResolver(),
                        getResources().getStringArray(R.array.recommend_ng), false);
                break;
            case "YE": //Yemen
                BookmarkRepository.saveRecommendations(
                        getApplicationContext(), getContentResolver(),
                        getResources().getStringArray(R.array.recommend_ye), false);
                break;
            case "DZ": //Algeria
                BookmarkRepository.saveRecommendations(
                        getApplicationContext(), getContentResolver(),
                        getResources().getStringArray(R.array.recommend_dz), false);
                break;
            case "CM": //Cameroon
                BookmarkRepository.saveRecommendations(
                        getApplicationContext(), getContentResolver(),
                        getResources().getStringArray(R.array.recommend_cm), false);
                break;
            default:
                BookmarkRepository.saveRecommendations(
                        getApplicationContext(), getContentResolver(),
                        getResources().getStringArray(R.array.recommend_common), false);
                break;
        }
    }
}
