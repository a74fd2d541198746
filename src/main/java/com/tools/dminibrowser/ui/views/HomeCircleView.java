/*
 * A home-screen tile that shows an icon above a label, with optional lock and delete badges and a
 * tinted outline frame. The layout is inflated into the view itself at construction. The setters
 * then change the icon, text, badge visibility and outline tint on the child views found there.
 */
package com.tools.dminibrowser.ui.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tools.dminibrowser.R;

import app.util.ThemeUtils;
import app.util.BrowserUtils;

public class HomeCircleView extends FrameLayout {

    public static final String TAG = "HomeCircleView";
    private ImageView topImage;
    private TextView bottomText;
    private Context mContext;
    private ImageView lockIcon;
    private ImageView deleteIcon;
    private FrameLayout strokeLayout;

    public HomeCircleView(@NonNull Context context) {
        this(context, null);
    }

    public HomeCircleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain here, so inflation and view lookup happen once, whichever
     * constructor creates the view.
     */
    public HomeCircleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        // attachToRoot is true, so the inflated children belong to this FrameLayout and the
        // returned view is this view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.home_circle_item_layout, this, true);
        topImage = (ImageView) view.findViewById(R.id.iv_top);
        bottomText = (TextView) view.findViewById(R.id.tv_bottom);
        lockIcon = (ImageView) view.findViewById(R.id.iv_lock);
        deleteIcon = (ImageView) view.findViewById(R.id.iv_delete);
        strokeLayout = (FrameLayout) view.findViewById(R.id.fl_stroke);
    }

    /**
     * Takes a drawable resource id; an empty or null label falls back to the text "web".
     */
    public void setIconAndText(int iconId, String text) {
        topImage.setImageDrawable(mContext.getResources().getDrawable(iconId));
        if (!TextUtils.isEmpty(text)) {
            bottomText.setText(text);
        } else {
            bottomText.setText("web");
        }
    }

    /**
     * The icon source is chosen in order: a non-empty icon URL loaded by Glide, then raw favicon
     * bytes decoded to a bitmap, then the bundled placeholder image.
     */
    public void setContent(byte[] favicon, String icon, String text) {
        if (icon != null && !icon.equals("")) {
            Glide.with(mContext).load(icon).into(topImage);
        } else if (favicon != null && favicon.length > 0) {
            topImage.setImageBitmap(BitmapFactory.decodeByteArray(favicon, 0, favicon.length));
        } else {
            topImage.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.preload_web));
        }
        if (!TextUtils.isEmpty(text)) {
            bottomText.setText(text);
        } else {
            bottomText.setText("web");
        }
    }

    /**
     * A null drawable is ignored, so the icon shown before stays in place.
     */
    public void setImageDrawable(Drawable iconDrawable) {
        if (iconDrawable != null) {
            topImage.setImageDrawable(iconDrawable);
        }
    }

    /**
     * When the lock is shown, it is passed through BrowserUtils.setTintColor with the current
     * theme color resource on every call.
     */
    public void setLockVisible(boolean IsVisible) {
        if (IsVisible) {
            lockIcon.setVisibility(View.VISIBLE);
            BrowserUtils.setTintColor(mContext, lockIcon, R.mipmap.open_home, ThemeUtils.getThemeColorRes(mContext));
        } else {
            lockIcon.setVisibility(View.GONE);
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden badge takes up no layout space.
     */
    public void setDeleteVisible(boolean IsVisible) {
        if (IsVisible) {
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            deleteIcon.setVisibility(View.GONE);
        }
    }

    /**
     * This overloads View.setBackground with an int id, and only the outline frame is tinted, not
     * the whole tile.
     */
    public void setBackground(int themId) {
        ThemeUtils.applyTintedBackground(mContext, strokeLayout,themId);
    }
}
