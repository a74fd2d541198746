/*
 * Checks that DownloadAdapter passes a row's tap, long press and menu-button tap to its
 * OnItemActionListener, each with that row's position and data. Two entries are bound into a
 * RecyclerView with a LinearLayoutManager, and the list is measured and laid out at 480×800 so its
 * rows are created and bound. Every callback appends a line to calls, so one list comparison
 * checks which callbacks fired, their arguments and their order.
 */
package com.tools.dminibrowser.adapter;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.model.DownloadData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadAdapterTest {

    /**
     * Only the name and url are set, the url built from the name; no real file is needed.
     */
    private static DownloadData file(String name) {
        DownloadData data = new DownloadData();
        data.setName(name);
        data.setUrl("/sdcard/Download/" + name);
        return data;
    }

    @Test
    public void rowTapLongPressAndMenuReachTheListenerWithTheirRow() {
        Context context = RuntimeEnvironment.getApplication();
        DownloadAdapter adapter = new DownloadAdapter(context, null);
        final List<String> calls = new ArrayList<>();
        adapter.setOnPauseOrStartListener(new DownloadAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position, DownloadData data) {
                calls.add("click " + position + " " + data.getName());
            }

            @Override
            public void onItemLongClick(int position, DownloadData data, View view) {
                calls.add("long " + position + " " + data.getName());
            }

            @Override
            public void onItemMenuShow(int position, DownloadData data, View view) {
                calls.add("menu " + position + " " + data.getName());
            }
        });
        adapter.setData(asList(file("a.apk"), file("b.jpg")));

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // A RecyclerView creates no child views until it is measured and laid out, so these two
        // calls must come before getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // The list is unscrolled, so child 1 is the second row: the callbacks must report position
        // 1 and "b.jpg".
        View row = list.getChildAt(1);
        row.performClick();
        row.performLongClick();
        // The menu button is found by id inside the row, so its click carries the same row's
        // position and data.
        row.findViewById(R.id.tv_download_menu).performClick();
        assertEquals(asList("click 1 b.jpg", "long 1 b.jpg", "menu 1 b.jpg"), calls);
    }
}
