/*
 * Shows saved lottery number sets in a RecyclerView, with a title row above them and an ad row
 * below. setNumbers copies the given list between two placeholder entries, so adapter positions
 * and list indexes are the same. getItemViewType picks one of three type codes by position,
 * onCreateViewHolder inflates the layout for that code, and onBindViewHolder fills each holder
 * according to its class. The holders' fields are filled by ButterKnife from their @BindView
 * annotations.
 */
package raldalix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.tools.dminibrowser.R;

import raldalix.view.NumberView;

import app.util.LottoNumber;

import java.util.ArrayList;

public class MyNumberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the padded list: after a non-empty setNumbers it has two more entries than the
     * caller's list.
     */
    private ArrayList<LottoNumber> numbers = new ArrayList<>();
    /**
     * The three type codes only need to differ from one another, since onCreateViewHolder compares
     * against these same fields.
     */
    private int itemViewType = 11;
    private int adViewType = 22;

    public void setNumbers(ArrayList<LottoNumber> list) {
        // A null or empty list returns at once, so the rows shown before stay shown and no change
        // is reported.
        if (list == null || list.isEmpty()) {
            return;
        }
        if (numbers == null) {
            numbers = new ArrayList<>();
        }
        numbers.clear();
        // The same placeholder entry stands for the title row at the top and the ad row at the bottom
        LottoNumber empty = new LottoNumber();
        numbers.add(empty);
        numbers.addAll(list);
        // Example: three saved sets give five entries: the title at position 0, number rows at
        // positions 1 to 3, and the ad at position 4.
        numbers.add(empty);
        notifyDataSetChanged();
    }

    private int titleViewType = 33;

    @Override
    public int getItemViewType(int position) {
        if (numbers == null || numbers.isEmpty()) {
            return super.getItemViewType(position);
        }
        // Position 0 is tested before the last position. After setNumbers the list holds at least
        // three entries, so both special rows and at least one number row always exist.
        if (position == 0) {
            return titleViewType;
        } else if (position == numbers.size() - 1) {
            return adViewType;
        }
        return itemViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == itemViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.number_self, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == titleViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_item, parent, false);
            return new TitleViewHolder(view);
        } else if (viewType == adViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_item_number, parent, false);
            return new AdViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Letters depend only on adapter position, counted after the title row: only positions
            // 1 to 5 get one. At other positions the text is left as the view already had it.
            if (position == 1) {
                ((ItemViewHolder) holder).num.setText("A");
            } else if (position == 2) {
                ((ItemViewHolder) holder).num.setText("B");
            } else if (position == 3) {
                ((ItemViewHolder) holder).num.setText("C");
            } else if (position == 4) {
                ((ItemViewHolder) holder).num.setText("D");
            } else if (position == 5) {
                ((ItemViewHolder) holder).num.setText("E");
            }
            // Reading the raw position works because the placeholder at index 0 moves the caller's
            // first set to position 1.
            LottoNumber number = numbers.get(position);
            ((ItemViewHolder) holder).numOne.setNumber(number.getNumOne());
            ((ItemViewHolder) holder).numTwo.setNumber(number.getNumTwo());
            ((ItemViewHolder) holder).numThree.setNumber(number.getNumThree());
            ((ItemViewHolder) holder).numFour.setNumber(number.getNumFour());
            ((ItemViewHolder) holder).numFive.setNumber(number.getNumFive());
            ((ItemViewHolder) holder).numSix.setNumber(number.getNumSix());
            // Each ball is marked only when its matched flag is false; for matched numbers nothing
            // beyond setNumber is called.
            if(!number.isNumOneMatched()){
                ((ItemViewHolder) holder).numOne.markUnmatched();
            }
            if(!number.isNumTwoMatched()){
                ((ItemViewHolder) holder).numTwo.markUnmatched();
            }
            if(!number.isNumThreeMatched()){
                ((ItemViewHolder) holder).numThree.markUnmatched();
            }
            if(!number.isNumFourMatched()){
                ((ItemViewHolder) holder).numFour.markUnmatched();

            }
            if(!number.isNumFiveMatched()){
                ((ItemViewHolder) holder).numFive.markUnmatched();

            }
            if(!number.isNumSixMatched()){
                ((ItemViewHolder) holder).numSix.markUnmatched();

            }
        } else if (holder instanceof AdViewHolder) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            // Asks the ad helper for a native ad inside the row's FrameLayout, centred, full width
            // and wrapping its height. This request is made again on every bind of the ad row.
            AdAppHelper.getInstance(holder.itemView.getContext()).getNative(0, 180, ((AdViewHolder) holder).adItemH, layoutParams);
        } else if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).titleHistory.setText(R.string.my_number);
        }
    }

    @Override
    public int getItemCount() {
        // Returns the padded size, so a filled adapter reports the caller's count plus two.
        if (numbers == null || numbers.isEmpty()) {
            return 0;
        }
        return numbers.size();
    }


    /**
     * The number row holds a letter label and six number views, which ButterKnife fills when the
     * constructor calls bind.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.num)
        TextView num;
        @BindView(R.id.num_one)
        NumberView numOne;
        @BindView(R.id.num_two)
        NumberView numTwo;
        @BindView(R.id.num_three)
        NumberView numThree;
        @BindView(R.id.num_four)
        NumberView numFour;
        @BindView(R.id.num_five)
        NumberView numFive;
        @BindView(R.id.num_six)
        NumberView numSix;

        ItemViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind finds the matching _ViewBinding class and runs its constructor,
            // which sets the annotated fields before any bind reads them.
            ButterKnife.bind(this, itemView);
        }
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ad_item_h)
        FrameLayout adItemH;

        AdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title_history)
        TextView titleHistory;

        TitleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
