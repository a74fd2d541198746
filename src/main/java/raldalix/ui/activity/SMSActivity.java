/*
 * Shows one scanned SMS result. onCreate reads the intent extras, saves the scan to ScanRepository
 * when asked, and splits the "SMSTO" text into a recipient and a message body; the send button
 * hands both to the system SMS composer. Full-screen ad logic runs in two passes around this: on
 * entry it shows a loaded ad or tries again after five seconds, and on returning after a send
 * click onResume may show one more, gated by a remote rate. The fields adShown and viewClicked
 * link the ad listener, the click handler and onResume, so the return pass runs at most once per
 * instance.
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

public class SMSActivity extends AppCompatActivity {

    /**
     * Created inside the try block in onCreate, so it stays null if an earlier call there throws;
     * every removal checks for null.
     */
    private AdStateListener adStateListener;
    /**
     * Set by the listener when an ad of type 4, 7 or 18 opens, or by onResume when it takes the
     * return pass; once true, onResume shows no further full-screen ad.
     */
    private boolean adShown;
    /**
     * Set by the send button and cleared by onResume, so the return pass only ever follows a
     * click.
     */
    private boolean viewClicked = false;


    /**
     * These views are assigned by SMSActivity_ViewBinding during ButterKnife.bind in onCreate, and
     * its unbind sets them back to null.
     */
    @BindView(R.id.toolbar_result)
    Toolbar toolbarResult;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.sms_to)
    TextView smsTo;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.ad_product)
    FrameLayout adProduct;


    private String scanResult;
    /**
     * Stays null when the result extra is missing, because the split runs only for a non-null
     * result.
     */
    private String[] resultParts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the bound views up in it;
        // toolbarResult is used a few lines later.
        setContentView(R.layout.activity_sms);
        ButterKnife.bind(this);
        Window window = getWindow();
        // On Lollipop and newer, clearing the translucent flag and enabling system bar backgrounds
        // lets setStatusBarColor take effect; older versions keep the screen on instead.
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
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent it = getIntent();
        String insert = it.getStringExtra("isInsert");
        String format = it.getStringExtra("format");
        String type = it.getStringExtra("type");
        scanResult = it.getStringExtra("result");
        String date = it.getStringExtra("date");


        // Saves only when isInsert is exactly "insert"; the date goes in through setData and the
        // raw result through setUrl. This runs before the null check on the result, so an entry
        // can be saved with a null result.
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
            // For example, "SMSTO:5551234:Hi there" splits to [SMSTO, 5551234, Hi there]. Colons
            // inside the body are put back when the parts are joined: "SMSTO:555:a:b" gives the
            // body "a:b". Trailing empty parts are removed, so "SMSTO:555:" gives an empty body.
            resultParts = scanResult.split(":");
            String resultTwo="";
            int resultPartsSmsTo = 1;
            // A result without a colon, such as "hello", splits to one part, so the whole text
            // goes to tvResult and smsTo keeps its layout text.
            if (resultParts != null && resultParts.length >= 2) {
                smsTo.setText(" "+resultParts[resultPartsSmsTo]);
                StringBuffer sb =  new StringBuffer();
                for(int i =2;i<resultParts.length;i++){
                    String result = resultParts[i];
                    sb.append(i > 2 ? ":" + result : result);
                }
                resultTwo = sb.toString();
                // onViewClicked later sends whatever this view holds as the message body.
                tvResult.setText(resultTwo);
            }else{
                tvResult.setText(""+scanResult);
            }
        } else {
            // finish only schedules the close; onCreate still goes on to the ad code and logging
            // below.
            finish();
        }


        //调取插屏广告
        try {
            // Any exception from the ad helper or the logger is caught and dropped, so the screen
            // still opens without ads.
            boolean fullAdLoaded = AdAppHelper.getInstance(this).isFullAdLoaded(0);
            AnalyticsLogger.getInstance(this).logEvent(
                    "广告_全屏", "展示机会"
                    , "结果界面进入");
            if (fullAdLoaded) {
                AdsCustomCtrlUtils.showFullAdByNormal("SMSActivity");
                AnalyticsLogger.getInstance(this).logEvent(
                        "广告_全屏", "加载成功"
                        , "结果界面进入");
            } else {
                AnalyticsLogger.getInstance(this).logEvent(
                        "广告_全屏", "加载失败"
                        , "结果界面进入");

                //在5秒后重新调取广告
                Handler handler = new Handler(Looper.getMainLooper());
                // The callback runs on the main thread 5000 ms later and is never removed, so it
                // fires even if the activity has finished by then; it calls the show method
                // directly.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AnalyticsLogger.getInstance(SMSActivity.this).logEvent(
                                "广告_全屏", "加载延迟"
                                , "结果界面进入");
                        AdsCustomCtrlUtils.showFullAdByNormal("SMSActivity");
                    }
                }, 1000 * 5);
            }


            // Ad types other than these leave adShown unchanged.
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
            // This registers with a helper obtained through getInstance. It is removed on up, back
            // or destroy.
            AdAppHelper.getInstance(this).addAdStateListener(adStateListener);
        } catch (Exception e) {

        }


        // Logged on every create, including when the activity is already finishing for a missing
        // result.
        AnalyticsLogger.getInstance(this).logEvent("扫码结果", "类型"
                , "SMS类型");
    }

    @OnClick(R.id.messenger_send_button)
    public void onViewClicked() {
        // Set before any check, so onResume may show an ad on return even when no composer was
        // launched.
        viewClicked = true;

        // Example: "SMSTO:5551234:Hi" gives the URI smsto:5551234 and the body "Hi"; with fewer
        // than two parts nothing is launched.
        if(resultParts.length>=2){
            Uri uri = Uri.parse("smsto:"+resultParts[1]);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra("sms_body", tvResult.getText().toString());
            it.putExtra("compose_mode", true);
            // Marks the composer to be cleared from this task when the task is reset.
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            // resolveActivity returns null when no app handles the intent, so nothing is started;
            // any exception from startActivity is dropped.
            if (it.resolveActivity(getPackageManager()) != null) {
                try{
                    startActivity(it);
                }
                catch (Exception ex){                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume a native ad is loaded if needed and placed centered and full width in
        // adProduct.
        if (!AdAppHelper.getInstance(this).isNativeLoaded(0)){
            AdAppHelper.getInstance(this).loadNewNative(0);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        AdAppHelper.getInstance(this).getNative(0, 180, adProduct, lp);

        // The return pass needs a send click and no ad shown yet; it sets adShown first, so it
        // runs once.
        if (!adShown&&viewClicked) {
            adShown = true;
            viewClicked = false;
            // The rate comes from the remote value "ad_result_btn", default "1". Math.random gives
            // values in [0, 1), so 1 always passes, 0 never does, and 0.3 passes about 30% of the
            // time. A non-numeric value makes parseFloat throw, and this method catches nothing.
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
                // The show call runs whether or not the ad was loaded; the check above only picks
                // which event is logged.
                AdsCustomCtrlUtils.showFullAdByNormal("SMSActivity");
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Removing the listener here keeps later ad opens from marking adShown; the item is still
        // passed to the superclass.
        if (id == android.R.id.home) {
            finish();
            if (adStateListener != null) {
                AdAppHelper.getInstance(this).removeAdStateListener(adStateListener);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Same listener removal as for the up arrow, here on the back key.
        if (adStateListener != null) {
            AdAppHelper.getInstance(this).removeAdStateListener(adStateListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Also covers exits that pass through neither the up arrow nor the back key.
        if (adStateListener != null) {
            AdAppHelper.getInstance(this).removeAdStateListener(adStateListener);
        }
        super.onDestroy();
    }

}
