/*
 * Shows a scanned phone number and lets the user open the dialer with it, with full-screen and
 * native ads around the screen. onCreate reads the scan from the launching Intent, may save it as
 * a history entry, displays it, tries to show a full-screen ad and registers adListener. A click
 * on search_gmarket sets dialClicked and starts the dialer. On the next onResume a full-screen ad
 * may follow, unless a tracked ad type has already opened. adListener is removed on up-navigation,
 * on back and in onDestroy, so the removal can happen more than once.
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

public class PhoneActivity extends AppCompatActivity {
    /**
     * Set from the "result" extra in onCreate and read later by onViewClicked to build the dial
     * URI.
     */
    private String resultText;
   @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.toolbar_result)
    Toolbar toolbarResult;
    @BindView(R.id.ad_product)
   FrameLayout adProduct;
   /**
    * Set by a dial click and consumed by onResume, so the ad check on return from the dialer runs
    * once per click.
    */
   private boolean dialClicked = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        ButterKnife.bind(this);
        Window window=getWindow();
        // On API 21 and up the window draws and colours the status bar; older versions instead
        // only keep the screen on.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(getResources().getColor(R.color.color_3e75c7));
            }
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        setSupportActionBar(toolbarResult);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = this.getIntent();
        String insert = intent.getStringExtra("isInsert");
        String format = intent.getStringExtra("format");
        String type = intent.getStringExtra("type");
        resultText = intent.getStringExtra("result");
        String date = intent.getStringExtra("date");
        SelectableScanEntry scanningEntry;
        // The scan is saved only when the "isInsert" extra equals "insert"; a missing or different
        // value just displays it.
        if (insert != null && insert.equals("insert")) {
            scanningEntry = new SelectableScanEntry();
            scanningEntry.setData(date);
            scanningEntry.setType(type);
            scanningEntry.setUrl(resultText);
            scanningEntry.setFormat(format);
            ScanRepository.getInstance().saveRecording(scanningEntry);
        }

        if (date != null) {
            tvDate.setText(date);
        }

        if (resultText != null) {
            // Every "tel:", in any case, is stripped for display; onViewClicked adds one prefix
            // back, so the dial URI carries exactly one.
            resultText = resultText.replaceAll("(?i)tel:", "");
            tvResult.setText(resultText);
        } else {
            // finish() only schedules the close and does not return early, so the ad and analytics
            // code below still runs when the result is null.
            finish();
        }
        // Any exception from ad or listener setup is swallowed so the result still shows;
        // adListener may then stay null, which is why every removal checks for null.
        try {
            boolean isAdSuccess = AdAppHelper.getInstance(this).isFullAdLoaded(0);
            AnalyticsLogger.getInstance(this).logEvent("广告_全屏", "展示机会", "结果界面进入");
            // A ready full-screen ad is shown at once; otherwise a retry is posted to the main
            // thread 5000 ms later, and it shows the ad without checking readiness again.
            if (isAdSuccess){
                AdsCustomCtrlUtils.showFullAdByNormal("PhotoActivity");
                AnalyticsLogger.getInstance(this).logEvent("广告_全屏","加载成功","结果界面进入");
            }else {
                AnalyticsLogger.getInstance(this).logEvent("广告_全屏","加载失败","结果界面进入");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AnalyticsLogger.getInstance(PhoneActivity.this).logEvent("广告_全屏","加载延迟","结果界面进入");
                        AdsCustomCtrlUtils.showFullAdByNormal("PhotoActivity");
                    }
                },5000);
            }
            adListener = new AdStateListener() {
                @Override
                public void onAdOpen(AdType adType, int index) {
                    super.onAdOpen(adType, index);
                    int type =adType.getType();
                    // Only ad types 4, 7 and 18 set adShown; any other type leaves it false, so
                    // onResume may still offer an ad.
                    if(type==4||type==7||type==18){
                        adShown = true;
                    }
                }
            };
            AdAppHelper.getInstance(this).addAdStateListener(adListener);

        }catch (Exception e){
        }

        AnalyticsLogger.getInstance(this).logEvent("扫码结果", "类型", "Phone类型");
    }
    /**
     * Set either by adListener or by onResume; once it is true, a dial click no longer leads to a
     * full-screen ad in onResume.
     */
    private boolean adShown;
    @OnClick({R.id.search_gmarket})
    public void onViewClicked() {
        dialClicked=true;
         Intent intent = new Intent(Intent.ACTION_DIAL);
        // For example, a result of "tel:555 1234" was stored as "555 1234" and becomes the URI
        // tel:555 1234 here.
        intent.setData(Uri.parse("tel:" + resultText));
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // finish() only schedules destruction, so the listener is removed here at once; onDestroy
        // repeats the removal.
        if (id == android.R.id.home) {
            finish();
            if (null!=adListener){
                AdAppHelper.getInstance(this).removeAdStateListener(adListener);
            }
        }
        return super.onOptionsItemSelected(item);
    }

   @Override
   public void onBackPressed() {
       super.onBackPressed();
       finish();
       if (null!=adListener){
           AdAppHelper.getInstance(this).removeAdStateListener(adListener);
       }
   }
   @Override
   protected void onDestroy() {
       if (null!=adListener){
           AdAppHelper.getInstance(this).removeAdStateListener(adListener);
       }
       super.onDestroy();
   }
   private AdStateListener adListener;
    @Override
    protected void onResume() {
        super.onResume();
        AdAppHelper.getInstance(this).isNativeLoaded(0);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // Asks for native ad slot 0 to be placed in adProduct, centred and full width.
        AdAppHelper.getInstance(this).getNative(0, 180, adProduct, lp);
        // Runs only on the first resume after a dial click while no tracked ad has opened; both
        // flags change first, so later resumes skip this block.
        if (!adShown&&dialClicked){
            adShown = true;
            dialClicked=false;
            double v = Math.random();
            // The remote value, default "1", is compared with a uniform draw v in [0, 1). With
            // ratio 0.25 and v 0.4 no ad is shown, while the default of 1 always passes.
            String randomRatio = AdAppHelper.getInstance(this).getCustomCtrlValue("ad_result_btn", "1");
            float ratio = Float.parseFloat(randomRatio);
            if (v<ratio){
                boolean isAdSuccess = AdAppHelper.getInstance(this).isFullAdLoaded(0);
                AnalyticsLogger.getInstance(this).logEvent("广告_全屏", "展示机会", "结果界面返回");
                if (isAdSuccess){
                    AnalyticsLogger.getInstance(this).logEvent("广告_全屏","加载成功","结果界面返回");
                }else {
                    AnalyticsLogger.getInstance(this).logEvent("广告_全屏","加载失败","结果界面返回");
                }
                // The ad is requested whatever isFullAdLoaded returned; that result only picks
                // which analytics event is logged.
                AdsCustomCtrlUtils.showFullAdByNormal("PhotoActivity");
            }
        }
    }
}
