/*
 * Displays a scanned web result and passes it on to another app. onCreate reads the scan extras,
 * can save the scan to the repository, shows the date and text, tries a full-screen ad right away
 * or again five seconds later, and fills the native ad slot. Tapping the open button routes the
 * text to an app by its prefix and sets awaitingResult. When the user comes back, onResume may
 * show one more full-screen ad. That ad is gated by adShown, which the registered ad listener also
 * sets. The listener is removed on up, on back and on destroy.
 */
package raldalix.ui.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;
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

public class WebActivity extends AppCompatActivity {

    @BindView(R.id.toolbar_result)
    Toolbar toolbarResult;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.ad_product)
    FrameLayout adProduct;
    /**
     * Kept in a field so it can be unregistered from the ad helper singleton. It stays null if an
     * exception in the ad block stops it from being assigned.
     */
    private AdStateListener adListener;
    /**
     * Raw text from the "result" extra. onViewClicked can strip a leading "URLTO:" in place, so a
     * second tap sees the shortened text.
     */
    private String resultText;
    /**
     * Set by the open button and read once by onResume. It is cleared only when the return-ad
     * branch runs.
     */
    private boolean awaitingResult = false;
    /**
     * Becomes true when the listener sees a full-screen ad open, or when onResume uses its
     * return-ad chance. While it is true, no return ad is tried.
     */
    private boolean adShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        Window window = getWindow();
        // On Lollipop and later the status bar gets the app colour. Older versions only keep the
        // screen on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(getResources().getColor(R.color.color_3e75c7));
            }
        }else {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        setSupportActionBar(toolbarResult);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        String isInsert = intent.getStringExtra("isInsert");
        String format = intent.getStringExtra("format");
        String type = intent.getStringExtra("type");
        resultText = intent.getStringExtra("result");
        String date = intent.getStringExtra("date");

        // A scan is saved only when "isInsert" is exactly "insert". Because of the + "", a missing
        // result is saved as the four-letter text "null".
        if (isInsert != null && isInsert.equals("insert")) {
            SelectableScanEntry selectableScanEntry = new SelectableScanEntry();
            selectableScanEntry.setData(date);
            selectableScanEntry.setType(type);
            selectableScanEntry.setUrl(resultText + "");
            selectableScanEntry.setFormat(format);
            ScanRepository.getInstance().saveRecording(selectableScanEntry);
        }

        if (date != null) {
            tvDate.setText(date);
        }


        // finish() only schedules the close, so the rest of onCreate, including the ad calls,
        // still runs when the result is missing.
        if (resultText != null) {
            tvResult.setText(resultText + "");
        } else {
            finish();
        }


        // Any exception from the ad helper or the logger is swallowed here, so the screen still
        // opens. In that case adListener may stay null.
        try {
            boolean isScannerAd = AdAppHelper.getInstance(this).isFullAdLoaded(0);
            AnalyticsLogger.getInstance(this).logEvent("\u5e7f\u544a_\u5168\u5c4f", "\u5c55\u793a\u673a\u4f1a", "\u7ed3\u679c\u754c\u9762\u8fdb\u5165");

            // If full-screen slot 0 is loaded, the ad is shown at once. Otherwise one retry is
            // posted to the main looper for 5000 ms later. The retry calls show again without
            // checking whether the ad has loaded by then.
            if (isScannerAd) {
                AdsCustomCtrlUtils.showFullAdByNormal(WebActivity.class.getSimpleName());
                AnalyticsLogger.getInstance(this).logEvent("\u5e7f\u544a_\u5168\u5c4f", "\u52a0\u8f7d\u6210\u529f", "\u7ed3\u679c\u754c\u9762\u8fdb\u5165");
            } else {
                AnalyticsLogger.getInstance(this).logEvent("\u5e7f\u544a_\u5168\u5c4f", "\u52a0\u8f7d\u5931\u8d25", "\u7ed3\u679c\u754c\u9762\u8fdb\u5165");
                // Nothing in this class removes this posted runnable, so it also runs if the
                // activity has finished within the five seconds.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AnalyticsLogger.getInstance(WebActivity.this).logEvent("\u5e7f\u544a_\u5168\u5c4f", "\u52a0\u8f7d\u5ef6\u8fdf", "\u7ed3\u679c\u754c\u9762\u8fdb\u5165");
                        AdsCustomCtrlUtils.showFullAdByNormal(WebActivity.class.getSimpleName());
                    }
                },5000);
            }

            adListener = new AdStateListener() {
                @Override
                public void onAdOpen(AdType adType, int positionId) {
                    super.onAdOpen(adType, positionId);
                    // Only type codes 4, 7 and 18 set adShown. Any other ad type that opens leaves
                    // the return-ad chance in place.
                    int adtype = adType.getType();
                    if (adtype == 4
                            || adtype == 7 || adtype == 18)
                        adShown = true;
                }
            };
            AdAppHelper.getInstance(this).addAdStateListener(adListener);

        } catch (Exception e) {

        }

        // A load is started for native slot 0 if nothing is loaded, then getNative is asked to
        // place it in adProduct. The params make it full width, wrap its height and centre it.
        if (!AdAppHelper.getInstance(this).isNativeLoaded(0)) {
            // 如果这个native不存在，强制load一个native
            AdAppHelper.getInstance(this).loadNewNative(0);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        AdAppHelper.getInstance(this).getNative(0, 180, adProduct, params);

        AnalyticsLogger.getInstance(this).logEvent("\u626b\u7801\u7ed3\u679c","\u7c7b\u578b","WEB\u7c7b\u578b");
    }


    /**
     * Routes the scanned text by prefix, checked in this order: Facebook page, youtu.be link, Play
     * Store link, "GEO:", then anything else. It needs resultText to be non-null.
     */
    @OnClick(R.id.search_gmarket)
    public void onViewClicked() {

        // Set before any launch, even when no activity resolves and nothing starts. The next
        // onResume then still tries the return ad.
        awaitingResult = true;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (resultText.startsWith("URLTO:") && resultText.length() > 7) {
            resultText = resultText.substring(6);
        }

        if (resultText.startsWith("https://www.facebook.com/")) {
            // buildFacebookIntent picks the Facebook deep link or the plain URL. This branch
            // starts the intent without a resolveActivity check.
            startActivity(buildFacebookIntent(getPackageManager(), resultText));
        } else if (resultText.startsWith("https://youtu.be")) {
            // If the YouTube app is enabled, its UrlActivity is targeted directly. If it is
            // disabled or not installed, a generic VIEW intent is used.
            try {
                ApplicationInfo info = getPackageManager().getApplicationInfo("com.google.android.youtube", 0);
                if (info.enabled) {
                    Intent appIntent = new Intent(Intent.ACTION_VIEW);
                    appIntent.setData(Uri.parse(resultText));
                    appIntent.setClassName("com.google.android.youtube", "com.google.android.youtube.UrlActivity");
                    startActivity(appIntent);
                } else {
                    intent.setData(Uri.parse(resultText));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                intent.setData(Uri.parse(resultText));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        } else if (resultText.startsWith("https://play.google.com")) {
            // Play Store links go out as a plain VIEW intent, and only when some app can handle
            // it. Otherwise the tap has no visible effect.
            Intent i = new Intent("android.intent.action.VIEW");
            i.setData(Uri.parse(resultText));
            if (i.resolveActivity(getPackageManager()) != null) {
                startActivity(i);
            }
        } else if (resultText.startsWith("GEO:")) {
            // The whole text is lower-cased, so "GEO:12.5,3.4" becomes the "geo:" URI
            // "geo:12.5,3.4". The intent names one browser activity by explicit class and is
            // started only if that activity resolves.
            Uri data = Uri.parse(resultText.toLowerCase());
            Intent i = new Intent("android.intent.action.VIEW", data);
            i.setClassName("com.welvelio.private.browser", "com.tools.dminibrowser.ui.activity.MainActivity");
            if (i.resolveActivity(getPackageManager()) != null) {
                startActivity(i);
            }
        } else {
            // All other text goes as a URI to the same browser activity. The "click_news_item"
            // broadcast is sent only when that activity resolves and is started.
            intent.setData(Uri.parse(resultText));
            intent.setClassName("com.welvelio.private.browser", "com.tools.dminibrowser.ui.activity.MainActivity");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
                sendBroadcast(new Intent("click_news_item"));
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The native slot is refreshed on every resume, including the first one right after
        // onCreate.
        if (!AdAppHelper.getInstance(this).isNativeLoaded(0)) {
            // 如果这个native不存在，强制load一个native
            AdAppHelper.getInstance(this).loadNewNative(0);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        AdAppHelper.getInstance(this).getNative(0, 180, adProduct, params);

        // The return ad is tried at most once per instance. It needs a tap on the open button
        // first and no full-screen ad seen yet. adShown is set before the random draw, so a losing
        // draw also uses up the chance.
        if (!adShown && awaitingResult) {
            adShown = true;
            awaitingResult = false;

            // The remote value "ad_result_btn" (default "1") acts as a probability against
            // Math.random(), which lies in [0, 1). A value of 1 always passes, 0 never passes, and
            // 0.25 passes about one time in four.
            float value = Float.parseFloat(AdAppHelper.getInstance(this).getCustomCtrlValue("ad_result_btn", "1"));
            if (Math.random() < value) {
                boolean isScannerAd = AdAppHelper.getInstance(this).isFullAdLoaded(0);
                AnalyticsLogger.getInstance(this).logEvent("\u5e7f\u544a_\u5168\u5c4f", "\u5c55\u793a\u673a\u4f1a", "\u7ed3\u679c\u754c\u9762\u8fd4\u56de");
                if (isScannerAd) {
                    AnalyticsLogger.getInstance(this).logEvent("\u5e7f\u544a_\u5168\u5c4f", "\u52a0\u8f7d\u6210\u529f", "\u7ed3\u679c\u754c\u9762\u8fd4\u56de");
                } else {
                    AnalyticsLogger.getInstance(this).logEvent("\u5e7f\u544a_\u5168\u5c4f", "\u52a0\u8f7d\u5931\u8d25", "\u7ed3\u679c\u754c\u9762\u8fd4\u56de");
                }
                // The show call runs whether or not the ad was loaded. Only the logged event
                // differs between the two cases.
                AdsCustomCtrlUtils.showFullAdByNormal(WebActivity.class.getSimpleName());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the screen and unregisters the listener. The result of the super
        // call is still returned.
        if (id == android.R.id.home) {
            finish();

            // The ad listener is removed on this path, on back press and on destroy.
            if (adListener != null)
                AdAppHelper.getInstance(this).removeAdStateListener(adListener);

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The listener is removed after the back press as well. onDestroy removes it again when
        // the activity is torn down.
        super.onBackPressed();
        finish();
        if (adListener != null)
            AdAppHelper.getInstance(this).removeAdStateListener(adListener);
    }

    @Override
    protected void onDestroy() {
        // The removal comes before super.onDestroy. It can run after an earlier removal on the up
        // or back path.
        if (adListener != null)
            AdAppHelper.getInstance(this).removeAdStateListener(adListener);
        super.onDestroy();
    }


    public static Intent buildFacebookIntent(PackageManager packageManager, String facebookUrl) {
        Uri uri = Uri.parse(facebookUrl);
        try {
            ApplicationInfo info = packageManager.getApplicationInfo("com.facebook.katana", 0);
            if (info.enabled) {
                String urlToUse = "fb://facewebmodal/f?href=" + facebookUrl;
                uri = Uri.parse(urlToUse);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
