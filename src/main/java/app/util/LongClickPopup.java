/*
 * Builds a focusable PopupWindow, sized to its content and dismissed by outside touches, whose
 * layout is chosen by type. Callers reach its child views through findView.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tools.dminibrowser.R;

public class LongClickPopup extends PopupWindow {

    private View contentView;

    private Context context;

    private LayoutInflater inflater;

    private int type;

    public LongClickPopup(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;

        initViews();
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(contentView);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


    }


    private void initViews() {
        inflater = LayoutInflater.from(context);
        // Callers must pass type 5; any other type leaves contentView null, so findView would
        // throw NullPointerException.
        if (type == 5) {
            contentView = inflater.inflate(R.layout.list_item_longclicked_img, null);
        }


    }

    public View findView(int resID) {
        return contentView.findViewById(resID);
    }
}
