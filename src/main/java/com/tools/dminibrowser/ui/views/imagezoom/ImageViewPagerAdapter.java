/*
 * Pages through a list of image locations with a FragmentStatePagerAdapter. getItem creates an
 * ImageFragment and stores its path in the arguments bundle. That fragment builds a full-size
 * ImageView and has Glide load the path, as a URL string when it starts with "http" and as a File
 * otherwise.
 */
package com.tools.dminibrowser.ui.views.imagezoom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * One page per image file path or http(s) URL, each showing the whole image.
 */
public class ImageViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<String> mImagePaths;

    public ImageViewPagerAdapter(FragmentManager fm, List<String> imagePaths) {
        super(fm);
        // The list is kept by reference rather than copied, and a null list yields zero pages.
        mImagePaths = imagePaths;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageFragment.newInstance(mImagePaths.get(position));
    }

    @Override
    public int getCount() {
        return mImagePaths == null ? 0 : mImagePaths.size();
    }

    public static class ImageFragment extends Fragment {

        private static final String ARG_PATH = "path";

        /**
         * Putting the path in the arguments lets the fragment read it again when the state adapter
         * recreates it from saved state.
         */
        static ImageFragment newInstance(String path) {
            ImageFragment fragment = new ImageFragment();
            Bundle args = new Bundle();
            args.putString(ARG_PATH, path);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            ImageView imageView = new ImageView(inflater.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // When the arguments or the path are missing, the fragment returns an empty ImageView.
            String path = getArguments() != null ? getArguments().getString(ARG_PATH) : null;
            if (path != null) {
                // The cast to Object gives both branches one type, so Glide's load(Object)
                // receives either the URL string or, for a path such as "/sdcard/a.jpg", a File.
                Glide.with(this).load(path.startsWith("http") ? (Object) path : new File(path)).into(imageView);
            }
            return imageView;
        }
    }
}
