/*
 * Shows one image, given by the "info" string extra, in a swipeable pager and tints the top bar
 * with the theme colour in onResume. When the extra is missing or empty, the activity finishes
 * immediately.
 */
package com.tools.dminibrowser.ui.activity.download;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.views.imagezoom.HackyViewPager;
import com.tools.dminibrowser.ui.views.imagezoom.ImageViewPagerAdapter;

import app.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowImgActivity extends AppCompatActivity {

    HackyViewPager viewPager;

    /**
     * Holds only the single entry taken from the extra; this list is what the pager adapter
     * receives.
     */
    private List<String> imageList = new ArrayList<String>();
    String imageInfo = "";

    private RelativeLayout rlTop;

    ImageViewPagerAdapter imageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_showimg);

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null && mBundle.containsKey("info"))
            imageInfo = mBundle.getString("info");

        // finish() only asks for the activity to close, so initView below still runs on this path.
        if (TextUtils.isEmpty(imageInfo)) {
            finish();
        } else {
            viewPager = (HackyViewPager) findViewById(R.id.pager);
            imageList.add(imageInfo);

            imageAdapter = new ImageViewPagerAdapter(getSupportFragmentManager(),
                    imageList);
            viewPager.setAdapter(imageAdapter);
        }
        initView();
    }

    private void initView() {
        rlTop = (RelativeLayout) findViewById(R.id.rl_top);
    }

    @Override
    protected void onResume() {
        // Wraps the tint so that a failed view or theme lookup is printed instead of crashing the
        // screen.
        try {
            super.onResume();
            rlTop.setBackgroundColor(ThemeUtils.getThemeColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
