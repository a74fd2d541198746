/*
 * Shows the saved scan history in a RecyclerView and lets the user open, select and delete
 * entries. onCreateView loads every entry from ScanRepository into a NewHistoryAdapter, or shows
 * the empty layout with a native ad when there are none, and starts tracking the bottom bar's
 * height. A tap opens a result screen chosen by the entry's type, or LottoActivity for lottery
 * links, and a long press slides the bottom action bar in. The bar's buttons hide it, select or
 * clear all entries, or confirm a deletion that the adapter carries out when the slide-out
 * animation ends.
 */
package raldalix.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.tools.dminibrowser.DMiniBrowserApp;
import com.tools.dminibrowser.R;

import raldalix.ResultActivity;
import raldalix.adapter.NewHistoryAdapter;
import raldalix.ui.activity.LottoActivity;
import raldalix.ui.activity.PhoneActivity;
import raldalix.ui.activity.ProducttionActivity;
import raldalix.ui.activity.SMSActivity;
import raldalix.ui.activity.TextActivity;
import raldalix.ui.activity.WebActivity;
import raldalix.ui.activity.WifiActivity;
import raldalix.view.SlideInLeftAnimator;

import app.util.HashUtils;
import app.util.ScanRepository;
import app.util.SelectableScanEntry;

import java.util.List;

/**
 * The fragment is its own adapter listener for taps, long presses and the list becoming empty, all
 * registered in onCreateView.
 */
public class NewHistoryFragment extends Fragment implements NewHistoryAdapter.OnEmptyListener, NewHistoryAdapter.OnItemClickListener, NewHistoryAdapter.OnItemLongClickListener{
    @BindView(R.id.rv_history)
    RecyclerView rvHistory;
    @BindView(R.id.empty_history_layout)
    RelativeLayout emptyLayout;
    @BindView(R.id.ad_history)
    FrameLayout adHistory;
    @BindView(R.id.hide_bottom)
    ImageView hideBottom;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.select_all_item)
    TextView selectAllItem;
    /**
     * Found by hand rather than through ButterKnife. It is null until onCreateView runs, which is
     * why the animation code checks it.
     */
    private LinearLayout bottomLayout;
    /**
     * Updated in every pre-draw pass and used as the slide distance of the bar. It stays 0 until
     * the first pass, so an earlier animation would not move the bar.
     */
    private int bottomHeight;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    /**
     * Select-all toggle state, flipped by the select_all_item button.
     */
    private boolean allSelected =false;
    private NewHistoryAdapter adapter;
    public static NewHistoryFragment newInstance(){
        return new NewHistoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset here so that a recreated view starts with the toggle off.
        allSelected = false;
        View view = inflater.inflate(R.layout.fragment_new_history, container,false);
        ButterKnife.bind(this, view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvHistory.setLayoutManager(layoutManager);
        adapter = new NewHistoryAdapter();
        SlideInLeftAnimator animator = new SlideInLeftAnimator();
        rvHistory.setItemAnimator(animator);
        // Adds and changes appear at once, while removals and moves take 500 ms, so deleted rows
        // slide out and the rows below close the gap visibly.
        rvHistory.getItemAnimator().setAddDuration(0);
        rvHistory.getItemAnimator().setRemoveDuration(500);
        rvHistory.getItemAnimator().setChangeDuration(0);
        rvHistory.getItemAnimator().setMoveDuration(500);
        rvHistory.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setmOnItemLongClickListener(this);
        adapter.setmOnEmptyListener(this);
        // Null and empty results are treated alike: the list stays unfilled and the empty layout
        // is shown instead.
        List<SelectableScanEntry> data = ScanRepository.getInstance().getAllRecordings();
        if(data != null && !data.isEmpty()){
            adapter.setData(data);
        } else {
            if(emptyLayout != null){
                emptyLayout.setVisibility(View.VISIBLE);
                if(adHistory != null){
                    // Starts a native ad load for index 0 only if one is not already loaded, then
                    // asks for that ad to be placed centred in adHistory. The other argument, 180,
                    // is passed through unchanged.
                    if(!AdAppHelper.getInstance(DMiniBrowserApp.getContext()).isNativeLoaded(0)){
                        AdAppHelper.getInstance(DMiniBrowserApp.getContext()).loadNewNative(0);
                    }
                    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    p.gravity = Gravity.CENTER;
                    AdAppHelper.getInstance(DMiniBrowserApp.getContext()).getNative(0, 180,adHistory, p);
                }
            }

        }
        bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
        // Reads the bar's height before each draw, so bottomHeight follows any size change.
        // Returning true lets the draw go ahead.
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                bottomHeight = bottomLayout.getHeight();
                return true;
            }
        };
        bottomLayout.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Removes the listener so the observer no longer holds this fragment once the view is
        // gone.
        if(bottomLayout != null && preDrawListener != null){
            bottomLayout.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        preDrawListener = null;
        super.onDestroyView();
    }

    @Override
    public void onItemClick(View view, int position, SelectableScanEntry entry) {
        // Stays -1 for a type not listed below, which sends the entry to TextActivity.
        int key = -1;
        String _url = entry.getUrl();
        String _format = entry.getFormat();
        String _type = entry.getType();
        String _data = entry.getData();
        String _path = entry.getPath();
        boolean isLotto = false;
        // Any URL containing either lottery host goes to the lottery branch, whatever its scan
        // type.
        if(_url !=null && !_url.equals("") && (_url.contains("645lotto.net") || _url.contains("nlotto.co.kr"))){
            isLotto=true;
        }
        if(!isLotto){
            // The same extras go to every screen in this branch. The path is sent under the key
            // historyBitmap.
            Intent i = new Intent();
            i.putExtra("result", _url);
            i.putExtra("format",_format);
            i.putExtra("type",_type);
            i.putExtra("date",_data);
            i.putExtra("historyBitmap",_path);
            // A String switch throws NullPointerException on a null value, so _type must be
            // non-null here. For example, "URI" gives key 4 and opens WebActivity, while "TEXT"
            // keeps key -1 and opens TextActivity.
            switch (_type){
                case "URI":
                    key = 4;
                    break;
                case "TEL":
                    key = 3;
                    break;
                case "SMS":
                    key = 1;
                    break;
                case "PRODUCT":
                    key = 0;
                    break;
                case "WIFI":
                    key = 2;
                    break;
                // These five types share key 5, which opens the generic ResultActivity.
                case "GEO": case "CALENDAR": case "EMAIL_ADDRESS": case "ADDRESSBOOK": case "ISBN":
                    key = 5;
                    break;
            }
            switch (key){
                case 2:
                    i.setClassName(getContext().getPackageName(), WifiActivity.class.getCanonicalName());
                    startActivity(i);
                    break;
                case 1:
                    i.setClassName(getContext().getPackageName(), SMSActivity.class.getCanonicalName());
                    startActivity(i);
                    break;
                case 3:
                    i.setClassName(getContext().getPackageName(), PhoneActivity.class.getCanonicalName());
                    startActivity(i);
                    break;
                case 4:
                    i.setClassName(getContext().getPackageName(), WebActivity.class.getCanonicalName());
                    startActivity(i);
                    break;
                case 0:
                    i.setClassName(getContext().getPackageName(), ProducttionActivity.class.getCanonicalName());
                    startActivity(i);
                    break;
                case 5:
                    i.setClassName(getContext().getPackageName(), ResultActivity.class.getCanonicalName());
                    startActivity(i);
                    break;
                default:
                    i.setClassName(getContext().getPackageName(), TextActivity.class.getCanonicalName());
                    startActivity(i);
                    break;
            }
        } else {
            // Any failure in this block is caught and ignored, so a bad lottery link opens
            // nothing.
            try{
                Intent i = new Intent(getContext(), LottoActivity.class);
                String code = "";
                // Only the exact http prefixes are removed. For a host match without either
                // prefix, code stays "" and substring(0, 4) throws, which the catch swallows.
                if(_url.contains("http://qr.645lotto.net/?v=")){
                    code = _url.replace("http://qr.645lotto.net/?v=", "");
                } else if(_url.contains("http://qr.nlotto.co.kr/?v=")){
                    code = _url.replace("http://qr.nlotto.co.kr/?v=", "");
                }
                // The first four characters are read as an int, so a code starting "0812" gives
                // stage 812. The MD5 of the whole code is sent as item.
                int stage = Integer.parseInt(code.substring(0, 4));
                String item = HashUtils.md5(code);
                i.putExtra("path", _path);
                i.putExtra("item", item);
                i.putExtra("stage", stage);
                getActivity().startActivity(i);
            } catch (Exception e){

            }

        }
    }

    @Override
    public void onItemLongClick(View view, int position, List<SelectableScanEntry> data) {
        // A long press only reveals the bottom bar. The data argument is not used here.
        animateBottomLayout(true, false);
    }

    /**
     * Slides the bottom bar in or out over 800 ms, with a fade. When appear is false, isDelete
     * decides whether the selected entries are deleted once the bar is hidden.
     */
    public void animateBottomLayout(boolean appear, boolean isDelete){
        if(appear){
            if(bottomLayout != null){
                bottomLayout.setVisibility(View.VISIBLE);
            }
            // Starts bottomHeight pixels below the bar's resting place and moves up to 0, while
            // alpha goes from 0 to 1.
            TranslateAnimation anim = new TranslateAnimation(0, 0,bottomHeight,0);
            anim.setDuration(800);
            AlphaAnimation alpha = new AlphaAnimation(0,1);
            alpha.setDuration(800);
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(anim);
            set.addAnimation(alpha);
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //History layout:
                    int offset = (int)(48*getContext().getResources().getDisplayMetrics().density);
                    View rootView = getView();
                    if(rootView != null){
                        View historyView = rootView.findViewById(R.id.history_container);
                        // The cast requires history_container to sit directly in a RelativeLayout.
                        // Unlike resetHistoryHeight, a failure here is not caught.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) historyView.getLayoutParams();
                        layoutParams.height = ((View)historyView.getParent()).getHeight() - offset;
                        historyView.setLayoutParams(layoutParams);
                        historyView.invalidate();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            if(bottomLayout != null){
                bottomLayout.startAnimation(set);
            }
        } else {
            // The reverse of the appear case: the bar moves down by bottomHeight while fading out.
            TranslateAnimation anim = new TranslateAnimation(0, 0, 0, bottomHeight);
            anim.setDuration(800);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // At the start of the slide-out the list gets its full height back and leaves
                    // selection mode.
                    resetHistoryHeight();
                    if(adapter != null){
                        adapter.exitSelectionMode();
                    }
                    // When deleting, the selection flags are kept. Deletion itself runs later, in
                    // onAnimationEnd.
                    if(!isDelete){
                        Log.e("AAA", "onAnimationStart: " );
                        if(adapter != null){
                            List<SelectableScanEntry> data = adapter.getItems();
                            if(data != null){
                                for(SelectableScanEntry item : data){
                                    item.setSelected(false);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(bottomLayout != null){
                        bottomLayout.setVisibility(View.GONE);
                    }
                    // Deletion runs only after the bar is hidden, so the rows' 500 ms remove
                    // animation plays once the bar has gone.
                    if(isDelete && adapter != null){
                        adapter.deleteItems();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            AlphaAnimation alpha = new AlphaAnimation(1,0);
            alpha.setDuration(800);
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(anim);
            set.addAnimation(alpha);

            if(bottomLayout != null){
                bottomLayout.startAnimation(set);
            }
        }
    }
    /**
     * Undoes the 48 dp shrink by setting the container back to MATCH_PARENT. Any exception, such
     * as a failed cast, is swallowed.
     */
    private void resetHistoryHeight(){
        try{
            View rootView = getView();
            if(rootView != null){
                View historyView = rootView.findViewById(R.id.history_container);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) historyView.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                historyView.setLayoutParams(layoutParams);
                historyView.invalidate();
            }
        } catch (Exception e){

        }
    }

    /**
     * One handler for all three bar buttons, told apart by view id.
     */
    @OnClick({R.id.hide_bottom, R.id.delete, R.id.select_all_item})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.hide_bottom:
                animateBottomLayout(false, false);
                break;
            case R.id.delete:
                if(adapter != null){
                    // Asks for confirmation only when getCount returns at least 1. Otherwise a
                    // toast asks the user to select first.
                    int count = adapter.getCount();
                    if(count >= 1){
                        showDeleteDialog(count);
                    } else {
                        Toast.makeText(getContext(), R.string.select_first, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), R.string.select_first, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.select_all_item:
                // Turning the toggle on selects every entry whose isChecked() is false. Turning it
                // off clears the selection on every entry.
                allSelected = !allSelected;
                if(adapter != null){
                    List<SelectableScanEntry> data = adapter.getItems();
                    if(data!=null && !data.isEmpty()){
                        for(SelectableScanEntry item : data){
                            item.setSelected(allSelected && !item.isChecked());
                        }
                    }
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                    if(allSelected){
                        // setCompoundDrawables does not set bounds itself, so they must be set
                        // first or the icon will not show.
                        Drawable top = getResources().getDrawable(R.drawable.icon_check);
                        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                        selectAllItem.setCompoundDrawables(top, null, null, null);
                        selectAllItem.setText(R.string.un_check_all);
                    } else {
                        Drawable top = getResources().getDrawable(R.drawable.icon_uncheck);
                        top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                        selectAllItem.setCompoundDrawables(top, null, null, null);
                        selectAllItem.setText(R.string.check_all);
                    }

                }
                break;
        }

    }

    private void showDeleteDialog(int count){
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_delete, null);
        TextView tvCount = (TextView) view.findViewById(R.id.count_item);
        // Concatenating with "" turns the count into a String, so it is not taken as a resource
        // id.
        tvCount.setText(""+count);
        alert.setView(view);
        // Not cancelable, so the user must press Cancel or OK to close the dialog.
        alert.setCancelable(false);
        AlertDialog dialog = alert.create();
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // OK closes the dialog and starts the slide-out with isDelete set to true, which
                // deletes at the end of the animation.
                animateBottomLayout(false, true);
            }
        });
        dialog.show();
        // getButton returns the buttons only after show(), so the colours are set last.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dialog_button));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_button));
    }

    @Override
    public void onEmpty() {
        if(emptyLayout != null){
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
