/*
 * Robolectric tests for the home search screen: the address-typing helper keys, the privacy
 * banner, the engine picker, the query handed back to the caller, and local suggestions from visit
 * history. openSearch puts the window in touch mode and tells the activity's shadow which view
 * holds focus, so code asking getCurrentFocus sees the real focused view. The screen answers with
 * result code 87 and Query and Category extras, or with code 0 when closed with nothing typed.
 */
package com.tools.dminibrowser.ui.activity.search;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tools.dminibrowser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import app.util.AppSettings;
import app.util.BookmarkRepository;

import static com.tools.dminibrowser.ui.activity.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchHelpersTest {

    /**
     * The test application, used for settings and the content resolver.
     */
    private Context app;

    @Before
    public void fresh() {
        freshPreferences();
        app = RuntimeEnvironment.getApplication();
    }

    /** The address bar's tap on the home page. */
    private HomeSearchActivity openSearch() {
        // A phone's window opens in touch mode, where no view takes the focus by itself.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        HomeSearchActivity search = open(HomeSearchActivity.class, new Intent(app, HomeSearchActivity.class));
        // Robolectric's getCurrentFocus answers only what it is told: tell it what the window has.
        shadowOf(search).setCurrentFocus(search.getWindow().getDecorView().findFocus());
        return search;
    }

    @Test
    public void typingHelpersBuildTheAddress() {
        HomeSearchActivity search = openSearch();
        EditText edit = search.findViewById(R.id.sv);
        search.findViewById(R.id.tv_www).performClick();
        edit.getText().append("example.,");
        // The .com key drops the stray punctuation first.
        search.findViewById(R.id.tv_com).performClick();
        search.findViewById(R.id.tv_sep).performClick();
        assertEquals("www.example.com/", edit.getText().toString());
        edit.setSelection(edit.length());
        search.findViewById(R.id.iv_left).performClick();
        search.findViewById(R.id.iv_left).performClick();
        search.findViewById(R.id.tv_point).performClick();
        assertEquals("www.example.co.m/", edit.getText().toString());
        search.findViewById(R.id.iv_right).performClick();
        // The cursor moves from 15 to 16, one short of the new length 17.
        assertEquals(edit.length() - 1, edit.getSelectionStart());
        search.findViewById(R.id.iv_close).performClick();
        assertEquals("", edit.getText().toString());
        // The privacy banner's close hides it for good.
        search.findViewById(R.id.iv_close_private).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.rl_private).getVisibility());
        assertFalse(AppSettings.isShowPrivateLayout(app));

        // Engine picker.
        search.findViewById(R.id.iv_search_type).performClick();
        PopupWindow engines = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        engines.getContentView().findViewById(R.id.ll_bing).performClick();
        // Choosing the bing entry stores "bing" as the search engine.
        assertEquals("bing", AppSettings.getSearchEngine(app));

        // Go with a category.
        edit.setText("cats");
        search.findViewById(R.id.rb_image).performClick();
        // With text typed, tv_cancel returns the query; the image category comes back as
        // "&tbm=isch".
        search.findViewById(R.id.tv_cancel).performClick();
        assertEquals(87, shadowOf(search).getResultCode());
        assertEquals("cats", shadowOf(search).getResultIntent().getStringExtra("Query"));
        assertEquals("&tbm=isch", shadowOf(search).getResultIntent().getStringExtra("Category"));

        // Nothing typed on a fresh screen: the engine icon opens its list, Cancel only closes.
        search = openSearch();
        search.findViewById(R.id.iv_search_type).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        search.findViewById(R.id.tv_cancel).performClick();
        assertTrue(search.isFinishing());
        // Result code 0 means no query was sent back.
        assertEquals(0, shadowOf(search).getResultCode());
    }

    @Test
    public void localSuggestionsFromVisitedTitles() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        BookmarkRepository.recordVisit(resolver, "Cat pictures", "https://example.org/cats", "https://example.org/cats");
        BookmarkRepository.recordVisit(resolver, "Dog news", "https://example.org/dogs", "https://example.org/dogs");
        BookmarkRepository.recordVisit(resolver, "More cats", "https://example.com/cats", "https://example.com/cats");
        final HomeSearchActivity search = openSearch();
        final RecyclerView list = search.findViewById(R.id.rv);
        // With nothing typed, all three visited titles are suggested.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 3));

        ((EditText) search.findViewById(R.id.sv)).setText("cat");
        // "cat" matches "Cat pictures" and "More cats" regardless of case.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        ((EditText) search.findViewById(R.id.sv)).setText("zebra");
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 0));
        ((EditText) search.findViewById(R.id.sv)).setText("Dog");
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("Dog news", ((TextView) row(list, 0).findViewById(R.id.tv_his_title)).getText().toString());
        row(list, 0).performClick();
        assertEquals(87, shadowOf(search).getResultCode());
        // Tapping a suggestion returns its URL, not its title, as Query.
        assertEquals("https://example.org/dogs", shadowOf(search).getResultIntent().getStringExtra("Query"));

        // Deleting all history empties the suggestions.
        final HomeSearchActivity again = openSearch();
        final RecyclerView list2 = again.findViewById(R.id.rv);
        assertTrue(waitFor(() -> list2.getAdapter().getItemCount() == 3));
        again.findViewById(R.id.tv_delete_all).performClick();
        // tv_delete_all clears the whole history, and the suggestions drop to none.
        assertTrue(waitFor(() -> list2.getAdapter().getItemCount() == 0));
    }
}
