/*
 * Shows a fixed list of search destinations and reports the tapped one through SearchListener. The
 * row count comes from searchUrls, and each row takes its label from labelIds at the same index. A
 * tap passes the string at that index to the listener, which must be set with setListener before
 * taps are reported.
 */
package raldalix.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.dminibrowser.R;

public class SearchAdapter extends RecyclerView.Adapter {
    private SearchListener listener;
    /**
     * labelIds and searchUrls are parallel arrays of seven entries each; entry i in one must
     * describe entry i in the other.
     */
    private int[] labelIds = new int[]{R.string.search_web, R.string.search_naver, R.string.search_google, R.string.search_amazon, R.string.search_ebay, R.string.search_walmart, R.string.search_best};
    /**
     * Entry 0 is the plain word "search", not a link. The other six are URL prefixes that end in a
     * query parameter with no value yet.
     */
    private String[] searchUrls = new String[]{"search",
            "https://search.naver.com/search.naver?where=nexearch&sm=top_hty&fbm=1&ie=utf8&query=",
            "https://www.google.com/search?safe=strict&q=",
            "https://www.amazon.com/s/ref=nb_sb_noss?url=search-alias%3Daps&field-keywords=",
            "https://www.ebay.com/sch/?_nkw=", "https://www.walmart.com/search/?cat_id=0&query=",
            "https://www.bestbuy.com/site/searchpage.jsp?st="};

    public SearchAdapter(String query) {
        this.query = query;
    }

    private String query;

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,  final int index) {
        // Row 0 gets the larger search icon; every other row shares the smaller one.
        if (index == 0) {
            ((SearchViewHolder) holder).iconView.setImageResource(R.drawable.icon_search);
        } else {
            ((SearchViewHolder) holder).iconView.setImageResource(R.drawable.icon_search_s);
        }
        ((SearchViewHolder) holder).textView.setText(labelIds[index]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is captured when the row is bound, which holds because the arrays
                // never change. A tap made while no listener is set does nothing.
                String url = searchUrls[index];
                if (listener != null) {
                    listener.onSearch(url);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return searchUrls == null ? 0 : searchUrls.length;
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView textView;

        SearchViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon_item);
            textView = (TextView) itemView.findViewById(R.id.tv_search);
        }
    }

    public interface SearchListener {
        void onSearch(String url);
    }
}
