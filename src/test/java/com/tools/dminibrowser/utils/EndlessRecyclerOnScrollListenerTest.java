/*
 * Checks that the endless scroll listener asks for the next page once when a RecyclerView reaches
 * the end of its rows, and again only after the list has grown. RowsAdapter, whose row count can
 * be changed, feeds a LinearLayoutManager inside a 100x200 list. The layout helper measures and
 * places the list, and scrollBy calls produce the scroll events the listener sees. The page
 * numbers passed to onLoadMore are collected in order.
 */
package com.tools.dminibrowser.utils;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EndlessRecyclerOnScrollListenerTest {

    /** count rows of 50 px. */
    static class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Mutable so the test can grow the list as if a page had loaded. Twenty rows of 50 px make
         * 1000 px of content in a 200 px view.
         */
        int count = 20;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is created.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    /**
     * Called again after notifyDataSetChanged so the list lays out the new rows before it is
     * scrolled.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 200);
    }

    @Test
    public void asksForTheNextPageOnceAtTheEnd() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        list.setLayoutManager(layoutManager);
        RowsAdapter adapter = new RowsAdapter();
        list.setAdapter(adapter);
        final List<Integer> pages = new ArrayList<>();
        list.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                pages.add(currentPage);
            }
        });
        layout(list);

        // A 300 px offset shows rows 6 to 9 (300/50 to 500/50), leaving rows 10 to 19 unseen, so
        // no page is requested yet.
        list.scrollBy(0, 300);
        assertTrue(pages.isEmpty());
        // The large scroll is clamped at the end (offset 800, rows 16 to 19). That triggers page
        // 2, and the step back up and down again must not ask a second time.
        list.scrollBy(0, 10000);
        list.scrollBy(0, -50);
        list.scrollBy(0, 50);
        assertEquals(asList(2), pages);

        // The next page arrived: the end of the longer list asks for page 3.
        adapter.count = 40;
        adapter.notifyDataSetChanged();
        layout(list);
        // With 40 rows (2000 px) laid out, reaching the new end asks for page 3.
        list.scrollBy(0, 10000);
        assertEquals(asList(2, 3), pages);
    }
}
