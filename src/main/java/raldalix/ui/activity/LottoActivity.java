/*
 * Shows lotto numbers in a list for either a scanned code (the "result" extra) or a given item and
 * stage. In both cases the numbers come from NumberFetcher, which reports back through the three
 * callbacks at the end. For a scan marked "insert", it first saves a SelectableScanEntry whose
 * title is the MD5 of the code's value. The loaded callback fills the adapter; an empty list or a
 * failure shows a toast and closes the screen. On entry it may also show a full-screen ad, gated
 * by a remotely configured ratio, and it logs analytics events.
 */
package raldalix.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.AdsCustomCtrlUtils;

import raldalix.adapter.MyNumberAdapter;

import app.util.AnalyticsLogger;
import app.util.HashUtils;
import app.util.LottoNumber;
import app.util.NumberFetcher;
import app.util.ScanRepository;
import app.util.SelectableScanEntry;
import app.util.WebSettings2;

import java.util.ArrayList;

public class LottoActivity extends AppCompatActivity implements NumberFetcher.NumberCallback {

  @BindView(R.id.toolbar_result)
  Toolbar toolbarResult;
  @BindView(R.id.tv_title)
  TextView tvTitle;
  @BindView(R.id.rv_numbers_history)
  RecyclerView rvNumbersHistory;
  @BindView(R.id.loading_number)
  RelativeLayout loadingNumber;

  /**
   * Filled only in onNumbersLoaded, once the fetch returns.
   */
  private MyNumberAdapter numberAdapter;

  /**
   * These four fields are set only on the scan path, from the extras that CropPhotoActivity sends.
   */
  private String resultText;
  private String format;
  private String type;
  private String date;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_lotto);
    ButterKnife.bind(this);

    Window window = getWindow();
    // From Lollipop the status bar is recolored; older versions instead keep the screen on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      //设置系统栏背景颜色
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        window.setStatusBarColor(getResources().getColor(R.color.color_3e75c7));
      }
    } else {
      //设置窗口的FLAG标识
      window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    tvTitle.setText(R.string.my_number);
    setSupportActionBar(toolbarResult);
    getSupportActionBar().setTitle("");
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    Intent intent = getIntent();
    if (intent == null) {
      finish();
    }

    if (tvTitle != null) tvTitle.setText(R.string.result);

    numberAdapter = new MyNumberAdapter();

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    // Auto-measure lets the list size itself to its rows.
    layoutManager.setAutoMeasureEnabled(true);
    layoutManager.setSmoothScrollbarEnabled(true);
    rvNumbersHistory.setLayoutManager(layoutManager);
    rvNumbersHistory.setAdapter(numberAdapter);

    // 从其他界面跳转过来
    resultText = intent.getStringExtra("result");
    // Without scan content the screen was opened from elsewhere, with "item" and "stage" (default
    // 0). If item is empty nothing is fetched and the loading overlay stays visible.
    if (resultText == null || resultText.equals("")) {
      String item = intent.getStringExtra("item");
      int stage = intent.getIntExtra("stage", 0);

      if (item != null && !item.equals("")) {
        NumberFetcher.getInstance().getNumberByStage(item, stage, this);
      }
    } else {
      type = intent.getStringExtra("type");
      format = intent.getStringExtra("format");
      date = intent.getStringExtra("date");

      String insert = intent.getStringExtra("isInsert");
      // 插入到数据库
      if (insert != null && insert.equals("insert")) {
        SelectableScanEntry entry = new SelectableScanEntry();
        // Missing extras leave the matching entry fields unset.
        if (resultText != null) {
          entry.setUrl(resultText);
        }
        if (format != null) {
          entry.setFormat(format);
        }
        if (type != null) {
          entry.setType(type);
        }
        if (date != null) {
          entry.setData(date);
        }

        // The title is the MD5 of what remains after removing the known prefix; e.g. prefix +
        // "abc" gives md5("abc"). Content without either prefix gets no title.
        if (resultText != null) {
          if (resultText.contains("http://qr.645lotto.net/?v=")) {
            String replace = resultText.replace("http://qr.645lotto.net/?v=", "");
            String md5 = HashUtils.md5(replace);
            entry.setTitle(md5);
          } else if (resultText.contains("http://qr.nlotto.co.kr/?v=")) {
            String replace = resultText.replace("http://qr.nlotto.co.kr/?v=", "");
            String md5 = HashUtils.md5(replace);
            entry.setTitle(md5);
          }
        }

        // The record is saved before the fetch starts, so it exists even if loading fails.
        ScanRepository.getInstance().saveRecording(entry);
      }

      if (resultText != null && !resultText.equals("")) {
        Log.e("AAA", "onCreate: LottoActivity--------------->getNumberByString" + resultText);
        // The outcome arrives later through onNumbersLoaded or onNumbersLoadFailed.
        NumberFetcher.getInstance().getNumberByString(resultText, this);
      }
    }
    // The ad is shown when a random value in [0,1) is below the configured ratio. E.g. "0.3" means
    // about 30% of entries, and the default "1" means every entry; a value that fails to parse is
    // swallowed by the catch and no ad is shown.
    try {
      double random = Math.random();
      float floatValue = Float.parseFloat(AdAppHelper.getInstance(this).getCustomCtrlValue("ad_result_enter", "1"));
      if (random < floatValue) {
        boolean isFull = AdAppHelper.getInstance(this).isFullAdLoaded(0);
        AnalyticsLogger.getInstance(this).logEvent("广告_全屏", "展示机会", "结果界面进入");
        if (isFull) {
          AdsCustomCtrlUtils.showFullAdByNormal("LottoActivity");
          AnalyticsLogger.getInstance(this).logEvent("广告_全屏", "加载成功", "结果界面进入");
        } else {
          // If the ad is not loaded yet, another attempt is made 5000 ms later on the main thread.
          new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
              AnalyticsLogger.getInstance(LottoActivity.this).logEvent("广告_全屏", "加载延迟", "结果界面进入");
              AdsCustomCtrlUtils.showFullAdByNormal("LottoActivity");
            }
          }, 5 * 1000);
          // The failure event is logged at once; the delayed attempt logs its own event when it
          // runs.
          AnalyticsLogger.getInstance(LottoActivity.this).logEvent("广告_全屏", "加载失败", "结果界面进入");
        }
      }
    } catch (Exception e) {
    }
    AnalyticsLogger.getInstance(this).logEvent("LottoActivity", "进入");
    WebSettings2.setLotto(this,true);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onNumbersLoaded(ArrayList<LottoNumber> nosList) {
    // The null check leaves the overlay untouched if the view is not bound.
    if (loadingNumber != null) {
      loadingNumber.setVisibility(View.GONE);
    }
    AnalyticsLogger.getInstance(this).logEvent("LottoActivity", "加载数据", "成功");
    // An empty or null list is handled like a failure: the user sees a toast and the screen
    // closes.
    if (nosList == null || nosList.isEmpty()) {
      Toast.makeText(this, "failure", Toast.LENGTH_SHORT).show();
      finish();
    } else {
      Log.e("AAA", "LottoActivity onCreate: number------->" + nosList.size());
      if (numberAdapter != null) {
        numberAdapter.setNumbers(nosList);
      }
    }
  }

  @Override
  public void onNumbersLoadFailed() {
    if (loadingNumber != null) {
      loadingNumber.setVisibility(View.GONE);
    }
    AnalyticsLogger.getInstance(this).logEvent("LottoActivity", "加载数据", "失败");
    Toast.makeText(this, "failure", Toast.LENGTH_SHORT).show();
    finish();
  }


  @Override
  public void onResultShown(int shownNumberCount) {
    Log.e("AAA", " LottoActivity showResult: -------------->" + shownNumberCount);
  }
}
