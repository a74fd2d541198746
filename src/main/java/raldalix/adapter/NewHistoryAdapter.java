/*
 * Shows scan history in a RecyclerView as date title rows, scanned-entry rows and one native ad
 * row, and lets the user select entries and delete them. setData turns a flat entry list into
 * display rows: it puts a title before each run of equal data and a blank placeholder at index 2.
 * getItemViewType then reads a row's kind from its position and its checked flag, and
 * onBindViewHolder fills each kind. A long press turns on selection mode, taps then flip an
 * entry's selected flag, and deleteItems removes rows, deletes records through ScanRepository and
 * either patches the list in place or rebuilds it with setData. On the entry objects, checked
 * marks a title or placeholder row and selected marks a row chosen for deletion.
 */
package raldalix.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.tools.dminibrowser.DMiniBrowserApp;
import com.tools.dminibrowser.R;

import app.util.ScanRepository;
import app.util.SelectableScanEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NewHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    /**
     * The three row kinds are told apart only by these distinct values: getItemViewType returns
     * them and onCreateViewHolder matches on them.
     */
    private int itemViewType = 11;
    private int adViewType = 22;
    private int titleViewType = 33;
    /**
     * While true, every item row shows its check icon, and a tap flips the entry's selected flag
     * instead of reaching the click listener. A long press sets it and exitSelectionMode clears
     * it.
     */
    private boolean selectionMode = false;
    /**
     * Display rows in order: title rows (checked), entry rows, and a blank checked placeholder at
     * index 2 that is drawn as the ad.
     */
    private List<SelectableScanEntry> items = new ArrayList<>();
    /**
     * Sizes in scaled pixels, the unit TextView.setTextSize(float) uses. The main line of a row
     * gets the larger size and the secondary line the smaller.
     */
    private int itemTextSize = 16;
    private int subTextSize = 14;
    private OnEmptyListener emptyListener;

    public NewHistoryAdapter() {
        selectionMode = false;
    }

    /**
     * Returns the live list itself, so a caller that changes it must also notify the adapter.
     */
    public List<SelectableScanEntry> getItems() {
        return items != null ? items : null;
    }

    public void setmOnEmptyListener(OnEmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    /**
     * Only hides the check icons. The entries keep their selected flags, so getCount goes on
     * counting them until they are flipped or replaced.
     */
    public void exitSelectionMode() {
        selectionMode = false;
        notifyDataSetChanged();
    }

    public void setmOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Scans the whole list and counts rows whose selected flag is set. Returns 0 for a null or
     * empty list.
     */
    public int getCount() {
        int co = 0;
        if (items == null || items.isEmpty()) return 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                co++;
            }
        }
        return co;

    }

    /**
     * Works on the layout setData produces: title at 0, first entry at 1, ad placeholder at 2,
     * further rows from 3. Rows to keep are gathered in entries, which some branches pass to
     * setData to rebuild the list and which, at the end, shows whether anything is left. Lists of
     * three or four rows have their own cases; longer lists are walked from the end, so a removal
     * never shifts a row not yet visited.
     */
    public void deleteItems() {
        if (items == null || items.isEmpty()) return;
        List<SelectableScanEntry> entries = new ArrayList<>();

        // Three rows means title, one entry and placeholder. Every row is removed from the end
        // down and the record of the entry at index 1 is deleted; entries stays empty, so the
        // empty handling at the end runs.
        if (items.size() == 3) {
            for (int i = items.size() - 1; i >= 0; i--) {
                SelectableScanEntry entryData = items.get(i);
                items.remove(i);
                notifyItemRemoved(i);
                if (i == 1) ScanRepository.getInstance().deleteRecording(entryData.getId());
            }
        } else if (items.size() == 4) {
            if (items.get(1).isSelected()) {
                // Both entries selected: every row is removed and the records of the selected ones
                // are deleted; entries stays empty.
                if (items.get(3).isSelected()) {
                    for (int i = items.size() - 1; i >= 0; i--) {
                        SelectableScanEntry entryData = items.get(i);
                        items.remove(i);
                        notifyItemRemoved(i);
                        if (entryData.isSelected())
                            ScanRepository.getInstance().deleteRecording(entryData.getId());
                    }
                } else {
                    // Only the entry at 1 is selected: the title takes the survivor's data, the
                    // survivor moves from index 3 to 1 and the deleted entry's record is removed.
                    // That leaves title, survivor, placeholder.
                    SelectableScanEntry entryData = items.get(3);
                    SelectableScanEntry entryRemove = items.get(0);
                    SelectableScanEntry entry1 = items.get(1);

                    entryRemove.setData(entryData.getData());
                    notifyItemChanged(0);
                    entries.add(items.get(3));
                    items.remove(3);
                    notifyItemRemoved(3);
                    ScanRepository.getInstance().deleteRecording(entry1.getId());

                    // Move the last entry into position 1
                    items.set(1, entryData);
                    notifyItemChanged(1);
                }
            } else {
                // Entry at 1 not selected: it is kept, and the row at 3 is removed and its record
                // deleted, leaving title, entry, placeholder.
                entries.add(items.get(1));
                SelectableScanEntry entryData = items.get(3);
                items.remove(3);
                notifyItemRemoved(3);
                ScanRepository.getInstance().deleteRecording(entryData.getId());
            }
        } else {
            // The second condition ends the walk once the list has shrunk below the index.
            // Example: after the full clear in the four-row case at i = 3, i becomes 2 while the
            // size is 0, and the loop stops.
            for (int i = items.size() - 1; i >= 0 && i <= items.size(); i--) {
                SelectableScanEntry entryData = items.get(i);
                boolean bSelected = items.get(i).isSelected();
                boolean bChecked = items.get(i).isChecked();
                // Rows above index 3 are decided one at a time. A selected row is removed with its
                // record and an unselected entry is kept. A title is dropped when it is last or
                // another title follows it, that is, when its group has just lost its last entry.
                // Example: for T, A, P, B, T2, C with C selected, C goes at i = 5, then T2 is last
                // at i = 4 and goes too.
                if (i > 3) {
                    if (bSelected) {
                        items.remove(i);
                        notifyItemRemoved(i);
                        ScanRepository.getInstance().deleteRecording(entryData.getId());
                    } else {
                        if (!bChecked) {
                            entries.add(entryData);
                        } else {
                            if (i + 1 < items.size()) {
                                if (items.get(i + 1).isChecked()) {
                                    items.remove(i);
                                    notifyItemRemoved(i);
                                }
                            } else {
                                items.remove(i);
                                notifyItemRemoved(i);
                            }
                        }
                    }
                } else if (items.size() == 4) {
                    if (items.get(1).isSelected()) {
                        SelectableScanEntry entry = items.get(3);
                        // Only the entry at 1 goes. The row at 3 is kept unless it is a title, the
                        // record at 1 is deleted, and the list is rebuilt from the survivors. The
                        // return skips the empty handling at the end.
                        if (!entry.isSelected()) {
                            if (!entry.isChecked()) entries.add(entry);
                            ScanRepository.getInstance().deleteRecording(items.get(1).getId());
                            setData(entries);
                            return;
                        } else {
                            // Both selected: every row is removed and the selected records are
                            // deleted; the loop guard then ends the walk.
                            for (int j = items.size() - 1; j >= 0; j--) {
                                SelectableScanEntry entryData2 = items.get(j);
                                items.remove(j);
                                notifyItemRemoved(j);
                                if (entryData2.isSelected())
                                    ScanRepository.getInstance().deleteRecording(entryData2.getId());
                            }
                        }
                    } else {
                        // Entry at 1 kept. If the row at 3 is not selected, it is kept when it is
                        // an entry or removed when it is a title, and the method returns without
                        // the empty handling. If it is selected, it is removed with its record and
                        // the walk goes on.
                        entries.add(items.get(1));
                        SelectableScanEntry entry = items.get(3);
                        if (!entry.isSelected()) {
                            if (!entry.isChecked()) {
                                entries.add(entry);
                            } else {
                                items.remove(3);
                                notifyItemRemoved(3);
                            }
                            return;
                        } else {
                            SelectableScanEntry entryData2 = items.get(3);
                            items.remove(3);
                            notifyItemRemoved(3);
                            ScanRepository.getInstance().deleteRecording(entryData2.getId());

                        }

                    }
                } else if (items.size() > 4 && i == 1) {
                    bSelected = items.get(i).isSelected();
                    // Entry at 1 selected: its record is deleted, and the row at 3 is deleted too
                    // if selected, or kept if it is an entry. The walk gathered survivors from the
                    // end; the sort puts them in ascending id order before setData rebuilds titles
                    // and the placeholder.
                    if (bSelected) {
                        ScanRepository.getInstance().deleteRecording(items.get(i).getId());
                        SelectableScanEntry entry = items.get(3);
                        if (entry.isSelected()) {
                            ScanRepository.getInstance().deleteRecording(entry.getId());
                            // A failing sort, such as a ClassCastException from the comparator, is
                            // swallowed and setData still runs with entries as they are.
                            try {
                                Collections.sort(entries, new ItemComparator());
                            } catch (Exception e) {
                            }
                            setData(entries);
                            return;
                        } else if (!entry.isChecked()) {
                            entries.add(entry);
                            try {
                                Collections.sort(entries, new ItemComparator());
                            } catch (Exception e) {
                            }
                            setData(entries);
                            return;
                        } else if (!items.get(4).isChecked()) {
                            try {
                                Collections.sort(entries, new ItemComparator());
                            } catch (Exception e) {
                            }
                            setData(entries);
                            return;
                        } else {
                            try {
                                Collections.sort(entries, new ItemComparator());
                            } catch (Exception e) {
                            }
                            setData(entries);
                            return;
                        }
                    } else {
                        // Entry at 1 kept, and the list is patched in place rather than rebuilt. A
                        // selected row at 3 is removed with its record and an entry at 3 is kept.
                        // A title at 3 is kept when an entry follows it at 4, but removed, with a
                        // delete call for its id, when another title follows.
                        entries.add(items.get(1));
                        SelectableScanEntry entry = items.get(3);
                        if (entry.isSelected()) {
                            items.remove(3);
                            notifyItemRemoved(3);
                            ScanRepository.getInstance().deleteRecording(entry.getId());
                        } else if (!entry.isChecked()) {
                            entries.add(entry);
                        } else if (!items.get(4).isChecked()) {
                            entries.add(entry);
                        } else {
                            items.remove(3);
                            notifyItemRemoved(3);
                            ScanRepository.getInstance().deleteRecording(entry.getId());
                        }
                    }
                }

            }
            Log.e("AAA", "deleteItems: " + entries.size());
        }
        Log.e("AAA", "deleteItems: " + entries.size());
        // Nothing survived: the listener is told history is empty, and only then are the remaining
        // rows cleared.
        if (entries.isEmpty()) {
            if (emptyListener != null) {
                emptyListener.onEmpty();
            }
            items.clear();
        }
    }

    /**
     * Replaces all rows. Null or empty input returns early and leaves the current rows untouched.
     * Titles are inserted first, then a blank checked placeholder goes to index 2, the slot
     * getItemViewType draws as the ad. Example: A and B with equal data become T, A, B and then T,
     * A, P, B; a single A becomes T, A, P, so the placeholder sits at 2 either way.
     */
    public void setData(List<SelectableScanEntry> entries) {
        if (entries == null || entries.isEmpty()) return;
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        entries = insertDateHeaders(entries);
        if (entries.size() > 2) {
            SelectableScanEntry entry1 = entries.get(0);
            SelectableScanEntry entry2 = entries.get(1);
            SelectableScanEntry header = new SelectableScanEntry();
            header.setChecked(true);
            items.add(entry1);
            items.add(entry2);
            items.add(header);
            for (int i = 2; i < entries.size(); i++) {
                items.add(entries.get(i));
            }
        } else {
            items.addAll(entries);
            SelectableScanEntry header = new SelectableScanEntry();
            header.setChecked(true);
            items.add(header);
        }

        notifyDataSetChanged();
    }

    // Puts a title entry before each run of entries that share the same data
    private List<SelectableScanEntry> insertDateHeaders(List<SelectableScanEntry> entries) {
        // Each title is a new entry with checked set and the group's data, and every input entry
        // has checked cleared, so only titles count as title rows. Only neighbours are compared:
        // data d1, d1, d2, d1 gives T, A, B, T, C, T, D.
        List<SelectableScanEntry> result = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            if (i == 0) {
                SelectableScanEntry Data = entries.get(0);
                SelectableScanEntry header = new SelectableScanEntry();
                header.setChecked(true);
                header.setData(Data.getData());
                Data.setChecked(false);
                result.add(header);
                result.add(Data);
            } else {
                // If reading or comparing the data throws, as when the current entry's data is
                // null, the entry joins the previous group without a new title.
                boolean duplicate = true;
                try {
                    SelectableScanEntry Data = entries.get(i);
                    duplicate = Data.getData().equals(entries.get(i - 1).getData());
                } catch (Exception e) {
                }
                if (duplicate) {
                    SelectableScanEntry Data = entries.get(i);
                    Data.setChecked(false);
                    result.add(Data);
                } else {
                    SelectableScanEntry header = new SelectableScanEntry();
                    if (entries.get(i).getData() != null)
                        header.setData(entries.get(i).getData());
                    header.setChecked(true);
                    SelectableScanEntry Data = entries.get(i);
                    Data.setChecked(false);
                    result.add(header);
                    result.add(Data);
                }
            }
        }

        return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps the three values from getItemViewType to their layouts; any other value yields
        // null.
        if (viewType == itemViewType) {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_new, parent, false));
        } else if (viewType == adViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_item, parent, false);
            return new AdViewHolder(view);
        } else if (viewType == titleViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.title_item, parent, false);
            return new TitleViewHolder(view);
        } else
            return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            SelectableScanEntry entry = items.get(position);

            // The check icon is visible only in selection mode, and its image follows the entry's
            // selected flag.
            if (selectionMode) {
                ((ItemViewHolder) holder).check.setVisibility(View.VISIBLE);
            } else {
                ((ItemViewHolder) holder).check.setVisibility(View.INVISIBLE);
            }
            if (entry.isSelected()) {
                ((ItemViewHolder) holder).check.setImageResource(R.drawable.icon_check);
            } else {
                ((ItemViewHolder) holder).check.setImageResource(R.drawable.icon_uncheck);
            }
            // Each type branch sets the visibility of all five layouts, since a recycled holder
            // may last have shown another type. A null type skips the switch.
            String formatType = entry.getType();
            String detail = entry.getUrl();
            if (formatType != null) {
                switch (formatType) {
                    case "SMS":

                        // For detail "SMSTO:123:hi" the parts are SMSTO, 123 and hi: the first
                        // line shows the sms_to text plus 123. With fewer than two parts the first
                        // line reads "null".
                        String splits[] = detail.split(":");
                        StringBuffer stringBuffer = new StringBuffer(DMiniBrowserApp.getContext().getString(R.string.sms_to));
                        String displayResult = null;
                        if (splits.length >= 2) {
                            stringBuffer.append(splits[1]);
                            displayResult = stringBuffer.toString();
                        }
                        ((ItemViewHolder) holder).bitmap.setImageResource(R.drawable.sms_type);
                        ((ItemViewHolder) holder).wifiName.setText("" + displayResult);
                        ((ItemViewHolder) holder).wifiName.setTextSize(subTextSize);
                        ((ItemViewHolder) holder).wifiName.setTextColor(Color.GRAY);
                        // With three or more parts, everything up to the second colon is cut, so
                        // "SMSTO:123:hi:there" shows "hi:there". With two or fewer parts the
                        // replace target is the literal "null".
                        String resultSms = detail.replace("" + (splits.length > 2 ? splits[0].concat(":").concat(splits[1]).concat(":") : null), "");
                        ((ItemViewHolder) holder).wifiT.setText(resultSms);
                        ((ItemViewHolder) holder).wifiT.setTextColor(Color.BLACK);
                        ((ItemViewHolder) holder).wifiT.setTextSize(itemTextSize);
                        ((ItemViewHolder) holder).wifiName.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).wifiT.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).tvResult.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).tvResultType.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).thirdLayout.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).secondLayout.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).phoneLayout.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).firstLayout.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).wifiLayout.setVisibility(View.GONE);
                        break;
                    case "TEL":
                        ((ItemViewHolder) holder).bitmap.setImageResource(R.drawable.photo_type);
                        // Every lowercase "tel:" is removed. The number is the only text set, and
                        // phoneLayout is the only layout shown.
                        String resultPhone = detail.replace("tel:", "");
                        ((ItemViewHolder) holder).phoneNumber.setText("" + resultPhone);
                        ((ItemViewHolder) holder).secondLayout.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).thirdLayout.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).phoneLayout.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).firstLayout.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).wifiLayout.setVisibility(View.GONE);
                        break;
                    case "PRODUCT":
                        ((ItemViewHolder) holder).bitmap.setImageResource(R.drawable.product_type);
                        ((ItemViewHolder) holder).wifiName.setText(formatType);
                        ((ItemViewHolder) holder).wifiName.setTextColor(Color.BLACK);
                        ((ItemViewHolder) holder).wifiName.setTextSize(itemTextSize);
                        ((ItemViewHolder) holder).wifiT.setTextSize(subTextSize);
                        ((ItemViewHolder) holder).wifiT.setText(detail);
                        ((ItemViewHolder) holder).wifiT.setTextColor(Color.GRAY);
                        ((ItemViewHolder) holder).wifiName.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).wifiT.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).tvResult.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).tvResultType.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).secondLayout.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).thirdLayout.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).phoneLayout.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).firstLayout.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).wifiLayout.setVisibility(View.GONE);
                        break;
                    case "WIFI":
                        ((ItemViewHolder) holder).bitmap.setImageResource(R.drawable.wifi_type);
                        // Example: "WIFI:S:Home;T:WPA;P:pw;;" splits into "WIFI:S:Home", "T:WPA",
                        // "P:pw", because split drops trailing empty strings. This gives name
                        // Home, type WPA and password pw.
                        String[] splt = detail.split(";");
                        String wifiname = null, wifiPass = null, wifitype = null;
                        for (int i = 0; i < splt.length; i++) {
                            // The leading WIFI: is stripped only from the first piece, so that the
                            // S: check below also matches there.
                            if (i == 0 && splt[i].startsWith("WIFI:"))
                                splt[i] = splt[i].substring(5);
                            // A piece must be longer than two characters, so an empty value such
                            // as "P:" is skipped and the field stays null, which is shown as
                            // "null". A later piece with the same key overwrites an earlier one.
                            if (splt[i].length() > 2 && "S:".equals(splt[i].substring(0, 2))) {
                                wifiname = splt[i].substring(2);
                            } else if (splt[i].length() > 2 && "T:".equals(splt[i].substring(0, 2))) {
                                wifitype = splt[i].substring(2);
                            } else if (splt[i].length() > 2 && "P:".equals(splt[i].substring(0, 2))) {
                                wifiPass = splt[i].substring(2);
                            }
                        }
                        ((ItemViewHolder) holder).wifiNameA.setText("" + wifiname);
                        ((ItemViewHolder) holder).tvResult.setText(R.string.type_wifi);
                        ((ItemViewHolder) holder).tvResult.setTextSize(itemTextSize);
                        ((ItemViewHolder) holder).tvResult.setTextColor(Color.GRAY);
                        ((ItemViewHolder) holder).wifiT.setText("" + wifitype);
                        ((ItemViewHolder) holder).wifiT.setTextColor(Color.BLACK);
                        ((ItemViewHolder) holder).wifiT.setTextSize(itemTextSize);
                        ((ItemViewHolder) holder).wifiP.setText("" + wifiPass);
                        ((ItemViewHolder) holder).wifiP.setTextColor(Color.BLACK);
                        ((ItemViewHolder) holder).wifiP.setTextSize(itemTextSize);
                        ((ItemViewHolder) holder).wifiT.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).tvResult.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).thirdLayout.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).secondLayout.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).phoneLayout.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).firstLayout.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).wifiLayout.setVisibility(View.VISIBLE);
                        break;
                    case "URI":
                        ((ItemViewHolder) holder).bitmap.setImageResource(R.drawable.web_type);
                        ((ItemViewHolder) holder).wifiName.setText(R.string.link);
                        ((ItemViewHolder) holder).wifiName.setTextColor(Color.BLACK);
                        ((ItemViewHolder) holder).wifiName.setTextSize(itemTextSize);
                        // Every "URLTO:" is removed and the rest of the detail is shown as is.
                        String resultURI = detail.replace("URLTO:", "");
                        ((ItemViewHolder) holder).wifiT.setText("" + resultURI);
                        ((ItemViewHolder) holder).wifiT.setTextColor(Color.GRAY);
                        ((ItemViewHolder) holder).wifiT.setTextSize(subTextSize);
                        ((ItemViewHolder) holder).wifiName.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).wifiT.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).tvResult.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).tvResultType.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).thirdLayout.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).secondLayout.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).phoneLayout.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).firstLayout.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).wifiLayout.setVisibility(View.GONE);
                        break;
                    default:
                        ((ItemViewHolder) holder).bitmap.setImageResource(R.drawable.text_type);
                        ((ItemViewHolder) holder).wifiName.setText(R.string.text);
                        ((ItemViewHolder) holder).wifiName.setTextColor(Color.GRAY);
                        ((ItemViewHolder) holder).wifiName.setTextSize(subTextSize);
                        ((ItemViewHolder) holder).wifiT.setText("" + detail);
                        ((ItemViewHolder) holder).wifiT.setTextColor(Color.BLACK);
                        ((ItemViewHolder) holder).wifiT.setTextSize(itemTextSize);
                        ((ItemViewHolder) holder).wifiName.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).wifiT.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).tvResult.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).tvResultType.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).thirdLayout.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).secondLayout.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).phoneLayout.setVisibility(View.GONE);
                        ((ItemViewHolder) holder).firstLayout.setVisibility(View.VISIBLE);
                        ((ItemViewHolder) holder).wifiLayout.setVisibility(View.GONE);
                        break;
                }
            }


            ((ItemViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener keeps this bind's entry and position. In selection mode a tap
                    // flips the entry and repaints only this holder's icon; otherwise the tap is
                    // passed on with the bind-time position.
                    if (selectionMode) {
                        entry.setSelected(!entry.isSelected());
                        if (entry.isSelected()) {
                            ((ItemViewHolder) holder).check.setImageResource(R.drawable.icon_check);
                        } else {
                            ((ItemViewHolder) holder).check.setImageResource(R.drawable.icon_uncheck);
                        }
                    } else {
                        if (clickListener != null)
                            clickListener.onItemClick(v, position, entry);
                    }
                }
            });
            ((ItemViewHolder) holder).itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Acts only outside selection mode and only when a long-click listener is set.
                    // It turns on selection mode, flips this entry, hands the listener the live
                    // row list and rebinds all rows so every check icon appears. Returning false
                    // otherwise leaves the press unconsumed.
                    if (!selectionMode && longClickListener != null) {
                        selectionMode = true;
                        entry.setSelected(!entry.isSelected());
                        longClickListener.onItemLongClick(v, position, items);
                        notifyDataSetChanged();
                        return true;
                    }
                    return false;
                }
            });
        } else if (holder instanceof AdViewHolder) {
            // The ad fills the container's width at its own height, centred. The container comes
            // from the ad row layout.
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            adParams.gravity = Gravity.CENTER;
            AdAppHelper.getInstance(DMiniBrowserApp.getContext()).getNative(0, 180, ((AdViewHolder) holder).adContainer, adParams);
        } else if (holder instanceof TitleViewHolder) {
            // A title shows its group's data. The placeholder at 2 never gets here, because it is
            // bound as an ad.
            SelectableScanEntry entry = items.get(position);
            if (entry != null) {
                ((TitleViewHolder) holder).titleHistory.setText(entry.getData());
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // With no payload this falls back to the full bind. A payload only refreshes the check
        // icon, and because the holder is cast to ItemViewHolder, payloads may only be sent for
        // item rows.
        if (payloads == null || payloads.isEmpty() == true) {
            onBindViewHolder(holder, position);
            return;
        }
        if (items.get(position).isSelected()) {
            ((ItemViewHolder) holder).check.setImageResource(R.drawable.icon_check);
        } else {
            ((ItemViewHolder) holder).check.setImageResource(R.drawable.icon_uncheck);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 2 always holds the native ad
        if (position == 2) {
            return adViewType;
        } else if (items.get(position).isChecked()) {
            // Checked rows are titles. The setData placeholder is also checked, but the position
            // test above catches it first.
            return titleViewType;
        } else {
            return itemViewType;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * ButterKnife.bind fills these fields through the generated binding, which throws if any id is
     * missing from the inflated row.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ic_item)
        ImageView bitmap;

        @BindView(R.id.icon_check)
        ImageView check;

        @BindView(R.id.tv_result_type)
        TextView tvResultType;
        @BindView(R.id.wifi_name)
        TextView wifiName;
        @BindView(R.id.tv_result)
        TextView tvResult;
        @BindView(R.id.wifi_t)
        TextView wifiT;
        @BindView(R.id.second_layout)
        LinearLayout secondLayout;
        @BindView(R.id.wifi_p)
        TextView wifiP;
        @BindView(R.id.third_layout)
        LinearLayout thirdLayout;
        @BindView(R.id.phone_layout)
        LinearLayout phoneLayout;
        @BindView(R.id.phone_number)
        TextView phoneNumber;
        @BindView(R.id.first_layout)
        LinearLayout firstLayout;
        @BindView(R.id.wifi_name_a)
        TextView wifiNameA;
        @BindView(R.id.wifi_layout)
        LinearLayout wifiLayout;


        public ItemViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout adContainer;

        AdViewHolder(View itemView) {
            super(itemView);
            // The ad is later placed into this container by onBindViewHolder.
            adContainer = itemView.findViewById(R.id.ad_item);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleHistory;

        TitleViewHolder(View itemView) {
            super(itemView);
            titleHistory = itemView.findViewById(R.id.title_history);
        }
    }

    /**
     * Orders entries by ascending id for the rebuild in deleteItems. It never returns 0, so equal
     * ids give -1 in either order. An argument that is not a SelectableScanEntry throws
     * ClassCastException.
     */
    class ItemComparator implements Comparator {
        @Override
        public int compare(Object a, Object b) {
            SelectableScanEntry a1 = (SelectableScanEntry) a;
            SelectableScanEntry a2 = (SelectableScanEntry) b;
            return a1.getId() > a2.getId() ? 1 : -1;
        }
    }

    public interface OnItemLongClickListener {
        /**
         * Gets the live row list, so changes made through it affect the adapter directly.
         */
        void onItemLongClick(View view, int position, List<SelectableScanEntry> items);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, SelectableScanEntry item);
    }

    public interface OnEmptyListener {
        /**
         * Called from deleteItems when no row survives a delete, before the rows are cleared.
         */
        void onEmpty();
    }

}
