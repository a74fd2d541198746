/*
 * Lists favorite sites taken from the shared static category list held by AddFavoriteActivity, in
 * one of two forms chosen by the source argument. Source 0 builds a mixed list of category headers
 * and items, while any other source shows all items of that single category. Tapping add saves the
 * site and marks its row as added, tapping open returns the url to the calling activity with
 * result code 97, and tapping more on a header moves the shared pager to that category's page. The
 * ad flag starts from the arguments and is switched on once the page becomes visible with at least
 * three rows.
 */
package com.tools.dminibrowser.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.adapter.AddFavoriteCursorAdapter;
import com.tools.dminibrowser.base.BaseFragment;
import com.tools.dminibrowser.model.Data;
import com.tools.dminibrowser.ui.activity.add.AddFavoriteActivity;

import app.util.AppSettings;
import app.util.BookmarkRepository;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends BaseFragment implements AddFavoriteCursorAdapter.AddClickListener,
    AddFavoriteCursorAdapter.MoreClickListener,AddFavoriteCursorAdapter.OpenClickListener{
    private RecyclerView favoriteList;
    private AddFavoriteCursorAdapter favoriteAdapter;
    /**
     * Rows for source 0 only; header rows are Data objects whose id is "-1".
     */
    private List<Data> favorites = new ArrayList<>();
    /**
     * 0 selects the mixed overview; any other value is an index into
     * AddFavoriteActivity.favoriteList.
     */
    private int source;
    private boolean showAd = false;//默认不加载广告

    /**
     * Values go into the arguments bundle, which survives fragment re-creation, and are read back
     * in onViewReady rather than set as fields here.
     */
    public static FavoriteFragment newInstance(int source,boolean isShowAd) {
        FavoriteFragment favoriteFragment = new FavoriteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("source",source);
        bundle.putBoolean("isShowAd",isShowAd);
        favoriteFragment.setArguments(bundle);
        return favoriteFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_favorite;
    }

    @Override
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
        // Without arguments, source stays 0 and showAd stays false, giving the overview with no
        // ads.
        if(getArguments() != null){
            Bundle bundle = getArguments();
            source = bundle.getInt("source");
            showAd = bundle.getBoolean("isShowAd",false);
        }
        favoriteList = (RecyclerView) view.findViewById(R.id.rv_favorite);
        if(source == 0){
            // Each category adds a header row with id "-1", followed by all of its items for the
            // first category and up to three items for each later one. For example, categories of
            // 5, 2 and 6 items give 6 + 3 + 4 = 13 rows.
            for(int i=0;i<AddFavoriteActivity.favoriteList.size();i++){
                Data data = new Data();
                data.setId("-1");
                data.setTitle(AddFavoriteActivity.favoriteList.get(i).getName());
                favorites.add(data);
                    if(i==0){
                        for(int j=0;j<AddFavoriteActivity.favoriteList.get(i).getData().size();j++){
                            favorites.add(AddFavoriteActivity.favoriteList.get(i).getData().get(j));
                        }
                    }else{
                        for(int j=0;j<3 && j<AddFavoriteActivity.favoriteList.get(i).getData().size();j++){
                            favorites.add(AddFavoriteActivity.favoriteList.get(i).getData().get(j));
                        }
                    }
            }
            favoriteAdapter = new AddFavoriteCursorAdapter(getContext(), favorites,this);
            favoriteAdapter.setAdEnabled(showAd);
            favoriteAdapter.setAddClickListener(this);
            // Only the overview registers a more listener, since only it contains header rows.
            favoriteAdapter.setMoreClickListener(this);
            favoriteAdapter.setOpenClickListener(this);
            favoriteList.setLayoutManager(new LinearLayoutManager(getContext()));
            favoriteList.setAdapter(favoriteAdapter);
        }else{
            // Any source other than 0 must be a valid index into the shared list, or get throws.
            favoriteAdapter = new AddFavoriteCursorAdapter(getContext(), AddFavoriteActivity.favoriteList.get(source).getData(),this);
            favoriteAdapter.setAdEnabled(showAd);
            favoriteAdapter.setAddClickListener(this);
            favoriteAdapter.setOpenClickListener(this);
            favoriteList.setLayoutManager(new LinearLayoutManager(getContext()));
            favoriteList.setAdapter(favoriteAdapter);
        }
    }

    @Override
    public void onAddClick(String title, String url, String category,ImageView hadAdded,ImageView image) {
        BookmarkRepository.saveFavorite(getContext().getContentResolver(), title, url, category);
        // Each add appends a comma and the title to the stored address string, so adding the same
        // title twice records it twice.
        AppSettings.setFavoriteAddress(getContext(),AppSettings.getFavoriteAddress(getContext()) + "," + title);
        showAddedToast(title);
        // Hides the add icon and shows the added marker on the tapped row.
        image.setVisibility(View.GONE);
        hadAdded.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOpenClick(String url) {
        Intent intent = new Intent();
        intent.putExtra("Query", url);
        intent.putExtra("Category", "");
        // Returns the url under Query with an empty Category and result code 97, and resets
        // AgentWebFragment.loadError before finishing.
        getActivity().setResult(97, intent);
        AgentWebFragment.loadError = false;
        getActivity().finish();
    }

    @Override
    public void onMoreClick(String categoryName) {
        // Every category whose name matches moves the pager, so with duplicate names the last
        // match wins.
        for(int i=0;i<AddFavoriteActivity.favoriteList.size();i++){
            if(categoryName.equals(AddFavoriteActivity.favoriteList.get(i).getName())){
                AddFavoriteActivity.favoritePager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Once visible with three or more rows, ads are enabled regardless of the isShowAd
        // argument and the whole list is redrawn.
        if(isVisibleToUser && favoriteAdapter!=null && favoriteAdapter.getItemCount()>=3){
            favoriteAdapter.setAdEnabled(true);
            favoriteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a custom toast view; the have_added_to_you string is used as a format with the title
     * as its argument.
     */
    public void showAddedToast(String title){
        Toast toast = new Toast(getContext());
        View bckView = LayoutInflater.from(getContext()).inflate(R.layout.toast_favorite,null);
        TextView addtoastText = (TextView) bckView.findViewById(R.id.tv_toast);
        addtoastText.setText(String.format(getResources().getString(R.string.have_added_to_you),title));
        toast.setView(bckView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
