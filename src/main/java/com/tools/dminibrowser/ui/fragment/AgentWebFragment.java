/*
 * Hosts the browser's web view inside a fragment and wires its events to the hosting MainActivity.
 * onViewCreated builds an AgentWeb instance from the clients, callbacks and listeners held in
 * fields below, then adds a JavaScript bridge, a scroll listener that toggles full screen, and a
 * long-press menu for images. Page callbacks cast getActivity() to MainActivity to drive progress,
 * title, navigation, error-page and ad behaviour. Public static flags are shared with other code
 * and carry state between callbacks. Choosing to save an image opens a download popup:
 * FileSizeTask fills in the size, and the download button starts ImageDownloadTask, which writes
 * the file into an external cache folder.
 */
package com.tools.dminibrowser.ui.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.facebook.FacebookSdk;
import com.just.library.AgentWeb;
import com.just.library.AgentWebSettings;
import com.just.library.ChromeClientCallbackManager;
import com.just.library.DefaultMsgConfig;
import com.just.library.DownLoadResultListener;
import com.just.library.FragmentKeyDown;
import com.just.library.PermissionInterceptor;
import com.just.library.WebDefaultSettingsManager;
import com.tools.dminibrowser.DMiniBrowserApp;
import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.AdsCustomCtrlUtils;
import com.tools.dminibrowser.js.JsToAndroid;
import com.tools.dminibrowser.ui.activity.MainActivity;
import com.tools.dminibrowser.ui.activity.download.RenameActivity;
import com.tools.dminibrowser.ui.activity.download.ShowImgActivity;

import app.util.PassAboutStore;
import app.util.AppSettings;
import app.util.PreferenceHelper;
import app.util.BookmarkRepository;
import app.util.BookmarkSaveTask;
import app.util.BookmarkUpdateTask;
import app.util.LongClickPopup;
import app.util.BrowserUtils;
import app.util.AnalyticsLogger;
import app.util.SiteVisitCounter;
import app.util.PopupHelper;
import app.util.ToastHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * 浏览器主体Fragment，封装AgentWeb
 */
public class AgentWebFragment extends Fragment
    implements View.OnClickListener, FragmentKeyDown {

  /**
   * Log tag for this fragment's log calls.
   */
  public static final String TAG = "AgentWebFragment";

  /**
   * Both home-page branches in onProgressChanged need this to be true.
   */
  public static boolean adEnabled = true;
  /**
   * While true, the home-page branches in onProgressChanged are skipped.
   */
  public static boolean fullAdShown = false;
  /**
   * onPageFinished reads this and then resets it to false after every finished page while the
   * activity is alive, so a true value suppresses the saving animation for one page only.
   */
  public static boolean bookmarkPrompted = false;
  /**
   * Cleared in onPageStarted and set to true each time the error page is shown, either from the
   * error callbacks or from showFullAd.
   */
  public static boolean loadError = false;
  /**
   * A one-shot flag. The first home-page reveal in onProgressChanged clears it and opens the
   * weather ad.
   */
  public static boolean needFirstRunPrompt = false;
  /**
   * While true, doUpdateVisitedHistory clears history for every non-blank URL. Only the error
   * callbacks and onPageFinished reset it, and only for a URL that contains the home URL.
   */
  public static boolean needClearHistory = false;

  /**
   * Arguments are set only for a non-null bundle, so getArguments() returns null when none is
   * passed.
   */
  public static AgentWebFragment newInstance(Bundle bundle) {
    AgentWebFragment mFragment = new AgentWebFragment();
    if (bundle != null) {
      mFragment.setArguments(bundle);
    }
    return mFragment;
  }

  /**
   * Created in onViewCreated. The lifecycle and key-event methods below dereference it, so they
   * rely on the view already existing.
   */
  protected AgentWeb mAgentWeb;
  /**
   * Bridge exposed to page scripts. onPageStarted updates its page URL on every navigation.
   */
  private JsToAndroid mJsToAndroid;
  /**
   * Inflated once in initPopView and reused for every download popup. The title, size and button
   * views below belong to it.
   */
  private View popView;
  private TextView mTvTitle;
  private TextView mTvSize;
  private TextView mTvCancel;
  private TextView mTvDownload;
  private ImageView mIvRename;
  private View mViewClose;
  /**
   * Set when the save item is chosen and cleared to null in dismissPopWindow. FileSizeTask writes
   * the size only while this is showing.
   */
  private PopupWindow mPopupWindow;
  /**
   * Timestamp of the most recent onPageStarted. It is used to log load durations and is compared
   * with the last full-ad time.
   */
  private long time = 0;
  /**
   * The view handed over by the AgentWeb BB callback. Its text is replaced by a rename result
   * carrying result code 100.
   */
  private TextView renameTextView;
  private String pendingUrl;
  /**
   * A new popup is built on every long press.
   */
  private LongClickPopup imageMenuPopup;
  /**
   * touchX and touchY are refreshed by touchListener on every touch, so a long press places the
   * image menu at the last touch point.
   */
  private int touchX;
  private int touchY;
  /**
   * Read from AgentWeb after it is built. The download start callback writes the current file name
   * into it.
   */
  private DefaultMsgConfig.DownLoadMsgConfig downloadMsgConfig;
  /**
   * When false, scroll events are routed to the full-screen branch until the page is back at the
   * top or jumps more than 150 px downward.
   */
  private boolean scrollUpFlag = true;
  /**
   * The last times the page scrolled down or up. Full screen is toggled only when these two differ
   * by more than 100 ms.
   */
  private long lastScrollDownTime = 0;
  private long lastScrollUpTime = 0;
  /**
   * URL of the last long-pressed image. It is shared by the menu items, FileSizeTask and
   * ImageDownloadTask.
   */
  private String imageUrl = "";

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager attaches the returned view itself.
    return inflater.inflate(R.layout.fragment_agentweb, container, false);
  }

  private String mUrl = "";
  private String mTitle = "";

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Field initializers run before onViewCreated, so every client and callback passed here is
    // already set. The chain ends by loading getUrl(), which returns null in this class.
    mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
        .setAgentWebParent((ViewGroup) view, new FrameLayout.LayoutParams(-1, -1))
        .setIndicatorColorWithHeight(getResources().getColor(R.color.color_button_yellow), 2)
        .setAgentWebWebSettings(getAgentWebSettings())//WebSettings
        .setWebViewClient(mWebViewClient)//WebViewClient
        .setWebChromeClient(mWebChromeClient) //WebChromeClient
        .setPermissionInterceptor(mPermissionInterceptor) //权限拦截
        .setReceivedTitleCallback(receivedTitleCallback)
        .setSecurityType(AgentWeb.SecurityType.strict)
        .addDownLoadResultListener(downloadResultListener)
        .openParallelDownload()
        .setNotifyIcon(R.mipmap.download)
        .createAgentWeb()
        .ready()
        .go(getUrl());

    // Empty hook here. It runs after the web view exists but before the bridge and listeners are
    // added.
    onViewInit(view);

    // This must come after createAgentWeb because it reads from mAgentWeb.
    downloadMsgConfig = mAgentWeb.getDefaultMsgConfig().getDownLoadMsgConfig();

    mJsToAndroid = new JsToAndroid(getActivity());
    // Page scripts reach mJsToAndroid under the global name MyAndroid.
    mAgentWeb.getWebCreator().get().addJavascriptInterface(mJsToAndroid, "MyAndroid");
    mAgentWeb.getWebCreator().get().setOverScrollMode(View.OVER_SCROLL_NEVER);

    setupScrollListener();

    initPopView();

    // onBBMethod opens RenameActivity with request code 100 and the view's current text.
    // onActivityResult applies the returned name.
    mAgentWeb.setBBImp(new AgentWeb.BBImp() {
      @Override public void onBBMethod(View view) {
        renameTextView = (TextView) view;
        if(renameTextView != null) {
          startActivityForResult(new Intent(getActivity(), RenameActivity.class)
              .putExtra("TitleApk", renameTextView.getText().toString()), 100);
        }
      }

      @Override public void onAnimBBMethod() {
        // Each MainActivity call in this file is guarded so it is skipped while the activity is
        // missing or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
          ((MainActivity) getActivity()).playHomeIconAnimation();
        }
      }
    });
    setupLongClickListener();
  }

  /**
   * 根据滚动方向切换全屏模式
   */
  private void setupScrollListener(){
    // View.OnScrollChangeListener needs API 23. On older platforms the catch blocks swallow the
    // error and the fragment runs without full-screen toggling.
    try {
      mAgentWeb.getWebCreator().get().setOnScrollChangeListener(new View.OnScrollChangeListener() {
        @Override public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX,
            int oldScrollY) {
          // Positive when the content scrolls down. For example, old 400 and new 600 give 200.
          int newScrollY = scrollY - oldScrollY;
          // More than 150 px down, as in the 400→600 example, or reaching the top re-arms the
          // flag.
          if(newScrollY > 150 || v.getScrollY() == 0){
            scrollUpFlag = true;
          }
          // && binds tighter than ||. The first branch runs when the page is off the top and not
          // moving up, or whenever scrollUpFlag is false. The else branch handles upward movement,
          // or being at the top, while the flag is true.
          if (v.getScrollY() != 0 && (oldScrollY - scrollY) <= 0 || !scrollUpFlag) {
            // Only a downward step of more than 50 px enters full screen. For example, old 100 and
            // new 170 give 70.
            if (oldScrollY - scrollY < 0 && Math.abs(newScrollY) > 50
                && getActivity() != null && !getActivity().isFinishing()) {
              lastScrollDownTime = System.currentTimeMillis();
              // A down event within 100 ms of the last up event does not flip the mode, which
              // stops the two branches from fighting during a fling.
              if (Math.abs(lastScrollDownTime - lastScrollUpTime) > 100) {
                ((MainActivity) getActivity()).setIsFullScreen(true);
              }
            }
          } else if (getActivity() != null && !getActivity().isFinishing()) {
            lastScrollUpTime = System.currentTimeMillis();
            if (Math.abs(lastScrollDownTime - lastScrollUpTime) > 100) {
              ((MainActivity) getActivity()).setIsFullScreen(false);
            }
            // After leaving full screen, later events go to the first branch, so further upward
            // scrolls do not repeat the call until the flag is re-armed.
            scrollUpFlag = false;
          }
        }
      });
    }catch (NoClassDefFoundError e){
      e.printStackTrace();
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * The layout is inflated without a parent because PopupHelper.downloadPop later hosts it. The
   * fragment handles all four controls in onClick.
   */
  private void initPopView() {
    popView =
        LayoutInflater.from(getActivity()).inflate(R.layout.download_pop_layout, null);
    mTvTitle = popView.findViewById(R.id.tv_title);
    mTvSize = popView.findViewById(R.id.tv_size);
    mTvCancel = popView.findViewById(R.id.tv_cancel);
    mTvDownload = popView.findViewById(R.id.tv_download);
    mIvRename = popView.findViewById(R.id.iv_rename);
    mViewClose = popView.findViewById(R.id.view_close);

    mIvRename.setOnClickListener(this);
    mViewClose.setOnClickListener(this);
    mTvCancel.setOnClickListener(this);
    mTvDownload.setOnClickListener(this);

  }

  public AgentWeb getAgentWeb() {
    // Returns null until onViewCreated has run.
    return mAgentWeb;
  }

  public AgentWebSettings getAgentWebSettings() {
    // The settings come from a shared singleton manager.
    return WebDefaultSettingsManager.getInstance();
  }

  /**
   * Called with the fragment's root view after AgentWeb is created. It does nothing in this class.
   */
  protected void onViewInit(View view) {

  }

  public String getUrl() {
    // This null is what onViewCreated passes to go().
    return null;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Every result goes to AgentWeb first so a pending file-chooser upload can finish. The
    // branches below then test resultCode, not requestCode.
    mAgentWeb.uploadFileResult(requestCode, resultCode, data);
    // Result code 100 renames the view from the BB callback.
    if(resultCode == 100 && renameTextView != null && data != null) {
      if (data.hasExtra("RenameApk") && !TextUtils.isEmpty(data.getStringExtra("RenameApk"))) {
        renameTextView.setText(data.getStringExtra("RenameApk"));
        data.removeExtra("RenameApk");
      }
    } else if(resultCode == 101 && data != null && data.hasExtra("RenameApk") && !TextUtils.isEmpty(data.getStringExtra("RenameApk"))){
      mTvTitle.setText(data.getStringExtra("RenameApk"));
      renamedTitle = data.getStringExtra("RenameApk");
      data.removeExtra("RenameApk");
    }
  }

  /**
   * Logs each request and returns false for every one, so nothing is intercepted here.
   */
  protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {

    @Override
    public boolean intercept(String url, String[] permissions, String action) {
      Log.i(TAG, "url:" + url + "  permission:" + permissions + " action:" + action);
      return false;
    }
  };

  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    // Only logs the visibility change before the default handling.
    Log.e(TAG, "setUserVisibleHint:" + "============ " + isVisibleToUser);
    super.setUserVisibleHint(isVisibleToUser);
  }

  @Override
  public void onResume() {
    // The web view is resumed before super.onResume and paused before super.onPause.
    mAgentWeb.getWebLifeCycle().onResume();

    super.onResume();
  }

  @Override
  public void onPause() {
    mAgentWeb.getWebLifeCycle().onPause();

    super.onPause();
  }

  @Override
  public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
    // Key events go to AgentWeb, and its return value tells the caller whether the key was
    // consumed.
    return mAgentWeb.handleKeyEvent(keyCode, event);
  }

  @Override
  public void onDestroyView() {
    // The web view is destroyed before the fragment view is torn down.
    mAgentWeb.getWebLifeCycle().onDestroy();
    super.onDestroyView();
  }

  /**
   * The stored download path is treated as a concatenation of the paths in progress. start appends
   * a path and success removes it by string replacement. For example, stored "/a.apk" plus start
   * "/b.apk" gives "/a.apk/b.apk", and success "/a.apk" then leaves "/b.apk".
   */
  protected DownLoadResultListener downloadResultListener = new DownLoadResultListener() {

    @Override
    public void success(String path) {
      if (path != null && AppSettings.getDownloadPath(getActivity()) != null
              && AppSettings.getDownloadPath(getActivity()).contains(path)) {
        String temp = AppSettings.getDownloadPath(getActivity());
        temp = temp.replace(path, "");
        AppSettings.setDownloadPath(getActivity(), temp);
      }
    }

    @Override
    public void start(String path, String url, String fileName) {

      // The file name goes into AgentWeb's message config, and recordDownload drops it from the
      // no-delete set.
      downloadMsgConfig.setFileDownLoad(fileName);
      recordDownload(fileName);
      // A path is not appended when it equals the whole stored value.
      if (path != null && AppSettings.getDownloadPath(getActivity()) != null
              && !AppSettings.getDownloadPath(getActivity()).equals(path)) {
        String temp = AppSettings.getDownloadPath(getActivity());
        temp += path;
        AppSettings.setDownloadPath(getActivity(), temp);
      }
    }

    @Override
    public void error(String path, String url, String cause, Throwable throwable) {
    }
  };

  /*
   * 设置网页长按监听
   * */
  private void setupLongClickListener(){
    // A long click carries no coordinates, so this touch listener records them first.
    mAgentWeb.getWebCreator().get().setOnTouchListener(touchListener);
    mAgentWeb.getWebCreator().get().setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(final View view) {
        // The two flags make the vibration happen even when system or view haptic settings are
        // off.
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        // The hit test describes the element under the last touch.
        final WebView.HitTestResult hitTestResult = ((WebView) view).getHitTestResult();
        if (hitTestResult == null) {
          return false;
        }
        int type = hitTestResult.getType();
        // Returning false leaves unknown targets to the default long-click handling.
        if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
          return false;
        }
        // The menu is shown only for images. For other known types nothing appears, but listeners
        // are still attached and the click is consumed.
        imageMenuPopup = new LongClickPopup(getActivity(), 5);
        switch (type) {
          case WebView.HitTestResult.IMAGE_TYPE:
            // For an image hit, the extra holds the image URL.
            imageUrl = hitTestResult.getExtra();
            // The menu is placed 10 px below the recorded touch point.
            imageMenuPopup.showAtLocation(view, Gravity.TOP | Gravity.LEFT, touchX, touchY + 10);
            break;
          default:
            break;
        }
        // Opens ShowImgActivity with the image URL under the "info" extra.
        imageMenuPopup.findView(R.id.item_view_pic).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            AnalyticsLogger.getInstance(getActivity()).logEvent("图片长按","点击查看");
            imageMenuPopup.dismiss();
            Intent intent = new Intent(getActivity(), ShowImgActivity.class);
            intent.putExtra("info", imageUrl);
            startActivity(intent);
          }
        });
        // Shares the image URL as plain text through a chooser. Any exception from starting it is
        // printed and ignored.
        imageMenuPopup.findView(R.id.item_share).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            AnalyticsLogger.getInstance(getActivity()).logEvent("图片长按","点击分享");
            imageMenuPopup.dismiss();
            try {
              Intent share_intent = new Intent();
              share_intent.setAction(Intent.ACTION_SEND);
              share_intent.setType("text/plain");
              share_intent.putExtra(Intent.EXTRA_TEXT, imageUrl);
              share_intent = Intent.createChooser(share_intent, "Choose type");
              startActivity(share_intent);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
        // Opens the download popup anchored to the window's decor view. The title is taken from
        // the URL's file name, and the size is filled in later by FileSizeTask.
        imageMenuPopup.findView(R.id.item_save).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            AnalyticsLogger.getInstance(getActivity()).logEvent("图片长按","点击保存");
            imageMenuPopup.dismiss();
            if (getActivity() != null && !getActivity().isFinishing()) {
              AnalyticsLogger.getInstance(getActivity()).logEvent("主界面","下载弹窗出现");
              mPopupWindow = PopupHelper.downloadPop(getActivity(), getActivity().getWindow().getDecorView(), popView);
              mTvTitle.setText(BrowserUtils.extractFileName(imageUrl));
              // THREAD_POOL_EXECUTOR runs the task in parallel instead of on the default serial
              // executor.
              new FileSizeTask(imageUrl).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
            }
          }
        });
        return true;
      }
    });
  }

  /**
   * 图片长按弹窗，显示位置
   * */
  View.OnTouchListener touchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
      // Stores view-relative coordinates. Returning false keeps scrolling and long-press handling
      // working in the web view.
      touchX = (int) event.getX();
      touchY = (int) event.getY();
      return false;
    }
  };

  protected ChromeClientCallbackManager.ReceivedTitleCallback receivedTitleCallback =
      new ChromeClientCallbackManager.ReceivedTitleCallback() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
          if (getActivity() != null && !getActivity().isFinishing()) {
            ((MainActivity) getActivity()).setTitle(title);
            if(!AppSettings.isOpenPrivacy(getActivity()) && ! AppSettings.isOpenPrivacyForLock(getActivity())) {
              new BookmarkUpdateTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, view.getTitle(), view.getUrl(), view.getOriginalUrl());
            }
          }
        }
  };

  protected WebChromeClient mWebChromeClient = new WebChromeClient() {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      if (getActivity() != null && !getActivity().isFinishing()) {
        ((MainActivity) getActivity()).setProgressBar(newProgress);

        // This branch needs the activity's progress bar to be visible. It hides loading, shows the
        // page, updates the home icon and logs the milliseconds since onPageStarted.
        if (adEnabled && view.getUrl() != null && view.getUrl().contains(MainActivity.homeUrl) && !fullAdShown && newProgress > 35 && ((MainActivity) getActivity()).isProgressVisible()) {
          ((MainActivity) getActivity()).updateLoadingState(false);
          ((MainActivity) getActivity()).showWebPage(true);
          ((MainActivity) getActivity()).updateHomeNavIcon(view.getUrl());
          AnalyticsLogger.getInstance(getActivity()).logEvent("网址显示出来时长", (System.currentTimeMillis() - time) + "");
          if (needFirstRunPrompt) {
            needFirstRunPrompt = false;
            ((MainActivity) getActivity()).openWeatherAd();
          }
        } else if (adEnabled && view.getUrl() != null && view.getUrl().contains(MainActivity.homeUrl)
            && !fullAdShown && newProgress > 35 && getAgentWeb().getWebCreator().get().getUrl().contains("youtube")) {
          ((MainActivity) getActivity()).showWebPage(true);
        }
      }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
      // Saves the favicon with the page's URL and original URL unless privacy mode is on.
      super.onReceivedIcon(view, icon);

      if (getActivity() != null && !getActivity().isFinishing() && !AppSettings.isOpenPrivacy(getActivity())) {
        new BookmarkSaveTask(getActivity().getContentResolver(), view.getUrl(), view.getOriginalUrl(), icon)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      }
    }

    @Override public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
      // Keeps the default console handling.
      return super.onConsoleMessage(consoleMessage);
    }
  };

  protected WebViewClient mWebViewClient = new WebViewClient() {

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // 证书错误时按默认处理取消加载
      super.onReceivedSslError(view, handler, error);
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      // From API 23 this overload returns early, because the request-based overload below reports
      // errors.
      super.onReceivedError(view, errorCode, description, failingUrl);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        return;
      }
      AnalyticsLogger.getInstance(getActivity()).logEvent("网址加载错误", description + "");
      if (getActivity() != null && !getActivity().isFinishing()) {
        ((MainActivity) getActivity()).updateLoadingState(false);
        ((MainActivity) getActivity()).showErrorPage();
        loadError = true;
      }
      // When the flag is set and the failing page is the home URL, back history is cleared once
      // and the flag reset.
      if(needClearHistory  && view.getUrl()!= null && view.getUrl().contains(MainActivity.homeUrl) && !TextUtils.isEmpty(view.getUrl()) && !view.getUrl().equals("about:blank")){
        view.clearHistory();
        needClearHistory = false;
      }
    }

    @TargetApi(23)
    @Override
    public void onReceivedError(final WebView view, WebResourceRequest request,
        WebResourceError error) {
      super.onReceivedError(view, request, error);
      // Only main-frame failures show the error page. Failed sub-resources such as images are
      // ignored.
      if (request.isForMainFrame()) {
        AnalyticsLogger.getInstance(getActivity())
            .logEvent("网址加载错误", error.getDescription() + "");
        if (getActivity() != null && !getActivity().isFinishing()) {
          ((MainActivity) getActivity()).updateLoadingState(false);
          ((MainActivity) getActivity()).showErrorPage();
          loadError = true;
        }
        if(needClearHistory  && view.getUrl()!= null && view.getUrl().contains(MainActivity.homeUrl) && !TextUtils.isEmpty(view.getUrl()) && !view.getUrl().equals("about:blank")){
          view.clearHistory();
          needClearHistory = false;
        }
      }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
      // Converts the request to a string and reuses the string-based rules.
      return shouldOverrideUrlLoading(view, request.getUrl() + "");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Returning false for http and https lets the web view load them itself.
      if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
        return false;
      } else {
        // 非http链接交给外部应用处理
        try {
          // Any other scheme, such as "tel:123", is sent to an ACTION_VIEW intent. True is
          // returned even when starting it fails, so the web view never loads such URLs.
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          startActivity(intent);
          return true;
        } catch (Exception e) {
          return true;
        }
      }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      // Resetting time and loadError here marks the start of each new page for the timing and
      // error checks.
      time = System.currentTimeMillis();
      loadError = false;
      mJsToAndroid.setPageUrl(url);
      if (getActivity() != null && !getActivity().isFinishing()) {
        ((MainActivity) getActivity()).shortenHost(url);
        ((MainActivity) getActivity()).getNavigationState();
        ((MainActivity) getActivity()).updateReloadIcon(false);
        // The three flags select one interval, in minutes, from remote values that default to 3, 7
        // and 10. No 3 flag needs 3 minutes since the last full ad. The 3 flag without the 7 flag
        // needs 7. The 3 and 7 flags without the 10 flag need 10. All three set shows nothing.
        boolean isMinShow3d = AppSettings.isMinShowad3(getActivity());
        boolean isMinShow7d = AppSettings.isMinShowad7(getActivity());
        boolean isMinShow10d = AppSettings.isMinShowad10(getActivity());
        int mins3d = Integer.parseInt(AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getCustomCtrlValue("show_full_ad_3","3"));
        int mins7d = Integer.parseInt(AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getCustomCtrlValue("show_full_ad_7","7"));
        int mins10d = Integer.parseInt(AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).getCustomCtrlValue("show_full_ad_10","10"));
        if (isMinShow3d) {
          if (!isMinShow7d) {
            // Minutes are converted to milliseconds, so 7 gives 420000 ms. Pages whose URL
            // contains a fixed site substring never trigger the ad.
            if ((time - AppSettings.getFullAdShowTime(getActivity())) >= mins7d * 60 * 1000
                  && (url == null || !url.contains("youtube"))) {
              showFullAd("ad_agentweb_7");
            }
          } else if (!isMinShow10d && (time - AppSettings.getFullAdShowTime(getActivity())) >= mins10d * 60 * 1000
                       && (url == null || !url.contains("youtube"))) {
              showFullAd("ad_agentweb_10");
          }
        } else if ((time - AppSettings.getFullAdShowTime(getActivity())) >= mins3d * 60 * 1000
                     && (url == null || !url.contains("youtube"))) {
          showFullAd("ad_agentweb_3");
        }
      }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      // Logs the load time since onPageStarted, then tells the activity's web-state helper, if
      // present, that loading finished.
      super.onPageFinished(view, url);
      AnalyticsLogger.getInstance(getActivity()).logEvent("网址加载时长", (System.currentTimeMillis() - time) + "");
      if(getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getWebStateHelper() != null) {
        ((MainActivity) getActivity()).getWebStateHelper().onPageLoadFinished();
      }
      if (getActivity() != null && !getActivity().isFinishing()) {
        ((MainActivity) getActivity()).updateLoadingState(false);
        ((MainActivity) getActivity()).updateReloadIcon(true);
        ((MainActivity) getActivity()).updateNavButtons(getActivity());

        // The saving animation plays when the URL appears in the preload list, unless
        // bookmarkPrompted was set for this page.
        if(!bookmarkPrompted && AppSettings.getPreloadNet(getActivity()) != null && url != null && AppSettings.getPreloadNet(getActivity()).contains(url)) {
          ((MainActivity) getActivity()).showSavingAnimation();
        }
        bookmarkPrompted = false;
      }
      // Clears history once when the finished page is the home URL and the flag is set.
      if(needClearHistory &&  url.contains(MainActivity.homeUrl) && !TextUtils.isEmpty(url) && !url.equals("about:blank")){
        view.clearHistory();
        needClearHistory = false;
      }

      SiteVisitCounter.countSiteVisit(getActivity(), url);
      if (url != null) {
        try {
          // Appends the URL to the comma-separated preload list when it matches one of a few fixed
          // site prefixes or is in the home bookmark folder. For example, "x" becomes "x,<url>".
          // The check is a substring match, and any exception is printed and ignored.
          if ((url.contains("https://m.facebook.com") || url.contains("https://m.youtube.com") || url.contains("https://www.amazon.com") || url.contains("https://mail.google.com") ||
                  BookmarkRepository.isInHomeFolder(getActivity().getContentResolver(), url))
                  && !AppSettings.getPreloadNet(getActivity()).contains(url)) {
            AppSettings.setPreloadNet(getActivity(), AppSettings.getPreloadNet(getActivity()) + "," + url);
          }
        } catch (Exception e) {e.printStackTrace();}
      }

      // 注入自动填充密码脚本
      String js = BrowserUtils.readAssetFile(getActivity(), "autofillpassword.js");
      // The asset's text is passed straight to loadUrl after every finished page.
      view.loadUrl(js);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
      super.doUpdateVisitedHistory(view, url, isReload);
      // While the flag stays set, every recorded non-blank URL clears history. This callback never
      // resets the flag.
      if(needClearHistory && !TextUtils.isEmpty(url) && !url.equals("about:blank")) {
        view.clearHistory();
      }
    }
  };

  /**
   * @param placement 广告位名称
   */
  private void showFullAd(String placement) {
    // Works only when the remote full-ad switch is open. If ad slot 0 is loaded, the activity
    // first shows the error page and sets loadError. The ad show call and the log then run whether
    // or not it was loaded.
    if (AdsCustomCtrlUtils.fullSwitchIsOpen(FacebookSdk.getApplicationContext(),"full_ad_switch")) {
      if (AdAppHelper.getInstance(FacebookSdk.getApplicationContext()).isFullAdLoaded(0)) {
        AnalyticsLogger.getInstance(DMiniBrowserApp.instance).logEvent("查询广告", placement + "全屏广告准备好");

        if (getActivity() != null && !getActivity().isFinishing()) {
          ((MainActivity) getActivity()).updateLoadingState(false);
          ((MainActivity) getActivity()).showErrorPage();
          loadError = true;
        }
      } else {
        AnalyticsLogger.getInstance(DMiniBrowserApp.instance).logEvent("查询广告",placement + "全屏广告没准备好");
      }
      AdsCustomCtrlUtils.showFullAdByNormal(placement);
      AnalyticsLogger.getInstance(DMiniBrowserApp.instance).logEvent("查询广告",placement + "全屏广告显示");
    }
  }

  /**
   * An inner class, so it reads the fragment's popup and size view directly. An empty URL yields
   * "" without a network call.
   */
  public class FileSizeTask extends AsyncTask<Void, Void, String> {
    private String url;

    public FileSizeTask(String req_url) {
      url = req_url;
    }

    @Override
    protected String doInBackground(Void... params) {
      return computeFileSize(params);
    }

    protected String computeFileSize(Void... params) {
      String size = "";
      if (!TextUtils.isEmpty(url)) {
        size = BrowserUtils.getRemoteFileSize(url);
      }
      return size;
    }

    @Override
    protected void onPostExecute(String results) {
      showSizeResult(results);
    }

    /**
     * A result that arrives after the popup is dismissed, or an empty result, leaves the size text
     * unchanged.
     */
    protected void showSizeResult(String results) {
      super.onPostExecute(results);
      if (mTvSize != null) {
        if(mPopupWindow!= null && mPopupWindow.isShowing()) {
          if(!TextUtils.isEmpty(results)){
            mTvSize.setText(results);
          }
        }
      }
    }
  }

  /**
   * Downloads imageUrl into agentweb-cache under the external cache directory and reports the
   * outcome as a toast.
   */
  class ImageDownloadTask extends AsyncTask<String, Void, String> {

    private ImageDownloadTask() {
    }

    @Override
    protected String doInBackground(String... params) {
      return downloadImage(params);
    }

    @Override
    protected void onPostExecute(String results) {
      showResultToast(results);
    }

    protected String downloadImage(String... params) {
      String downloadResult = "";
      try {
        String cacheFolderPath =  getActivity().getExternalCacheDir().getAbsolutePath() + "/" + "agentweb-cache/";
        File cacheFolder = new File(cacheFolderPath);
        if(!cacheFolder.exists())
          cacheFolder.mkdirs();
        // Only URLs containing a dot are saved. The suffix comes from the last path segment, so
        // ".../pic.jpg?x=1" gives ".jpg". Other URLs return "".
        if(imageUrl != null && imageUrl.contains(".")) {
          String lastSegment = Uri.parse(imageUrl).getLastPathSegment();
          int index = lastSegment == null ? -1 : lastSegment.lastIndexOf(".");
          String suffixes = index < 0 ? "" : lastSegment.substring(index);
          File file = null;
          // A renamed title is used once and then cleared. The suffix is added unless it is
          // already there, so "cat" becomes "cat.jpg". Without a title the name is the current
          // epoch milliseconds plus the suffix.
          if(!TextUtils.isEmpty(renamedTitle)){
            if(!renamedTitle.endsWith(suffixes)) {
              file = new File(cacheFolderPath + renamedTitle + suffixes);
            } else {
              file = new File(cacheFolderPath + renamedTitle);
            }
            renamedTitle = "";
          } else {
            file = new File(cacheFolderPath + new Date().getTime() + suffixes);
          }
          // Names that resolve outside the cache folder, such as ones containing "../", throw here
          // and end in the failure message.
          if (!isInsideFolder(cacheFolder, file)) {
            throw new IOException("Invalid file name");
          }
          InputStream is = null;
          FileOutputStream fos = null;
          HttpURLConnection conn = null;
          try {
            URL url = new URL(imageUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // The connect timeout is 20 seconds.
            conn.setConnectTimeout(20000);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
              is = conn.getInputStream();
            }
            // Copies the body in 4096-byte chunks until read returns -1.
            byte[] buffer = new byte[4096];
            fos = new FileOutputStream(file);
            while (true) {
              int numread = is.read(buffer);
              if (numread == -1)
                break;
              fos.write(buffer, 0, numread);
            }
            fos.close();
            downloadResult = getResources().getString(R.string.picture_saved_succeed);
          } catch (Exception e) {
            // On failure the output is closed and the partial file deleted, so no half-written
            // image remains.
            downloadResult = getResources().getString(R.string.picture_saved_failed);
            closeQuietly(fos);
            file.delete();
          } finally {
            // Runs on success and on failure, so the input stream and connection are always
            // released.
            closeQuietly(is);
            if (conn != null) {
              conn.disconnect();
            }
          }
        }
      } catch (Exception e) {
        // Catches failures before the copy starts, such as a missing activity or cache directory,
        // or a rejected file name.
        downloadResult = getResources().getString(R.string.picture_saved_failed);
      }

      return downloadResult;
    }

    protected void showResultToast(String downloadResult) {
      // Shows whichever message downloadImage returned.
      ToastHelper.show(getActivity(), downloadResult);
    }

    private void closeQuietly(Closeable closeable) {
      // Close failures are printed and not rethrown, so cleanup cannot mask the earlier outcome.
      if (closeable != null) {
        try {
          closeable.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    private boolean isInsideFolder(File folder, File file) throws IOException {
      String folderPath = folder.getCanonicalPath();
      String filePath = file.getCanonicalPath();
      // The trailing separator stops a sibling folder from matching. For example,
      // "/c/agentweb-cache-x/f" does not start with "/c/agentweb-cache/".
      return filePath.startsWith(folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator);
    }
  }

  /**
   * Set by a rename result with code 101 and by the download button. ImageDownloadTask consumes it
   * and then clears it.
   */
  private String renamedTitle = "";

  @Override
  public void onClick(View v) {
    // Rename opens RenameActivity with request code 101 and the current title under "TitleApk111".
    // Close and cancel only dismiss the popup.
    switch (v.getId()) {
      case R.id.iv_rename:
        AnalyticsLogger.getInstance(getActivity()).logEvent("主界面", "图片重命名");
        startActivityForResult(new Intent(getActivity(), RenameActivity.class)
            .putExtra("TitleApk111", mTvTitle.getText()), 101);
        break;
      case R.id.view_close:
      case R.id.tv_cancel:
        AnalyticsLogger.getInstance(getActivity()).logEvent("主界面", "图片下载弹窗关闭");
        dismissPopWindow();
        break;
      case R.id.tv_download:
        // Download dismisses the popup, clears the trimmed title from the no-delete set, and keeps
        // the untrimmed title as renamedTitle. ImageDownloadTask then saves the file under that
        // name.
        AnalyticsLogger.getInstance(getActivity()).logEvent("主界面", "图片下载弹窗下载");
        dismissPopWindow();
        try {
          if(mTvTitle.getText().toString().trim()!= null){
            String fileName = mTvTitle.getText().toString().trim();
            recordDownload(fileName);
          }
          renamedTitle = mTvTitle.getText().toString();
        } catch (Exception e) {
          e.printStackTrace();
        }
        new ImageDownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        break;
    }
  }

  private void recordDownload(String fileName) {
    // A null name is ignored. A name is removed only when the no-delete set in shared preferences
    // contains it.
    if (fileName != null) {
      if (PassAboutStore.containsNoDeleteSource(PreferenceHelper.getInstance(getActivity()).getSharedPreferences(), fileName)) {
        PassAboutStore.removeNoDeleteSource(PreferenceHelper.getInstance(getActivity()).getSharedPreferences(), fileName);
      }
    }
  }

  private void dismissPopWindow() {
    // Clearing the reference makes FileSizeTask's showing check fail for any late size result.
    if (mPopupWindow != null) {
      if (mPopupWindow.isShowing()) {
        mPopupWindow.dismiss();
      }
      mPopupWindow = null;
    }
  }

  public String getPendingUrl() {
    // pendingUrl is only stored and returned here, through this getter and the setter below.
    return pendingUrl;
  }

  public void setPendingUrl(String pendingUrl) {
    this.pendingUrl = pendingUrl;
  }
}
