/*
 * Robolectric tests of the main browser screen. Each test starts from reset preferences and opens
 * the screen through MainActivitySupport. It then plays what other screens return, page events and
 * broadcasts, and checks three things: the URL the current tab's WebView last loaded, whether the
 * home or the web layout is visible, and which activities were started. Some tests change
 * MainActivity's static tab lists directly to act as the tab switcher would. The static helpers at
 * the end read and tap the home grid, which has the add tile in its last position.
 */
package com.tools.dminibrowser.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.GestureLockModel;
import com.tools.dminibrowser.service.BackgroundSupport;
import com.tools.dminibrowser.service.GestureNetService;
import com.tools.dminibrowser.ui.activity.add.AddFavoriteActivity;
import com.tools.dminibrowser.ui.activity.bookmarks.BookmarksHistoryActivity;
import com.tools.dminibrowser.ui.activity.clear.ClearDialogActivity;
import com.tools.dminibrowser.ui.activity.lock.GestureLockActivity;
import com.tools.dminibrowser.ui.activity.lock.GestureLockSplashActivity;
import com.tools.dminibrowser.ui.activity.multab.MultiTabActivity;
import com.tools.dminibrowser.ui.activity.search.HomeSearchActivity;
import com.tools.dminibrowser.ui.activity.setting.DialogSettingActivity;
import com.tools.dminibrowser.ui.activity.splash.PreloadActivity;
import com.tools.dminibrowser.ui.activity.splash.SplashActivity;
import com.tools.dminibrowser.ui.fragment.AgentWebFragment;
import com.tools.dminibrowser.ui.fragment.NewsFragment;
import com.tools.dminibrowser.weather.WeatherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import java.time.Duration;

import app.util.AppPrefs;
import app.util.AppSettings;
import app.util.BookmarkRepository;
import raldalix.ui.activity.TextActivity;
import raldalix.ui.activity.WebActivity;

import static com.tools.dminibrowser.ui.activity.MainActivitySupport.*;
import static com.tools.dminibrowser.ui.activity.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs before each test, so no test sees settings left by another.
     */
    @Before
    public void freshSettings() {
        resetPreferences();
    }

    @Test
    public void splashEndsInMainScreenWhichStartsPreloadAndLockPromo() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = null;
        // Polls up to 60 times, each after 500 ms of main-looper time (30 s in all), until the
        // splash screen starts its next activity.
        for (int i = 0; i < 60 && main == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            main = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("formSplashActivity", false));

        // start cleared needFirstRunPrompt, so seeing it true shows that the activity itself set
        // it on this first start.
        MainActivity activity = start(main).get();
        assertTrue(visible(activity.homeLayout));
        assertTrue(AgentWebFragment.needFirstRunPrompt);
        assertNotNull(nextStarted(activity, PreloadActivity.class));
        // A second start from the splash intent brings up the gesture-lock promotion instead.
        activity = start(splashIntent()).get();
        assertNotNull(nextStarted(activity, GestureLockSplashActivity.class));
    }

    @Test
    public void addressBarSearchAppliesEngineAndCategory() {
        MainActivity activity = launch();
        // With the default engine the category is appended, giving google search?q=cats&tbm=isch.
        // With bing the category is dropped, as the next assertion shows.
        search(activity, "cats", "&tbm=isch");
        assertEquals("https://www.google.com/search?q=cats&tbm=isch", shadowWeb(activity).getLastLoadedUrl());

        AppSettings.setSearchEngine(activity, "bing");
        search(activity, "dogs", "&tbm=isch");
        assertEquals("https://www.bing.com/search?q=dogs", shadowWeb(activity).getLastLoadedUrl());

        // A query that is already a URL loads unchanged and is also shown in the address bar.
        search(activity, "https://example.org/page", null);
        assertEquals("https://example.org/page", shadowWeb(activity).getLastLoadedUrl());
        assertEquals("https://example.org/page", activity.urlInput.getText().toString());

        // On a page the search screen opens with its URL selected whole, so a typed word replaces it.
        pageLoads(activity, "https://example.org/page", "Page");
        activity.urlInput.performClick();
        Intent started = nextStarted(activity, HomeSearchActivity.class);
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        HomeSearchActivity search = open(HomeSearchActivity.class, started);
        EditText box = search.findViewById(R.id.sv);
        shadowOf(search).setCurrentFocus(box.findFocus());
        assertEquals(0, box.getSelectionStart());
        assertEquals(box.length(), box.getSelectionEnd());
        // The whole URL is selected, so committing "wiki" replaces it rather than being added to
        // it.
        box.onCreateInputConnection(new EditorInfo()).commitText("wiki", 1);
        search.findViewById(R.id.tv_cancel).performClick();
        // The result is read from the search screen after its cancel button is clicked. The bing
        // URL checked next shows that the typed text still comes back and is searched.
        result(activity, started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("https://www.bing.com/search?q=wiki", shadowWeb(activity).getLastLoadedUrl());
    }

    @Test
    public void backForwardReloadAndHome() {
        MainActivity activity = launch();
        search(activity, "https://example.org/one", null);
        assertFalse(visible(activity.homeLayout));
        pageLoads(activity, "https://example.org/one", "One");
        assertTrue(visible(activity.webViewLayout));

        search(activity, "https://example.org/two", null);
        pageLoads(activity, "https://example.org/two", "Two");

        // Each button is checked by the count of matching WebView calls on the shadow, one call
        // each.
        activity.reloadButton.performClick();
        assertEquals(1, shadowWeb(activity).getReloadInvocations());

        // With two pages in history, the back key calls goBack and the web layout stays visible.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowWeb(activity).getGoBackInvocations());
        assertTrue(visible(activity.webViewLayout));

        activity.forwardButton.performClick();
        assertEquals(1, shadowWeb(activity).getGoForwardInvocations());

        activity.homeButton.performClick();
        assertTrue(visible(activity.homeLayout));
        assertFalse(visible(activity.webViewLayout));

        // From home, forward goes back to the tab's page.
        activity.forwardButton.performClick();
        assertTrue(visible(activity.webViewLayout));

        // From the page, two back presses end on the home layout.
        activity.goBackButton.performClick();
        activity.goBackButton.performClick();
        assertTrue(visible(activity.homeLayout));
    }

    @Test
    public void tabsOpenSwitchAndClose() {
        MainActivity activity = launch();
        search(activity, "https://example.org/first", null);
        pageLoads(activity, "https://example.org/first", "First");
        AgentWebFragment first = activity.webFragment;

        // Tapping the page counter starts an animation. endAnimation finishes it so that
        // MultiTabActivity is started at once.
        activity.findViewById(R.id.fl_page).performClick();
        endAnimation(activity.animatedContainer);
        Intent tabs = nextStarted(activity, MultiTabActivity.class);
        assertNotNull(tabs);
        // The switcher's titles are the same list object as normalPageUrls, with one entry for the
        // one tab.
        assertSame(MainView.tabTitles, MainActivity.normalPageUrls);
        assertEquals(1, MainActivity.normalPageUrls.size());

        // Result code 86 with ADD_PAGE adds a tab. The fragment and screenshot lists both grow to
        // 2, the counter reads "2", and the new tab shows home while the first tab is hidden.
        result(activity, tabs, 86, new Intent().putExtra("ADD_PAGE", "YES"));
        assertEquals(2, MainActivity.normalWebFragments.size());
        assertEquals(2, MainActivity.normalShotBitmaps.size());
        assertEquals("2", activity.pageCountLabel.getText().toString());
        assertTrue(visible(activity.homeLayout));
        assertTrue(activity.webFragment.isVisible());
        assertFalse(first.isVisible());

        // MULTI_SEL_ITEM selects a tab by index, here 0, the first tab.
        result(activity, tabs, 86, new Intent().putExtra("MULTI_SEL_ITEM", 0));
        assertSame(first, activity.webFragment);
        assertTrue(first.isVisible());
        assertTrue(visible(activity.webViewLayout));

        // The switcher closes the current tab, then leaves.
        MainActivity.mFragmentManager.beginTransaction().remove(first).commitNow();
        MainActivity.normalWebFragments.remove(0);
        MainActivity.normalShotBitmaps.remove(0);
        result(activity, tabs, 0, null);
        assertEquals(1, MainActivity.normalWebFragments.size());
        assertSame(MainActivity.normalWebFragments.get(0), activity.webFragment);
        assertEquals("1", activity.pageCountLabel.getText().toString());

        // Removing all tabs leaves one fresh home tab.
        MainActivity.normalWebFragments.clear();
        MainActivity.normalShotBitmaps.clear();
        result(activity, tabs, 86, new Intent().putExtra("MULTI_CLOSE_ITEM", ""));
        assertEquals(1, MainActivity.normalWebFragments.size());
        assertTrue(visible(activity.homeLayout));
    }

    @Test
    public void privateTabsAreKeptApart() {
        MainActivity activity = launch();
        AgentWebFragment normal = activity.webFragment;

        // Turning the privacy setting on and sending this broadcast moves the screen to a separate
        // private tab list, with one fragment.
        AppSettings.setOpenPrivacy(activity, true);
        activity.sendBroadcast(new Intent("com.tools.dminibrowser.privacy_refresh_close"));
        idle();
        assertEquals(1, MainActivity.privacyWebFragments.size());
        assertSame(MainActivity.privacyWebFragments.get(0), activity.webFragment);
        assertFalse(normal.isVisible());
        search(activity, "https://example.org/secret", null);
        assertEquals("https://example.org/secret", shadowWeb(activity).getLastLoadedUrl());

        // Switching back brings the normal fragment to the front and keeps the private one hidden.
        // webView(activity) follows webFragment, so the null last URL shows that the secret page
        // was loaded only in the private tab's WebView.
        AppSettings.setOpenPrivacy(activity, false);
        activity.sendBroadcast(new Intent("com.tools.dminibrowser.privacy_refresh_close"));
        idle();
        assertSame(normal, activity.webFragment);
        assertTrue(normal.isVisible());
        assertEquals(1, MainActivity.privacyWebFragments.size());
        assertFalse(MainActivity.privacyWebFragments.get(0).isVisible());
        assertNull(shadowWeb(activity).getLastLoadedUrl());
    }

    @Test
    public void linksHandedInByOtherAppsAndTheNotification() {
        // A VIEW intent's data URL is loaded on start, and a later ButtonId extra is loaded
        // through newIntent.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/shared"),
                RuntimeEnvironment.getApplication(), MainActivity.class);
        ActivityController<MainActivity> controller = start(view);
        MainActivity activity = controller.get();
        assertEquals("https://example.org/shared", shadowWeb(activity).getLastLoadedUrl());

        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("ButtonId", "https://www.youtube.com"));
        idle();
        assertEquals("https://www.youtube.com", shadowWeb(activity).getLastLoadedUrl());

        // A locked private site waits for the pattern.
        AppSettings.setGestureLockSet(activity, true);
        // The privacy list is a comma-separated string. Because facebook is on it and the lock is
        // set, the NOTIFICATION_FOUR URL is held, and the youtube URL stays the last one loaded.
        AppSettings.setPrivacyNet(activity, ",https://www.facebook.com");
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("NOTIFICATION_FOUR", "https://www.facebook.com"));
        idle();
        assertEquals("https://www.youtube.com", shadowWeb(activity).getLastLoadedUrl());
        Intent lock = nextStarted(activity, GestureLockActivity.class);
        assertEquals("privacy_net", lock.getStringExtra("PRIVACY_NET"));
        // Lock result code 89 with UnLock_Success loads the held URL and turns on
        // isOpenPrivacyForLock.
        result(activity, lock, 89, new Intent().putExtra("UnLock_Success", "unlock_success"));
        assertEquals("https://www.facebook.com", shadowWeb(activity).getLastLoadedUrl());
        assertTrue(AppSettings.isOpenPrivacyForLock(activity));
    }

    /** A scan result screen as the scanner opens it; clicks its Open button, returns what it started. */
    private static Intent openScanned(Class<? extends Activity> screen, String text, String type, int button) {
        // Builds the result screen with the same result, type and format extras the scanner sends.
        // The intent it returns is whatever that screen starts after the click, or null if it
        // starts nothing.
        Activity result = open(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("result", text).putExtra("type", type).putExtra("format", "QR_CODE"));
        result.findViewById(button).performClick();
        return shadowOf(result).getNextStartedActivity();
    }

    @Test
    public void scannedLinkWithoutSchemeAndScannedTextLoadLikeTypedText() {
        freshPreferences();
        ActivityController<MainActivity> controller =
                start(openScanned(WebActivity.class, "www.example.org/x", "URI", R.id.search_gmarket));
        assertEquals("https://www.example.org/x", shadowWeb(controller.get()).getLastLoadedUrl());

        controller.newIntent(
                openScanned(TextActivity.class, "hello world", "TEXT", com.facebook.R.id.messenger_send_button));
        idle();
        assertEquals("https://www.google.com/search?q=hello%20world", shadowWeb(controller.get()).getLastLoadedUrl());
    }

    @Test
    public void homeGridOpensAddsAndRemovesSites() throws Exception {
        final MainActivity activity = launch();
        // Five tiles here means the four default sites plus the add tile. The first wait's result
        // is not checked; the title assertion after it checks the grid.
        waitFor(() -> activity.recommendAdapter.getItemCount() == 5);
        assertEquals("Facebook", activity.recommendAdapter.getList().get(0).getTitle());
        clickTile(activity, 1);
        assertEquals("https://m.youtube.com", shadowWeb(activity).getLastLoadedUrl());

        activity.homeButton.performClick();
        // The last position is always the add tile, which starts AddFavoriteActivity.
        clickTile(activity, activity.recommendAdapter.getItemCount() - 1);
        Intent add = nextStarted(activity, AddFavoriteActivity.class);
        assertNotNull(add);
        // The add screen puts the site in the home folder and may open it at once.
        BookmarkRepository.saveFavorite(activity.getContentResolver(), "Example", "https://example.org/fav", "");
        // Result code 97 carries the saved site as Query with an empty Category. The site loads at
        // once and, after a wait, shows up in the grid.
        result(activity, add, 97, new Intent().putExtra("Query", "https://example.org/fav").putExtra("Category", ""));
        assertEquals("https://example.org/fav", shadowWeb(activity).getLastLoadedUrl());
        assertTrue(waitFor(() -> titles(activity).contains("Example,")));

        // A bookmark put on home opens as stored, also a private one once the lock screen unlocks.
        BookmarkRepository.saveFavorite(activity.getContentResolver(), "GitHub", "https://github.com/", "");
        assertTrue(waitFor(() -> titles(activity).contains("GitHub,")));
        // count - 2 is the tile just before the add tile, where the newest saved site sits.
        int github = activity.recommendAdapter.getItemCount() - 2;
        activity.homeButton.performClick();
        clickTile(activity, github);
        assertEquals("https://github.com/", shadowWeb(activity).getLastLoadedUrl());
        activity.homeButton.performClick();
        // Loading youtube here changes the last URL, so the github check after the unlock proves a
        // fresh load.
        clickTile(activity, 1);
        AppSettings.setGestureLockSet(activity, true);
        AppSettings.setPrivacyNet(activity, ",https://github.com/");
        activity.homeButton.performClick();
        clickTile(activity, github);
        result(activity, nextStarted(activity, GestureLockActivity.class), 89, new Intent().putExtra("UnLock_Success", "unlock_success"));
        assertEquals("https://github.com/", shadowWeb(activity).getLastLoadedUrl());
        // The lock is turned off again so the editing steps below are not stopped by it.
        AppSettings.setGestureLockSet(activity, false);

        // Long press, then tap a site to take it off home.
        activity.recommendAdapter.setEditMode(true);
        clickTile(activity, 0);
        assertFalse(AppSettings.getHomeFourNav(activity).contains("Facebook"));
        assertTrue(waitFor(() -> !titles(activity).contains("Facebook")));
        assertTrue(titles(activity).contains("Example,"));
        // The add tile is hidden while editing, so a tap on its place opens nothing.
        clickTile(activity, activity.recommendAdapter.getItemCount() - 1);
        assertNull(nextStarted(activity, AddFavoriteActivity.class));
    }

    @Test
    public void aSecondStartKeepsTheUsersDataAndTheHomeGridShowsEachSiteOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first splash start queues GestureNetService. Running that service by hand fills the
        // common site list before the main screen opens.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent seed = BackgroundSupport.nextStartedService(shadowOf(app), GestureNetService.class);
        Robolectric.buildIntentService(GestureNetService.class, seed).create().handleIntent();
        final MainActivity activity = launch();
        // The common list puts Google and Amazon in the home folder; Amazon is a default tile too.
        assertTrue(waitFor(() -> titles(activity).contains("Google,")));
        // Google is added once and Amazon, already a default tile, is not repeated. The final
        // empty entry is the add tile.
        assertEquals("Facebook,Youtube,Amazon,Gmail,Google,,", titles(activity));

        // Saves a user bookmark, a visit and a theme, then runs the splash again: it must not
        // reseed through the service, and all three must survive.
        BookmarkRepository.saveBookmark(app.getContentResolver(), -1L, 0L, "Keep", "https://example.org/keep", true);
        BookmarkRepository.recordVisit(app.getContentResolver(), "Seen", "https://example.org/seen", "https://example.org/seen");
        AppSettings.setThemeIdSelected(app, 1);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(BackgroundSupport.nextStartedService(shadowOf(app), GestureNetService.class));
        assertTrue(BookmarkRepository.isBookmarked(app.getContentResolver(), "https://example.org/keep"));
        Cursor visited = BookmarkRepository.queryVisited(app.getContentResolver());
        assertTrue(visited.moveToFirst());
        assertEquals("https://example.org/seen", visited.getString(visited.getColumnIndex("url")));
        visited.close();
        assertEquals(1, AppSettings.getThemeIdSelected(app));
    }

    private static String titles(MainActivity activity) {
        // Each title is followed by a comma, so checks like "Example," match whole titles rather
        // than prefixes.
        StringBuilder builder = new StringBuilder();
        for (GestureLockModel model : activity.recommendAdapter.getList()) {
            builder.append(model.getTitle()).append(",");
        }
        return builder.toString();
    }

    private static void clickTile(MainActivity activity, int position) {
        // Measured at 1000 px wide and at most 1000 px high, then laid out, so the RecyclerView
        // creates view holders. Without this, findViewHolderForAdapterPosition would find none.
        activity.recommendList.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        activity.recommendList.layout(0, 0, 1000, activity.recommendList.getMeasuredHeight());
        View tile = activity.recommendList.findViewHolderForAdapterPosition(position).itemView;
        View circle = tile.findViewById(R.id.cv_home_recommend_item);
        // The add tile takes the tap on the whole item, while site tiles take it on their circle
        // view.
        if (position == activity.recommendAdapter.getItemCount() - 1) {
            tile.performClick();
        } else {
            circle.performClick();
        }
        idle();
    }

    @Test
    public void homeNewsListOpensArticleInTheTab() throws Exception {
        ActivityController<MainActivity> controller = start(splashIntent());
        MainActivity activity = controller.get();
        // Drops the preload and lock-promotion intents from the start, so the next MainActivity
        // intent found is the article's.
        clearStarted(activity);
        final NewsFragment top = activity.newsFragments.get(0);
        assertTrue(waitFor(() -> top.getNewsAdapter() != null && top.getNewsAdapter().getItemCount() > 0));
        RecyclerView list = top.getView().findViewById(R.id.rv_news);
        // Same measure-and-layout step as clickTile, with up to 2000 px of height for the news
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Tapping an article starts MainActivity with ACTION_VIEW and the article URL. That intent
        // is delivered back through newIntent to load it in the tab.
        Intent open = nextStarted(activity, MainActivity.class);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        String article = open.getDataString();
        controller.newIntent(open);
        idle();
        assertEquals(article, shadowWeb(activity).getLastLoadedUrl());
    }

    @Test
    public void homeWeatherPanelShowsCachedForecast() {
        // The cached forecast holds 21.9; the test checks only that the shown temperature starts
        // with "21".
        AppPrefs.setNewsDetails(RuntimeEnvironment.getApplication(), "{\"currently\":{\"temperature\":21.9,\"icon\":\"rain\"}}");
        AppPrefs.setCityName(RuntimeEnvironment.getApplication(), "Lisbon");
        MainActivity activity = launch();
        assertTrue(visible(activity.weatherPanel));
        assertTrue(activity.temperatureText.getText().toString().startsWith("21"));
        assertEquals("Lisbon", activity.cityText.getText().toString());

        activity.weatherPanel.performClick();
        assertNotNull(nextStarted(activity, WeatherActivity.class));
    }

    @Test
    public void menuBookmarksThisPage() {
        MainActivity activity = launch();
        search(activity, "https://example.org/keep", null);
        pageLoads(activity, "https://example.org/keep", "Keep");
        activity.settingButton.performClick();
        Intent menu = nextStarted(activity, DialogSettingActivity.class);
        // The menu is told the current page URL and that adding a bookmark is allowed.
        assertEquals("https://example.org/keep", menu.getStringExtra("WebUrl"));
        assertTrue(menu.getBooleanExtra("IsEnableAddBook", false));

        DialogSettingActivity dialog = Robolectric.buildActivity(DialogSettingActivity.class, menu).setup().get();
        dialog.findViewById(R.id.add_book).performClick();
        assertTrue(BookmarkRepository.isBookmarked(activity.getContentResolver(), "https://example.org/keep"));
        // Tapping add_book stores the bookmark and sets result code 85. Feeding that result back
        // must leave the main screen open.
        assertEquals(85, shadowOf(dialog).getResultCode());
        result(activity, menu, 85, shadowOf(dialog).getResultIntent());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bookmarkFromTheMenuOpensItsUrlAsStored() throws Exception {
        MainActivity activity = launch();
        BookmarkRepository.saveBookmark(activity.getContentResolver(), -1L, 0L, "GitHub", "https://github.com/", true);
        activity.settingButton.performClick();
        DialogSettingActivity menu = open(DialogSettingActivity.class, nextStarted(activity, DialogSettingActivity.class));
        menu.findViewById(R.id.book_history).performClick();
        BookmarksHistoryActivity bookmarks = open(BookmarksHistoryActivity.class, shadowOf(menu).getNextStartedActivity());
        // The bookmarks screen's first fragment holds the list, which has one row once the saved
        // bookmark is loaded.
        final RecyclerView list = bookmarks.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_bookmark);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
        row(list, 0).performClick();
        idle();
        assertEquals("https://github.com/", shadowWeb(activity).getLastLoadedUrl());

        // A private site under the gesture lock opens as stored once the lock screen says unlocked.
        AppSettings.setGestureLockSet(activity, true);
        // The privacy list holds the stored URL, port included. The bookmark click broadcast
        // therefore starts the lock screen, and the start_search broadcast then loads that URL
        // unchanged.
        AppSettings.setPrivacyNet(activity, "https://example.org:8443/");
        AppSettings.setCurrentClickUrl(activity, "https://example.org:8443/");
        activity.sendBroadcast(new Intent("com.tools.dminibrowser.bookmark_item_click"));
        idle();
        assertNotNull(nextStarted(activity, GestureLockActivity.class));
        activity.sendBroadcast(new Intent("com.tools.dminibrowser.start_search"));
        idle();
        assertEquals("https://example.org:8443/", shadowWeb(activity).getLastLoadedUrl());
    }

    @Test
    public void backFromHomeExitsThroughClearDataPrompt() {
        // With this flag set, back on the home layout starts ClearDialogActivity, tagged
        // "MainActivity", instead of finishing the screen.
        AppSettings.setFirstSetDefault(RuntimeEnvironment.getApplication(), true);
        MainActivity activity = launch();
        clearStarted(activity);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent prompt = nextStarted(activity, ClearDialogActivity.class);
        assertEquals("MainActivity", prompt.getStringExtra("mActivityTag"));
        assertFalse(activity.isFinishing());

        // The prompt's exit button ends the main screen.
        activity.sendBroadcast(new Intent("com.tools.dminibrowser.finish.main"));
        idle();
        assertTrue(activity.isFinishing());
    }
}
