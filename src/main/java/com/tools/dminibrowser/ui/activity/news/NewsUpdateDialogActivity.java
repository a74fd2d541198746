/*
 * Shows a news update dialog with one of two pictures and offers to open the main screen or close.
 * Each showing runs onNewIntent, called from setupFromBundle on creation and again for any new
 * intent. onNewIntent picks the picture from a stored counter, requests a full-screen ad, and
 * updates stored counters and the last show time.
 */
package com.tools.dminibrowser.ui.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.AdsCustomCtrlUtils;
import com.tools.dminibrowser.ads.FullAdvUtils;
import com.tools.dminibrowser.base.BaseActivity;
import com.tools.dminibrowser.ui.activity.MainActivity;

import app.util.AnalyticsLogger;
import app.util.ImageLoaderUtils;
import app.util.PrefsUtils;

public class NewsUpdateDialogActivity extends BaseActivity {

  @BindView(R.id.tv_more_detail)
  TextView mTvMoreDetail;
  @BindView(R.id.iv_pic)
  ImageView mIvPic;

  @Override
  public void setupFromBundle(@Nullable Bundle bundle) {
    ButterKnife.bind(this);
    AnalyticsLogger.getInstance(getApplicationContext()).logEvent("NewsUpdateDialog", "show");
    onNewIntent(getIntent());
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_news_update_dialog;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // alternate between the two pictures on each showing
    if (PrefsUtils.getInt("news_update_dialog_show_pic", 0) % 2 == 0) {
      ImageLoaderUtils.loadImage(this, mIvPic, R.mipmap.news_one);
    } else {
      ImageLoaderUtils.loadImage(this, mIvPic, R.mipmap.news_two);
    }

    AdsCustomCtrlUtils.getFacebookSwitch();
    FullAdvUtils.showOutAppFullAdmobAd("NewsUpdateDialog");
    AnalyticsLogger.getInstance(getApplicationContext()).logEvent("NewsUpdateDialog", "total");
    // The counter is increased only after the picture is chosen, so the current showing uses the
    // old value.
    PrefsUtils.putInt("news_update_dialog_show_pic",
        PrefsUtils.getInt("news_update_dialog_show_pic", 0) + 1);
    // Records when the dialog last appeared and how many times in total, under the message_dialog
    // keys.
    PrefsUtils.putLong("message_dialog_showtime", System.currentTimeMillis());
    PrefsUtils.putInt("message_dialog_showcount",
        PrefsUtils.getInt("message_dialog_showcount", 0) + 1);
  }

  @OnClick({ R.id.iv_close, R.id.tv_more_detail })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_close:
        AnalyticsLogger.getInstance(getApplicationContext()).logEvent("NewsUpdateDialog", "close");
        finish();
        break;
      case R.id.tv_more_detail:
        AnalyticsLogger.getInstance(getApplicationContext())
            .logEvent("NewsUpdateDialog", "more_detail");
        // Opens MainActivity before closing the dialog.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        break;
    }
  }
}
