/*
 * Shows a scanned product code and offers a shop search, a web search and sharing of the text,
 * with full-screen and native ads around the screen. onCreate reads the scan from the launching
 * Intent and may save it as a history entry. It then shows a full-screen ad at once or 5000 ms
 * later, registers adListener, and picks a region from the device country. onViewClicked turns the
 * pressed button and that region into a URL for launchSearch, or builds a share Intent instead. It
 * also sets actionClicked, so the next onResume may show a full-screen ad. adListener is removed
 * on up-navigation, on back and in onDestroy.
 */
package raldalix.ui.activity;

import android.app.SearchManager;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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

import java.util.Locale;

public class ProducttionActivity extends AppCompatActivity {
    /**
     * The raw "result" extra from onCreate; it is used unchanged for display, as the search query
     * and as the share text, and it stays null if the extra is missing.
     */
    private String resultText;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.toolbar_result)
    Toolbar toolbarResult;
    @BindView(R.id.ad_product)
    FrameLayout adProduct;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.search_gmarket)
    Button searchGmarket;
    /**
     * Holds one of the three region codes below, chosen once in onCreate from the device country;
     * onViewClicked switches on it.
     */
    private int region;
    /**
     * Index 0 is the shop search used by search_gmarket, index 1 the web search used by
     * search_google; launchSearch appends the URL-encoded scanned text to these.
     */
    private String[] defaultSearchUrls = {"https://www.amazon.com/s/ref=nb_sb_noss?url=search-alias%3Daps&field-keywords=", "https://www.google.com/search?safe=strict&q="};
    /**
     * The Korean and Spanish tables use the same index layout as defaultSearchUrls: index 0 for
     * search_gmarket and index 1 for search_google.
     */
    private String[] koreanSearchUrls = {"http://gsearch.gmarket.co.kr/Listview/Search?keyword=", "https://www.google.com/search?safe=strict&q="};
    private String[] spanishSearchUrls = {"https://www.amazon.es/s/ref=nb_sb_noss?url=search-alias%3Daps&field-keywords=", "https://www.google.com/search?safe=strict&q="};

    /**
     * Only the fact that the values differ matters. They serve as case labels in onViewClicked,
     * which works because they are final fields with constant values.
     */
    private final int regionCodeEs = 11;
    private final int regionCodeKo = 22;
    private final int regionCodeDefault = 33;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_producttion);
        ButterKnife.bind(this);
        Window window = getWindow();
        // On API 21 and up the window colours the status bar; older versions only keep the screen
        // on.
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
        // The scan is saved only when the "isInsert" extra equals "insert"; otherwise it is just
        // displayed.
        if (insert != null && insert.equals("insert")) {
            scanningEntry = new SelectableScanEntry();
            scanningEntry.setData(date);
            scanningEntry.setType(type);
            scanningEntry.setUrl(resultText);
            scanningEntry.setFormat(format);
            ScanRepository.getInstance().saveRecording(scanningEntry);
        }
        if (resultText != null) {
            tvResult.setText("" + resultText);
        }
        if (date != null) {
            tvDate.setText(date);
        }
        // An exception during ad setup is swallowed so the region choice below still runs;
        // adListener can then stay null, which is why every removal checks it.
        try {
            boolean isAdSuccess = AdAppHelper.getInstance(this).isFullAdLoaded(0);
            AnalyticsLogger.getInstance(this).logEvent("广告_全屏", "展示机会", "结果界面进入");
            if (isAdSuccess) {
                AdsCustomCtrlUtils.showFullAdByNormal("ProducttionActivity");
                AnalyticsLogger.getInstance(this).logEvent("广告_全屏", "加载成功", "结果界面进入");
            } else {
                AnalyticsLogger.getInstance(this).logEvent("广告_全屏", "加载失败", "结果界面进入");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AnalyticsLogger.getInstance(ProducttionActivity.this).logEvent("广告_全屏", "加载延迟", "结果界面进入");
                        AdsCustomCtrlUtils.showFullAdByNormal("ProducttionActivity");
                    }
                }, 5000);
            }
            adListener = new AdStateListener() {
                @Override
                public void onAdOpen(AdType adType, int index) {
                    super.onAdOpen(adType, index);
                    int type = adType.getType();
                    // Only ad types 4, 7 and 18 mark adShown; other types leave onResume free to
                    // show an ad after an action.
                    if (type == 4 || type == 7 || type == 18) {
                        adShown = true;
                    }
                }
            };
            AdAppHelper.getInstance(this).addAdStateListener(adListener);
        } catch (Exception ignored) {

        }
        // The upper-cased country code decides both the button label and the region. "ES" and "KR"
        // get their own tables, and every other country uses the default region.
        String localeZh = Locale.getDefault().getCountry().toUpperCase();
        if (localeZh.equals("ES")) {
            if (searchGmarket != null) {
                searchGmarket.setText(R.string.amzon_search);
            }
            region = regionCodeEs;
        } else if (localeZh.equals("KR")) {
            if (searchGmarket != null) {
                searchGmarket.setText(R.string.search_gmark_button);
            }
            region = regionCodeKo;
        } else {
            if (searchGmarket != null) {
                searchGmarket.setText(R.string.amzon_search);
            }
            region = regionCodeDefault;
        }
        AnalyticsLogger.getInstance(this).logEvent("扫码结果", "类型", "商品类型");
    }
    private boolean adShown;
    /**
     * Set by any button in onViewClicked and consumed by onResume, so one action leads to at most
     * one check for a return ad.
     */
    private boolean actionClicked = false;
    @Override
    protected void onResume() {
        super.onResume();
        // Requests a fresh native ad when none is ready, then places native slot 0 in adProduct,
        // centred and full width.
        boolean productAd = AdAppHelper.getInstance(this).isNativeLoaded(0);
        if (!productAd) {
            AdAppHelper.getInstance(this).loadNewNative(0);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        AdAppHelper.getInstance(this).getNative(0, 180, adProduct, lp);
        // Runs only on the first resume after an action while no tracked ad has opened; both flags
        // change before the draw, so later resumes skip this block.
        if (!adShown && actionClicked) {
            adShown = true;
            actionClicked = false;
            double v = Math.random();
            // "ad_result_btn" (default "1") is the chance of showing an ad, because v is uniform
            // in [0, 1). A ratio of 0.3 shows one on about 30% of returns, and 1 shows one on
            // every return.
            String randomRatio = AdAppHelper.getInstance(this).getCustomCtrlValue("ad_result_btn", "1");
            float ratio = Float.parseFloat(randomRatio);
            if (v < ratio) {
                boolean isAdSuccess = AdAppHelper.getInstance(this).isFullAdLoaded(0);
                AnalyticsLogger.getInstance(this).logEvent("广告_全屏", "展示机会", "结果界面返回");
                if (isAdSuccess) {
                    AnalyticsLogger.getInstance(this).logEvent("广告_全屏", "加载成功", "结果界面返回");
                } else {
                    AnalyticsLogger.getInstance(this).logEvent("广告_全屏", "加载失败", "结果界面返回");
                }
                // Shown whatever isFullAdLoaded returned; that check only picks the logged event.
                AdsCustomCtrlUtils.showFullAdByNormal("ProducttionActivity");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // finish() only schedules destruction, so the listener is removed here at once;
            // onDestroy repeats the removal.
            finish();
            if(null!=adListener){
                AdAppHelper.getInstance(this).removeAdStateListener(adListener);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        if(null!=adListener){
            AdAppHelper.getInstance(this).removeAdStateListener(adListener);
        }
    }
    @Override
    protected void onDestroy() {
        if(null!=adListener){
            AdAppHelper.getInstance(this).removeAdStateListener(adListener);
        }
        super.onDestroy();
    }
    private AdStateListener adListener;
    @OnClick({R.id.search_gmarket, R.id.search_google, R.id.share})
    public void onViewClicked(View view) {
        // Set before the switch, so even a share, or a search that ends up starting nothing, makes
        // onResume consider an ad.
        actionClicked = true;


        switch (view.getId()) {
            case R.id.search_gmarket:
                // After onCreate, region always holds one of the three codes, so exactly one case
                // runs. For example, region 22 selects the Korean shop search at index 0.
                switch (region) {
                    case regionCodeEs:
                        launchSearch(spanishSearchUrls[0]);
                        break;
                    case regionCodeKo:
                        launchSearch(koreanSearchUrls[0]);
                        break;
                    case regionCodeDefault:
                        launchSearch(defaultSearchUrls[0]);
                        break;
                }
                break;
            case R.id.search_google:
                switch (region) {
                    case regionCodeEs:
                        launchSearch(spanishSearchUrls[1]);
                        break;
                    case regionCodeKo:
                        launchSearch(koreanSearchUrls[1]);
                        break;
                    case regionCodeDefault:
                        launchSearch(defaultSearchUrls[1]);
                        break;
                }
                break;
            case R.id.share:
                try {
                    // Builds a plain-text ACTION_SEND with the app name as subject and resultText
                    // as body, wrapped in a chooser titled with the app name; any failure is only
                    // printed.
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    String subject = getResources().getString(com.just.library.R.string.app_name);
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, resultText);
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(sendIntent, getResources().getString(com.just.library.R.string.app_name)));
                    AnalyticsLogger.getInstance(this).logEvent("扫描结果", "点击", "分享");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;

        }
    }


    /**
     * Opens baseUrl followed by the URL-encoded resultText, e.g. a base ending in "q=" plus "4006381333931" gives
     * "...q=4006381333931". A null baseUrl does nothing; the literal "search" fires a web-search
     * intent with resultText as query instead.
     */
    public void launchSearch(String baseUrl) {
        if (baseUrl == null) {
            return;
        }

        if (baseUrl.equals("search")) {
            Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
            intent.putExtra(SearchManager.QUERY, resultText);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The view intent is pinned to one explicit package and activity. If that app is not
            // installed, resolveActivity returns null and nothing starts.
            intent.setClassName("com.welvelio.private.browser", "com.tools.dminibrowser.ui.activity.MainActivity");
            // Uri.encode escapes spaces and reserved characters, so "a b&c" becomes "a%20b%26c"
            // and stays a single query value.
            String data = baseUrl + Uri.encode(resultText);
            intent.setData(Uri.parse(data));

            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
                // The "click_news_item" broadcast goes out only after the browser activity has
                // actually been started.
                sendBroadcast(new Intent("click_news_item"));
            }
        }
    }
}
