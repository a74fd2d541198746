/*
 * Checks that GestureNetService fills the recommended-bookmarks store from a string-array resource
 * chosen by the default locale's country. For en_NG it uses recommend_ng, and for fr_FR it uses
 * recommend_common. Each test replaces Locale.getDefault, and tearDown restores the locale
 * captured when the test object was built. The service is driven by calling onHandleIntent
 * directly, so its work runs on the test thread before the store is read.
 */
package com.tools.dminibrowser.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.tools.dminibrowser.ui.activity.splash.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.BookmarkRepository;

@RunWith(RobolectricTestRunner.class)
public class FirstRunRecommendationsTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /**
     * Calls loadInBackground directly so the query runs synchronously, collects the url column of
     * every row, and closes the cursor after the walk.
     */
    private static List<String> recommendedUrls(Application app) {
        List<String> urls = new ArrayList<>();
        Cursor cursor = BookmarkRepository.loadRecommended(app).loadInBackground();
        while (cursor.moveToNext()) {
            urls.add(cursor.getString(cursor.getColumnIndex("url")));
        }
        cursor.close();
        return urls;
    }

    @Test
    public void firstLaunchInNigeriaStoresNigeriasSites() {
        Locale.setDefault(new Locale("en", "NG"));
        Application app = RuntimeEnvironment.getApplication();
        // The splash screen is what starts GestureNetService here, and its queued intent is handed
        // to the service below.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent started = BackgroundSupport.nextStartedService(shadowOf(app), GestureNetService.class);
        assertNotNull(started);

        Robolectric.buildIntentService(GestureNetService.class, started).create().get().onHandleIntent(started);

        List<String> urls = recommendedUrls(app);
        // The number of stored rows must equal the length of the recommend_ng array.
        assertEquals(app.getResources().getStringArray(com.tools.dminibrowser.R.array.recommend_ng).length, urls.size());
        assertTrue(urls.contains("https://www.google.com.ng"));
        assertTrue(urls.contains("https://www.jumia.com.ng"));
    }

    @Test
    public void aCountryWithoutItsOwnListGetsTheCommonOne() {
        Locale.setDefault(new Locale("fr", "FR"));
        Application app = RuntimeEnvironment.getApplication();
        // No splash runs and an empty Intent is passed, so the choice between lists can only come
        // from the locale.
        Robolectric.buildIntentService(GestureNetService.class, new Intent()).create().get().onHandleIntent(new Intent());

        List<String> urls = recommendedUrls(app);
        assertEquals(app.getResources().getStringArray(com.tools.dminibrowser.R.array.recommend_common).length, urls.size());
        assertTrue(urls.contains("https://www.google.com"));
    }
}
