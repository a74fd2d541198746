package com.tools.dminibrowser.adapter.cursoradapter;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.provider.BaseColumns;
import android.support.v7.widget.RecyclerView;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

import app.util.CursorFilter;

import static android.widget.CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER;

/**
 * 对于RecyclerView.Adapter 添加对Cursor数据的处理
 *
 * @param <VH> the type parameter
 */
public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements Filterable,
        CursorFilter.CursorFilterClient {
    /**
     * While mDataValid is false the adapter reports zero items and id 0, whatever mCursor holds.
     */
    protected boolean mDataValid;
    protected Cursor mCursor;
    protected Context mContext;
    protected int mRowIDColumn;
    protected RecyclerViewCursorAdapter<VH>.CursorContentObserver contentObserver;
    protected DataSetObserver mDataSetObserver;
    protected CursorFilter cursorFilter;
    protected FilterQueryProvider mFilterQueryProvider;


    public RecyclerViewCursorAdapter(Context context, Cursor c, int flags) {
        init(context, c, flags);

    }

    void init(Context context, Cursor c, int flags) {
        boolean cursorPresent = c != null;
        mCursor = c;
        mDataValid = cursorPresent;
        mContext = context;
        // The cursor must have an _id column; getColumnIndexOrThrow throws
        // IllegalArgumentException otherwise. A null cursor leaves the index at -1.
        mRowIDColumn = cursorPresent ? c.getColumnIndexOrThrow(BaseColumns._ID) : -1;
        // Observers exist only when the flag bit is set. Without it, changes in the cursor reach
        // the adapter only through swapCursor or changeCursor.
        if ((flags & FLAG_REGISTER_CONTENT_OBSERVER) == FLAG_REGISTER_CONTENT_OBSERVER) {
            contentObserver = new CursorContentObserver();
            mDataSetObserver = new CursorDataSetObserver();
        } else {
            contentObserver = null;
            mDataSetObserver = null;
        }

        if (cursorPresent) {
            if (contentObserver != null) {
                c.registerContentObserver(contentObserver);
            }
            if (mDataSetObserver != null) {
                c.registerDataSetObserver(mDataSetObserver);
            }
        }
        // Stable ids come from the _id column through getItemId, so each row needs a distinct _id.
        setHasStableIds(true);
    }

    /**
     * Returns the cursor.
     *
     * @return the cursor.
     */
    @Override
    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public int getItemCount() {
        if (mDataValid && mCursor != null) {
            return mCursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        if (mDataValid && mCursor != null) {
            if (mCursor.moveToPosition(position)) {
                return mCursor.getLong(mRowIDColumn);
            } else {
                // A position the cursor cannot reach gets id 0, the same as when there is no valid
                // cursor.
                return 0;
            }
        } else {
            return 0;
        }
    }


    @Override
    public void onBindViewHolder(VH holder, int position) {
        // RecyclerView binds only positions below getItemCount, which is 0 while the data is
        // invalid. So these throw only if the count and the cursor get out of step.
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        bindView(holder, mCursor);
    }


    /**
     * Changes the Cursor backing this adapter to the given Cursor and
     * closes the previously set Cursor, if there was one.
     *
     * @param cursor The newly returned Cursor
     * @see {@link #swapCursor(android.database.Cursor)}.
     */
    @Override
    public void changeCursor(Cursor cursor) {
        // swapCursor returns null for the same instance, so the cursor still in use is never
        // closed here.
        Cursor old = this.swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    /**
     * Bind an existing view holder to the data pointed to by cursor.
     *
     * @param view   The view holder passed to RecyclerViewCursorAdapter.onBindViewHolder(VH, int).
     * @param cursor The RecyclerViewCursorAdapter's Cursor, positioned at the item to be displayed.
     */
    public abstract void bindView(VH view, Cursor cursor);

    /**
     * Exchanges the cursor for another cursor, returning the old cursor.
     * <p/>
     * The returned cursor is <i>not</i> closed by this method.
     * If you need to do about the cursor use {@link #changeCursor(android.database.Cursor)}.
     *
     * @param newCursor The newly returned Cursor
     * @return Returns the previously set Cursor, or null if there was not one.
     * If the given new Cursor is the same instance as the previously set Cursor, null is also returned.
     */
    public Cursor swapCursor(Cursor newCursor) {
        // Passing the current cursor again is a no-op: no re-registration and no notify.
        if (newCursor == mCursor) {
            return null;
        }
        Cursor oldCursor = mCursor;
        // Unregister from the old cursor first, so its later notifications no longer reach this
        // adapter.
        if (oldCursor != null) {
            if (contentObserver != null) {
                oldCursor.unregisterContentObserver(contentObserver);
            }
            if (mDataSetObserver != null) {
                oldCursor.unregisterDataSetObserver(mDataSetObserver);
            }
        }
        mCursor = newCursor;
        if (newCursor != null) {
            if (contentObserver != null) {
                newCursor.registerContentObserver(contentObserver);
            }
            if (mDataSetObserver != null) {
                newCursor.registerDataSetObserver(mDataSetObserver);
            }
            // This throws if the new cursor lacks _id, after mCursor and the observers have
            // already moved to it.
            mRowIDColumn = newCursor.getColumnIndexOrThrow(BaseColumns._ID);
            mDataValid = true;
            // notify the observers about the new cursor

            notifyDataSetChanged();

        } else {
            mRowIDColumn = -1;
            mDataValid = false;
            notifyDataSetChanged();
        }
        return oldCursor;
    }

    /**
     * <p>Converts the cursor into a CharSequence. Subclasses should override this
     * method to convert their results. The default implementation returns an
     * empty String for null values or the default String representation of
     * the value.</p>
     *
     * @param cursor the cursor to convert to a CharSequence
     * @return a CharSequence representing the value
     */
    @Override
    public CharSequence convertToString(Cursor cursor) {
        // The default is the cursor object's toString, not a column value; subclasses override to
        // show row data.
        return cursor == null ? "" : cursor.toString();
    }

    /**
     * Runs a query with the specified constraint. This query is requested
     * by the filter attached to this adapter.
     * <p/>
     * The query is provided by a
     * {@link android.widget.FilterQueryProvider}.
     * If no provider is specified, the current cursor is not filtered and returned.
     *
     * @param constraint the constraint with which the query must be filtered
     * @return a Cursor representing the results of the new query
     * @see #getFilter()
     */
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        if (mFilterQueryProvider != null) {
            return mFilterQueryProvider.runQuery(constraint);
        }
        // Without a provider, filtering hands back the current cursor unchanged.
        return mCursor;
    }


    @Override
    public Filter getFilter() {
        if (cursorFilter == null) {
            cursorFilter = new CursorFilter(this);
        }
        return cursorFilter;
    }

    /**
     * Called when the cursor we are adapted too, changed
     */
    protected abstract void onContentChanged();

    /**
     * new Handler() binds to the looper of the constructing thread, so the adapter must be built
     * on a thread with a Looper. Change callbacks run on that thread.
     */
    class CursorContentObserver extends ContentObserver {
        public CursorContentObserver() {
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            // Returning true means changes made through this same observer also reach onChange.
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            // This only forwards to the subclass, which decides whether to requery or swap the
            // cursor.
            RecyclerViewCursorAdapter.this.onContentChanged();
        }
    }

    class CursorDataSetObserver extends DataSetObserver {
        private CursorDataSetObserver() {}

        @Override
        public void onChanged() {
            // The cursor reports valid and invalid states here; each one refreshes the list so the
            // item count follows mDataValid.
            mDataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            mDataValid = false;
            notifyDataSetChanged();
        }
    }
}
