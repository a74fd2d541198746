/*
 * Lists the open private tabs in a horizontal row, backed by MainActivity's static lists of
 * private tab fragments, screenshots and urls, which are kept index-aligned. Tapping a tab's image
 * returns its position to the caller and finishes the activity. A tap or swipe on the tab plays a
 * closing animation, and its end handler removes that index from the fragment manager and from all
 * three lists, then refreshes the adapter. Closing the last private tab finishes the activity with
 * a close result.
 */
package com.tools.dminibrowser.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.MultiTabAdapter;
import com.tools.dminibrowser.base.BaseFragment;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.views.RoundImageView;

import java.util.List;

public class PrivateFragment extends BaseFragment implements MultiTabAdapter.OnMultiItemClickListener{
    @Override
    public int getLayoutId() {
        return R.layout.fragment_private;
    }

    private RecyclerView privateRecyclerView;
    private MultiTabAdapter tabAdapter;
    /**
     * Set to the same list object as MainActivity.privacyPageUrls in onViewReady.
     */
    private List<String> tabList;

    @Override
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
        // Assignment shares the list rather than copying it, so the adapter sees removals made
        // through the static field.
        tabList = MainActivity.privacyPageUrls;
        privateRecyclerView = view.findViewById(R.id.pgv_private);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // set LayoutManager
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        privateRecyclerView.setLayoutManager(layoutManager);
        // create an Object for Adapter
        tabAdapter = new MultiTabAdapter(getContext(), tabList, "private");
        privateRecyclerView.setAdapter(tabAdapter);
        tabAdapter.setOnMultiItemClickListener(this);
    }

    @Override
    public void onItemClick(final int position, final View v) {
        closeTabWithAnimation(position, v);
    }

    @Override
    public void onImageClick(int position, RoundImageView v) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("MULTI_SEL_ITEM", position);
        // The selected index travels under "MULTI_SEL_ITEM" with result code 86, which the close
        // path also uses.
        getActivity().setResult(86, resultIntent);
        getActivity().finish();
    }

    @Override
    public void onItemSwipe(final int position, final View v) {
        closeTabWithAnimation(position, v);
    }

    private void closeTabWithAnimation(final int position, final View v) {
        // The tab rises 1000 pixels, fades out and shrinks to half size about its centre, all over
        // 300 ms with a shared interpolator.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -1000);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.5f, 1, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setDuration(300);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // The fragment is fetched before the lists shrink, so get(position) still
                    // returns the tab being closed; commitAllowingStateLoss allows the commit
                    // after state has been saved.
                    MainActivity.mFragmentManager.beginTransaction().remove(MainActivity.privacyWebFragments.get(position)).commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Removing the same index from all three lists keeps them aligned. Because tabList
                // is normally the same object as privacyPageUrls, the guarded removal that follows
                // is skipped; it runs only when the static field now refers to a different list
                // that has an entry at this index.
                try {
                    MainActivity.privacyWebFragments.remove(position);
                    MainActivity.privacyShotBitmaps.remove(position);
                    MainActivity.privacyPageUrls.remove(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // the shared url list was already updated above
                if (tabList != null&&tabList != MainActivity.privacyPageUrls&&tabList.size()>position)
                    tabList.remove(position);
                // The refresh runs after every removal, so the adapter redraws from the
                // already-shortened list.
                if (tabAdapter != null)
                    tabAdapter.refresh(position);
                // With no private tabs left, the activity returns an empty "MULTI_CLOSE_ITEM"
                // extra under code 86 and finishes.
                if (MainActivity.privacyWebFragments.size() == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("MULTI_CLOSE_ITEM", "");
                    getActivity().setResult(86, intent);
                    getActivity().finish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);

        v.startAnimation(animationSet);

    }
}
