/*
 * Drives AddUrlActivity in both of its modes. With the "Favorite" extra it offers a suggestion
 * list that narrows as text is typed, refuses text that is not an address, and saves addresses to
 * the home folder in a normalized form. With the "AddUrl" extra it saves a private site for the
 * lock screen and returns a result code. Bookmarks are checked through BookmarkRepository and the
 * bookmarks provider.
 */
package com.tools.dminibrowser.ui.activity.add;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.tools.dminibrowser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.BookmarkRepository;

import static com.tools.dminibrowser.ui.activity.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddUrlTest {

    private Context app;

    @Before
    public void fresh() {
        // Runs before each test, so no test sees preference or click state left behind by another.
        freshPreferences();
        app = RuntimeEnvironment.getApplication();
    }

    /** The add-site catalogue's "add a URL" entry. */
    private AddUrlActivity openAdd() {
        return open(AddUrlActivity.class, new Intent(app, AddUrlActivity.class).putExtra("Favorite", "favorite"));
    }

    @Test
    public void typedUrlGoesToTheHomeGrid() {
        AddUrlActivity add = openAdd();
        EditText edit = add.findViewById(R.id.et_add);
        RecyclerView suggestions = add.findViewById(R.id.rv_recommend);
        // Counts the unfiltered suggestions first. Typing "you" must then shrink the list, which
        // shows the filter is applied as text changes.
        int all = suggestions.getAdapter().getItemCount();
        assertTrue(all > 1);
        edit.setText("you");
        assertTrue(suggestions.getAdapter().getItemCount() < all);

        // Not an address: refused, nothing saved.
        edit.setText("not an address");
        add.findViewById(R.id.tv_add).performClick();
        // The refusal replaces the add button's own text, and the screen stays open.
        assertEquals(app.getString(R.string.invalid_url), ((TextView) add.findViewById(R.id.tv_add)).getText().toString());
        assertFalse(add.isFinishing());

        // An address with its scheme keeps it.
        edit.setText("https://example.net");
        add.findViewById(R.id.tv_add).performClick();
        assertTrue(add.isFinishing());
        assertTrue(BookmarkRepository.isInHomeFolder(app.getContentResolver(), "https://www.example.net/"));

        // A suggestion tapped fills the field: one with "www.", then one without.
        add = openAdd();
        RecyclerView list = add.findViewById(R.id.rv_recommend);
        // row lays the list out first, so row 1 has a view holder to click. The tapped suggestion
        // fills the field with an https address.
        row(list, 1).performClick();
        String picked = ((EditText) add.findViewById(R.id.et_add)).getText().toString();
        assertTrue(picked.startsWith("https://"));
        add.findViewById(R.id.tv_add).performClick();
        assertTrue(BookmarkRepository.isInHomeFolder(app.getContentResolver(), picked));
        add = openAdd();
        row(add.findViewById(R.id.rv_recommend), 5).performClick();
        assertEquals("https://twitter.com", ((EditText) add.findViewById(R.id.et_add)).getText().toString());
        add.findViewById(R.id.tv_add).performClick();
        assertTrue(BookmarkRepository.isInHomeFolder(app.getContentResolver(), "https://www.twitter.com/"));
    }

    @Test
    public void privateSiteAddedFromTheLockScreen() {
        // The "AddUrl" extra opens the lock-screen variant, which accepts "example.net" typed
        // without a scheme.
        AddUrlActivity add = open(AddUrlActivity.class, new Intent(app, AddUrlActivity.class).putExtra("AddUrl", "addUrl"));
        ((EditText) add.findViewById(R.id.et_add)).setText("example.net");
        add.findViewById(R.id.tv_add).performClick();
        assertEquals(10011, shadowOf(add).getResultCode());
        // Exactly one row flagged both recommend and isgesture shows the site was saved once, as a
        // private site.
        android.database.Cursor cursor = app.getContentResolver().query(
                com.tools.dminibrowser.providers.BookmarksProvider.CONTENT_URI, null, "recommend = 1 AND isgesture = 1", null, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }
}
