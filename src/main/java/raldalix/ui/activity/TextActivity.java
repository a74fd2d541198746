/*
 * Shows one scanned plain-text result. onCreate saves it to ScanRepository when asked and displays
 * the text unchanged, and the button opens the text as a URI in an activity named by a fixed
 * package and class. The full-screen ad logic matches the SMS screen: on entry it shows a loaded
 * ad or tries again after five seconds, and after a button click onResume may show one more, gated
 * by a remote rate. adShown and viewClicked, shared by the ad listener, the click handler and
 * onResume, keep that return pass to at most once per instance.
 */
package raldalix.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.ads.AdType;
import com.welvelio.adsplugin.ads.listener.AdStateListener;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.AdsCustomCtrlUtils;

import app.util.AnalyticsLogger;
import app.util.ScanRepository;
import app.util.SelectableScanEntry;

public class TextActivity extends AppCompatActivity {

    /**
     * Created inside the try block in onCreate, so it may stay null; every removal checks for
     * null.
     */
    private AdStateListener adStateListener;
    /**
     * Set by the listener for ad types 4, 7 or 18, or by the return pass in onResume; once true,
     * no further return-pass ad runs.
     */
    private boolean adShown;
    /**
     * Set by the button and consumed by onResume.
     */
    private boolean viewClicked = false;

    /**
     * Assigned by TextActivity_ViewBinding during ButterKnife.bind and cleared by its unbind.
     */
    @BindView(R.id.toolbar_result)
    Toolbar toolbarResult;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.ad_product)
    FrameLayout adProduct;


    private String scanResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind can find the bound views.
        setContentView(R.layout.activity_text);
        ButterKnife.bind(this);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.color_3e75c7));
            }
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setSupportActionBar(toolbarResult);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent it = getIntent();
        String insert = it.getStringExtra("isInsert");
        String format = it.getStringExtra("format");
        String type = it.getStringExtra("type");
        scanResult = it.getStringExtra("result");
        String date = it.getStringExtra("date");


        // Saves only when isInsert is exactly "insert", before the null check on the result, so
        // the saved entry may hold a null result.
        if (insert != null && insert.equals("insert")) {
            SelectableScanEntry entry = new SelectableScanEntry();
            entry.setData(date);
            entry.setType(type);
            entry.setUrl(scanResult);
            entry.setFormat(format);
            ScanRepository.getInstance().saveRecording(entry);
        }


        if (date != null) {
            tvDate.setText(date);
        }

        if (scanResult != null) {
            tvResult.setText("" + scanResult);
        } else {
            // finish only schedules the close; the ad code and logging below still run.
            finish();
        }

        //调取插屏广告
        try {
            // Exceptions from the ad helper or the logger are dropped, leaving the screen usable
            // without ads.
            boolean fullAdLoaded = AdAppHelper.getInstance(this).isFullAdLoaded(0);
            AnalyticsLogger.getInstance(this).logEvent(
                    "广告_全屏", "展示机会"
                    , "结果界面进入");
            if (fullAdLoaded) {
                AdsCustomCtrlUtils.showFullAdByNormal("TextActivity");
                AnalyticsLogger.getInstance(this).logEvent(
                        "广告_全屏", "加载成功"
                        , "结果界面进入");
            } else {
                AnalyticsLogger.getInstance(this).logEvent(
                        "广告_全屏", "加载失败"
                        , "结果界面进入");

                //在5秒后重新调取广告
                Handler handler = new Handler(Looper.getMainLooper());
                // Runs on the main thread 5000 ms later and is never removed, so it fires even
                // after the activity has finished.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AnalyticsLogger.getInstance(TextActivity.this).logEvent(
                                "广告_全屏", "加载延迟"
                                , "结果界面进入");
                        AdsCustomCtrlUtils.showFullAdByNormal("TextActivity");
                    }
                }, 1000 * 5);
            }


            adStateListener = new AdStateListener() {
                @Override
                public void onAdOpen(AdType adType, int position) {
                    super.onAdOpen(adType, position);
                    switch (adType.getType()) {
                        case 4:
                        case 7:
                        case 18:
                            adShown = true;
                            break;
                    }
                }
            };
            AdAppHelper.getInstance(this).addAdStateListener(adStateListener);
        } catch (Exception e) {

        }


        // Logged on every create, including one that is finishing.
        AnalyticsLogger.getInstance(this).logEvent("扫码结果", "类型"
                , "Text类型");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Removing the listener on the up arrow keeps later ad opens from setting adShown.
        if (id == android.R.id.home) {
            finish();
            if (adStateListener != null) {
                AdAppHelper.getInstance(this).removeAdStateListener(adStateListener);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On each resume a native ad is loaded if needed and shown centered in adProduct.
        if (!AdAppHelper.getInstance(this).isNativeLoaded(0)) {
            AdAppHelper.getInstance(this).loadNewNative(0);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        AdAppHelper.getInstance(this).getNative(0, 180, adProduct, lp);

        if (!adShown && viewClicked) {
            adShown = true;
            viewClicked = false;
            // Default "1" always passes because Math.random is below 1; a rate of 0.5 passes about
            // half the time, and a non-numeric value makes parseFloat throw uncaught.
            String str = AdAppHelper.getInstance(this).getCustomCtrlValue("ad_result_btn", "1");
            float rate = Float.parseFloat(str);
            boolean bRatePass = Math.random() < rate;
            if (bRatePass) {
                //调取插屏广告
                boolean fullAdLoaded = AdAppHelper.getInstance(this).isFullAdLoaded(0);
                AnalyticsLogger.getInstance(this).logEvent(
                        "广告_全屏", "展示机会"
                        , "结果界面返回");
                if (fullAdLoaded) {
                    AnalyticsLogger.getInstance(this).logEvent(
                            "广告_全屏", "加载成功"
                            , "结果界面返回");
                } else {
                    AnalyticsLogger.getInstance(this).logEvent(
                            "广告_全屏", "加载失败"
                            , "结果界面返回");
                }
                // Called whether or not the ad was loaded; the check only chooses the logged
                // event.
                AdsCustomCtrlUtils.showFullAdByNormal("TEXTActivity");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        if (adStateListener != null) {
            AdAppHelper.getInstance(this).removeAdStateListener(adStateListener);
        }
    }

    @Override
    protected void onDestroy() {
        if (adStateListener != null) {
            AdAppHelper.getInstance(this).removeAdStateListener(adStateListener);
        }
        super.onDestroy();
    }

    @OnClick(R.id.messenger_send_button)
    public void onViewClicked() {
        // Set even when nothing is launched, so the return pass in onResume can still run.
        viewClicked = true;
        try {
            Intent it = new Intent(Intent.ACTION_VIEW);
            // A null result makes Uri.parse throw, and the catch below drops it; text without a
            // scheme becomes a relative URI.
            it.setData(Uri.parse(scanResult));
            it.setClassName("com.welvelio.private.browser", "com.tools.dminibrowser.ui.activity.MainActivity");
            // resolveActivity returns null when the named package is not installed, so nothing
            // starts and no broadcast is sent.
            if (it.resolveActivity(getPackageManager()) != null) {
                startActivity(it);
                sendBroadcast(new Intent("click_news_item"));
            }
        } catch (Exception e) {

        }
    }
}
