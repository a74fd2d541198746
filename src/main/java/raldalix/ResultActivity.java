/*
 * Shows the result of one barcode scan and acts on it. onCreate reads the text, format, type, date
 * and image from the launching Intent, picks the button label and icon by type, and reformats the
 * text for display. When the "isInsert" extra is present, it also saves the image and a history
 * record. The action button sends the same type string through performResultAction to a system or
 * app intent: browser, dialer, SMS, mail, maps, calendar, contacts or Wi-Fi. resultText,
 * resultType, wifiText and contactText are set in onCreate and read later by the click handlers,
 * so those handlers rely on onCreate having filled them.
 */
package raldalix;

import android.Manifest;
import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvelio.adsplugin.ads.AdAppHelper;
import com.welvelio.adsplugin.ads.listener.AdStateListener;
import com.tools.dminibrowser.R;

import raldalix.adapter.SearchAdapter;

import app.util.AnalyticsLogger;
import app.util.SuggestionView;
import app.util.PermissionRequest;
import app.util.FacebookEventLogger;
import app.util.ScanRepository;
import app.util.SelectableScanEntry;
import app.util.WebSettings2;
import app.util.WifiHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Implements SearchAdapter.SearchListener so that the option rows shown for PRODUCT results report
 * back through onSearch.
 */
public class ResultActivity extends AppCompatActivity implements SearchAdapter.SearchListener {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.result_bitmap)
    ImageView mResultBitmap;
    @BindView(R.id.iv_type)
    ImageView ivType;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.result_format)
    TextView tvResultFormat;
    @BindView(R.id.result_type)
    TextView tvResultType;
    @BindView(R.id.result_btn)
    Button resultBtn;
    @BindView(R.id.btn_copy)
    Button btnCopy;
    @BindView(R.id.btn_share)
    Button btnShare;
    @BindView(R.id.ll_result)
    LinearLayout llResult;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_search)
    RecyclerView rvSearch;
    /**
     * Container that onCreate hands to the ad helper, which places a native ad view inside it.
     */
    @BindView(R.id.fl_guanggao)
    FrameLayout flGuanggao;

    /**
     * History record filled in onCreate from the Intent extras. It is passed to ScanRepository
     * only when the "isInsert" extra is non-null.
     */
    SelectableScanEntry history;

    String resultText = null;
    String resultFormat = null;
    String resultType = null;
    String resultDate = null;
    Bitmap resultBitmap = null;
    String historyBitmapPath = null;
    /**
     * Reformatted contact text, one field per line. It is set only for ADDRESSBOOK results longer
     * than 7 characters, and addContact splits it on newlines.
     */
    String contactText = null;
    /**
     * Reformatted Wi-Fi text, one field per line. It is set only for WIFI results, and the WIFI
     * branch of performResultAction parses it back.
     */
    String wifiText = null;
    /**
     * Assigned in connectWifi before findConfiguredNetwork reads it, so findConfiguredNetwork
     * depends on that order.
     */
    WifiManager wifiManager;
    private AdStateListener adListener;
    /**
     * Path of an image file passed in the "bitmapfile" extra. It is decoded in onCreate and
     * becomes the bitmap to save.
     */
    String bitmapFilePath =null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        // Must run before any @BindView field is touched; every view access below depends on it.
        ButterKnife.bind(this);

        Window window = this.getWindow();
        // From API 21 up, the status bar is drawn with the app's blue colour. On older versions,
        // the screen is kept on instead.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(this.getResources().getColor(R.color.color_3e75c7));
            }
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        AdAppHelper adAppHelper = AdAppHelper.getInstance(this);
        boolean nativeLoaded = adAppHelper.isNativeLoaded(0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Requests a native ad into flGuanggao using the centred, full-width layout params built
        // just above.
        AdAppHelper.getInstance(getApplicationContext()).getNative(0, 180, flGuanggao, layoutParams);

        // The toolbar becomes the action bar with an up arrow, which onOptionsItemSelected handles
        // as android.R.id.home. The bar title is blanked so that only tvTitle shows.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvTitle.setText(getResources().getString(R.string.result));
        getSupportActionBar().setTitle("");
        history = new SelectableScanEntry();
        Intent intent = getIntent();
        // Only whether this extra is non-null matters for saving the history record further down.
        // The "insert" value is compared only here.
        String isInsert = intent.getStringExtra("isInsert");
        if (isInsert != null && isInsert.equals("insert")) {
            try {
                Long scantime = intent.getLongExtra("scanTime", System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        resultText = intent.getStringExtra("result");
        Log.i("扫描源数据", resultText);
        resultFormat = intent.getStringExtra("format");
        resultType = intent.getStringExtra("type");
        Log.e("resultType", resultType);
        resultDate = intent.getStringExtra("date");
        historyBitmapPath = intent.getStringExtra("historyBitmap");
        //图片保存地址
        bitmapFilePath = intent.getStringExtra("bitmapfile");
        // Up to four image sources are tried in turn, and each non-null bitmap replaces what the
        // ImageView shows. resultBitmap keeps the last assignment, and a failed decodeFile also
        // sets it back to null. The historyBitmap image changes only the view and never
        // resultBitmap, so a history image is not saved again.
        if (intent != null) {
            resultBitmap = intent.getParcelableExtra("bitmapSelf");
            if (resultBitmap != null) {
                mResultBitmap.setImageBitmap(resultBitmap);
            }
        }
        if(bitmapFilePath != null){
            resultBitmap = BitmapFactory.decodeFile(bitmapFilePath);
            if (resultBitmap != null) {
                mResultBitmap.setImageBitmap(resultBitmap);
            }
        }
        if (historyBitmapPath != null) {
            Bitmap bm = BitmapFactory.decodeFile(historyBitmapPath);

            if (bm != null) {
                mResultBitmap.setImageBitmap(bm);
            }
        }
        // The byte-array extra is decoded last, so when it decodes it wins over bitmapSelf and
        // bitmapfile as the bitmap that gets saved.
        byte[] bis = intent.getByteArrayExtra("bitmap");
        if (bis != null) {
            resultBitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
            if (resultBitmap != null) {
                mResultBitmap.setImageBitmap(resultBitmap);
            }
        }
        // Set only for URI results when WebSettings2.isAuto is true. It makes onCreate open the
        // link and finish at its end.
        boolean openNow = false;
        int index = -1;
        // Maps the type string to an index for the UI switch. Any type not listed keeps -1 and
        // falls to the plain-text label and icon.
        switch (resultType) {
            case "URI":
                index = 3;
                break;
            case "WIFI":
                index = 4;
                break;
            case "GEO":
                index = 5;
                break;
            case "TEL":
                index = 6;
                break;
            case "SMS":
                index = 7;
                break;
            case "CALENDAR":
                index = 8;
                break;
            case "EMAIL_ADDRESS":
                index = 1;
                break;
            case "PRODUCT":
                index = 2;
                break;
            case "ADDRESSBOOK":
                index = 0;
                break;
            case "ISBN":
                index = 9;
                break;
        }
        switch (index) {
            case 1:
                resultBtn.setText(getResources().getString(R.string.btn_open_sms));
                ivType.setImageResource(R.mipmap.mail);
                break;
            case 2:
                Log.e("AAA", "onCreate: -------->PRODUCT");
                resultBtn.setText(getResources().getString(R.string.btn_open_text));
                ivType.setImageResource(R.mipmap.product);
                resultBtn.setVisibility(View.GONE);
                // PRODUCT hides the action button and shows a list built from resultText instead.
                // Picking a row calls onSearch on this activity.
                rvSearch.setLayoutManager(new LinearLayoutManager(this));
                SearchAdapter searchAdapter = new SearchAdapter(resultText);
                searchAdapter.setListener(this);
                rvSearch.setAdapter(searchAdapter);
                rvSearch.setVisibility(View.VISIBLE);
                break;
            case 5:
                resultBtn.setText(getResources().getString(R.string.btn_open_text));
                break;
            case 4:
                resultBtn.setText(getResources().getString(R.string.btn_wifi));
                ivType.setImageResource(R.mipmap.wifi);
                break;
            case 3:
                // In auto-open mode, no label or icon is set, because openUrl finishes the
                // activity at the end of onCreate.
                if (WebSettings2.isAuto(this)) {
                    openNow = true;
                } else {
                    resultBtn.setText(getResources().getString(R.string.btn_open));
                    ivType.setImageResource(R.mipmap.url);
                }
                break;
            case 6:
                resultBtn.setText(getResources().getString(R.string.btn_open_tel));
                ivType.setImageResource(R.mipmap.tel);
                break;
            case 7:
                resultBtn.setText(getResources().getString(R.string.btn_open_sms));
                ivType.setImageResource(R.mipmap.sms);
                break;
            case 0:
                resultBtn.setText(getResources().getString(R.string.btn_addressbook));
                ivType.setImageResource(R.mipmap.addressbook);
                break;
            case 8:
                // CALENDAR gets a literal label and leaves the icon the layout provides.
                resultBtn.setText("CALENDAR");
                break;
            case 9:
                Log.e("AAA", "onCreate: -------->ISBN");
                resultBtn.setText(getResources().getString(R.string.btn_open_text));
                ivType.setImageResource(R.mipmap.product);
                break;
            default:
                resultBtn.setText(getResources().getString(R.string.btn_open_text));
                ivType.setImageResource(R.mipmap.text);
                break;
        }
        // Reformats resultText for display by type. The reformatted text, not the raw text, is
        // stored as the history record's url.
        if (resultText != null) {
            switch (resultType) {
                case "ADDRESSBOOK":
                    // Treats the first 7 characters as a header on its own line, then puts one
                    // ';'-separated field per line. Example: "MECARD:N:Ann;TEL:123;;" becomes
                    // "MECARD:\nN:Ann\nTEL:123\n", because split drops the trailing empty fields.
                    // Text of 7 characters or fewer is shown as is, and contactText stays null.
                    if (resultText.length() > 7) {
                        String resultFormatString = resultText.substring(7);
                        String[] contactString = resultFormatString.split(";");
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(resultText.substring(0, 7) + "\n");
                        for (int i = 0; i < contactString.length; i++) {
                            buffer.append(contactString[i] + "\n");
                        }
                        contactText = buffer.toString();
                        tvResult.setText(contactText);
                        history.setUrl(contactText);
                        tvResult.setMovementMethod(ScrollingMovementMethod.getInstance());
                    } else {
                        tvResult.setText(resultText);
                    }
                    break;
                case "WIFI":
                    // Example: "WIFI:S:Home;T:WPA;P:pw;;" becomes "WIFI:S:Home\nT:WPA\nP:pw\n".
                    // performResultAction relies on this exact line layout when it reads the SSID,
                    // security type and password.
                    String[] wifiString = resultText.split(";");
                    StringBuffer wifiStringBuffer = new StringBuffer();
                    for (int i = 0; i < wifiString.length; i++) {
                        wifiStringBuffer.append(wifiString[i] + "\n");
                    }
                    wifiText = wifiStringBuffer.toString();
                    tvResult.setText(wifiText);
                    history.setUrl(wifiText);
                    tvResult.setMovementMethod(ScrollingMovementMethod.getInstance());
                    break;

                case "SMS":
                    // Splits on ':' and rebuilds the text as prefix:number on the first line, then
                    // the body. Parts after the third are rejoined with ':' so colons inside the
                    // message survive. Example: "SMSTO:123:hi:there" becomes
                    // "SMSTO:123\nhi:there".
                    String[] smsString = resultText.split(":");
                    StringBuffer smsBuffer = new StringBuffer();
                    for (int i = 0; i < smsString.length; i++) {
                        if (i == 0) {
                            smsBuffer.append(smsString[0] + ":");
                        } else if (i == 1) {
                            smsBuffer.append(smsString[1] + "\n");
                        } else if (i == 2) {
                            smsBuffer.append(smsString[2]);
                        }
                    }
                    for (int i = 3; i < smsString.length; i++) {
                        smsBuffer.append(":" + smsString[i]);
                    }
                    String smsText = smsBuffer.toString();
                    tvResult.setText(smsText);
                    history.setUrl(smsText);
                    tvResult.setMovementMethod(ScrollingMovementMethod.getInstance());
                    break;
                default:
                    tvResult.setText(resultText);
                    history.setUrl(resultText);
                    tvResult.setMovementMethod(ScrollingMovementMethod.getInstance());
                    break;
            }
        }

        // Format and type are shown and stored only when their extras are present.
        if (resultFormat != null) {
            tvResultFormat.setText(resultFormat);
            history.setFormat(resultFormat);
        }
        if (resultType != null) {
            tvResultType.setText(resultType);
            history.setType(resultType);
        }
        // Title, open flag and remark always start out null for a new record.
        history.setData(resultDate);
        history.setTitle(null);
        history.setOpen(null);
        history.setRemark(null);
        // The image is written first so that its file path can go into the record. If saveBitmap
        // hits an IOException, the path stored is null.
        if (isInsert != null) {
            if (resultBitmap != null) {
                String dirPath = saveBitmap(this, resultBitmap, resultDate, resultText);
                history.setPath(dirPath);
            }
            // The record is saved even when there is no image, in which case its path is left
            // unset.
            ScanRepository.getInstance().saveRecording(history);
            AnalyticsLogger.getInstance(getApplicationContext()).logEvent("扫描结果", "扫描成功");
            FacebookEventLogger.getInstance(getApplicationContext()).logEvent("Scan results", "Scanned successfully");

        }

        // Runs last so that the history record is already saved. openUrl always finishes this
        // activity.
        if (openNow) {
            openUrl(resultText);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the ad helper; onPause below does the same.
        AdAppHelper.getInstance(this).onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdAppHelper.getInstance(this).onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaches the ad listener if one is held, then clears the field so that a second onStop
        // does nothing.
        if (adListener != null) {
            AdAppHelper.getInstance(this).removeAdStateListener(adListener);
        }
        adListener = null;
    }

    /**
     * 方法描述：保存bitmap
     */
    public String saveBitmap(Context mContext, Bitmap bitmap, String type, String details) {
        // 有SD卡时保存到SD卡相册目录，否则保存到应用私有目录
        String dirPath = "";
        // The external branch builds a path without a trailing slash, while the internal one ends
        // in '/'. Both are joined with "/" + fileName below.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dirPath = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_PICTURES + "/FastScanner";
        } else {
            dirPath =  mContext.getApplicationContext().getFilesDir().getAbsolutePath() + "/dskqxt/pic/";
        }
        File appDir = new File(dirPath);
        // If mkdirs fails, the FileOutputStream constructor throws FileNotFoundException, an
        // IOException. The catch below then returns null.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // Files are named by the current time in milliseconds, so two saves in the same
        // millisecond would target the same file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(dirPath + "/" + fileName);
        file.exists();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Writes a full-quality JPEG. Any IOException while opening, writing or closing the
            // stream makes the method return null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        file = new File(dirPath + "/" + fileName);
        return file.getAbsolutePath();
    }

    @OnClick({R.id.result_btn, R.id.btn_copy, R.id.btn_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.result_btn:
                // The action depends only on resultType, using the same strings that onCreate
                // switched on.
                performResultAction(resultType);
                AnalyticsLogger.getInstance(getApplicationContext()).logEvent("扫描结果","点击","send");
                FacebookEventLogger.getInstance(getApplicationContext()).logEvent("Scan results","Click","Button");
                break;
            case R.id.btn_copy:
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the displayed text, which for contacts, Wi-Fi and SMS is the reformatted
                // form. Share below sends resultText instead.
                clipboardManager.setText(tvResult.getText());
                Toast.makeText(this, getResources().getString(R.string.toast_copy), Toast.LENGTH_SHORT).show();
                AnalyticsLogger.getInstance(getApplicationContext()).logEvent("扫描结果","点击","复制");
                break;
            case R.id.btn_share:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, resultText);
                // FLAG_ACTIVITY_NEW_TASK is set on the inner SEND intent; the chooser wraps it and
                // is started from this activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
                AnalyticsLogger.getInstance(getApplicationContext()).logEvent("扫描结果","点击","分享");
                break;
        }
    }

    private void performResultAction(String action) {
        switch (action) {
            case "URI":
                openInBrowser();
                break;
            case "WIFI":
                // Wi-Fi is switched on and the connecting toast shown before any parsing, so both
                // happen even when no network is joined.
                WifiHelper.getInstance(this).enableWifi();
                Toast.makeText(this, getResources().getString(R.string.connect_wifi), Toast.LENGTH_SHORT).show();
                new StringBuffer();
                // The SSID is found only on a line starting with "WIFI:S:", which means the S
                // field must come first in the payload. Security and password come from lines
                // starting with "T:" and "P:". Example: the lines "WIFI:S:Home", "T:WPA" and
                // "P:pw" yield Home, WPA and pw.
                String[] resultString = wifiText.split("\n");
                String wifiSecurity = null;
                String wifiSSID = null;
                String wifiPassword = null;
                for (int i = 0; i < resultString.length; i++) {

                    if (resultString[i].length() > "WIFI:S:".length() && "WIFI:S:".equals(resultString[i].substring(0, 7))) {
                        wifiSSID = resultString[i].substring(7);
                    } else if (resultString[i].length() > 2 && "T:".equals(resultString[i].substring(0, 2))) {
                        wifiSecurity = resultString[i].substring(2);

                    } else if (resultString[i].length() > 2 && "P:".equals(resultString[i].substring(0, 2))) {
                        wifiPassword = resultString[i].substring(2);
                    }
                }
                // The security value picks the branch. On Android 6.0 and above, connectWifi is
                // used; older versions go through WifiHelper. A missing or unlisted security value
                // joins no network.
                if (wifiSecurity != null && wifiSecurity.equals("nopass")) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        connectWifi(wifiSSID, null);
                    } else {
                        if (WifiHelper.getInstance(this).connect(WifiHelper.createConfiguration(wifiSSID, null, 1))) {
                            Toast.makeText(this, getResources().getString(R.string.connect_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.connect_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (wifiSecurity != null && wifiSecurity.equals("WEP")) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        connectWifi(wifiSSID, wifiPassword);
                    } else {
                        if (WifiHelper.getInstance(this).connect(WifiHelper.createConfiguration(wifiSSID, wifiPassword, 2))) {
                            Toast.makeText(this, getResources().getString(R.string.connect_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.connect_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (wifiSecurity != null && wifiSecurity.equals("WPA")) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        connectWifi(wifiSSID, wifiPassword);
                    } else {
                        if (WifiHelper.getInstance(this).connect(WifiHelper.createConfiguration(wifiSSID, wifiPassword, 3))) {
                            Toast.makeText(this, getResources().getString(R.string.connect_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.connect_failed), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case "TEL":
                Intent inttel = new Intent(Intent.ACTION_DIAL);
                // Opens the dialer with resultText appended to "tel:". ACTION_DIAL only pre-fills
                // the number and does not place the call.
                inttel.setData(Uri.parse("tel:" + resultText));
                startActivity(inttel);
                break;
            case "SMS":
                // Expects at least three ':'-separated parts: prefix, number and body. Parts after
                // the third are rejoined with ':'. Example: "SMSTO:123:hi:there" opens smsto:123
                // with the body "hi:there".
                String[] phoneString = resultText.split(":");
                StringBuffer bodyStringBuffer = new StringBuffer();
                bodyStringBuffer.append(phoneString[2]);
                for (int i = 3; i < phoneString.length; i++) {
                    bodyStringBuffer.append(":" + phoneString[i]);
                }
                String bodyString = bodyStringBuffer.toString();
                Uri uri_f = Uri.parse("smsto:" + phoneString[1]);
                Intent intent_f = new Intent(Intent.ACTION_SENDTO, uri_f);
                for (int i = 0; i < phoneString.length; i++) {

                    intent_f.putExtra("sms_body", bodyString);
                }
                startActivity(intent_f);
                break;
            case "GEO":
                // Lowercases the whole text so that "GEO:" becomes the geo: scheme map apps
                // accept. The intent starts only if some app resolves it.
                Uri turi = Uri.parse(resultText.toLowerCase());
                Intent geointent = new Intent(Intent.ACTION_VIEW,turi);
                if (geointent.resolveActivity(this.getPackageManager())!=null){
                    startActivity(geointent);
                }



                break;
            case "CALENDAR":
                // Opens a new calendar event with the scanned text used as both the title and the
                // location.
                Intent calanderintent = new Intent(Intent.ACTION_INSERT)
                       .setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.Events.TITLE,resultText)
                        .putExtra(CalendarContract.Events.EVENT_LOCATION,resultText);
                if (calanderintent.resolveActivity(this.getPackageManager())!=null){
                    startActivity(calanderintent);
                }


                break;
            case "EMAIL_ADDRESS":
                if (resultText.startsWith("MATMSG:TO:")) {
                    String[] emailString = {""};
                    Intent it = new Intent(Intent.ACTION_SENDTO);
                    it.setData(Uri.parse("mailto:"));
                    emailString = resultText.split(";");
                    if (emailString[0] != null && emailString[0].length() > 10) {
                        it.putExtra(Intent.EXTRA_EMAIL, new String[]{emailString[0].substring(10)});
                    }
                    if (emailString.length > 1 && emailString[1].startsWith("SUB:") && emailString[1].length() > 4) {
                        it.putExtra(Intent.EXTRA_SUBJECT, emailString[1].substring(4));
                    }
                    if (emailString.length > 1 && emailString[1].startsWith("BODY:") && emailString[1].length() > 5) {
                        it.putExtra(Intent.EXTRA_TEXT, emailString[1].substring(5));
                    } else if (emailString.length > 2 && emailString[2].startsWith("BODY:") && emailString[2].length() > 5) {
                        it.putExtra(Intent.EXTRA_TEXT, emailString[2].substring(5));
                    }
                    if (it.resolveActivity(getPackageManager()) != null) {
                        startActivity(it);
                    }
                } else {
                    // Any other e-mail text is passed whole as the single recipient address.
                    String[] emailString = {resultText};
                    Intent it = new Intent(Intent.ACTION_SENDTO);
                    it.setData(Uri.parse("mailto:"));
                    it.putExtra(Intent.EXTRA_EMAIL, emailString);
                    if (it.resolveActivity(getPackageManager()) != null) {
                        startActivity(it);
                    }
                }
                break;
            case "PRODUCT":
                // Tries the system web search first. If nothing handles it, the text is appended
                // as is to a Google search URL and opened in a browser.
                Intent searchIntent = new Intent(Intent.ACTION_WEB_SEARCH);
                searchIntent.putExtra(SearchManager.QUERY, resultText);
                if (searchIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(searchIntent);
                } else {
                    Intent google = new Intent(Intent.ACTION_VIEW);
                    google.setData(Uri.parse("https://www.google.com/search?q=" + resultText));
                    if (google.resolveActivity(getPackageManager()) != null) {
                        startActivity(google);
                    }
                }
                break;

            case "ISBN":
                Intent searchIntent1 = new Intent(Intent.ACTION_WEB_SEARCH);
                searchIntent1.putExtra(SearchManager.QUERY, resultText);
                if (searchIntent1.resolveActivity(getPackageManager()) != null) {
                    startActivity(searchIntent1);
                } else {
                    Intent google = new Intent(Intent.ACTION_VIEW);
                    google.setData(Uri.parse("https://www.google.com/search?q=" + resultText));
                    if (google.resolveActivity(getPackageManager()) != null) {
                        startActivity(google);
                    }
                }
                break;
            case "ADDRESSBOOK":
                // Asks for READ_CONTACTS before opening the contact editor. Granted leads to
                // addContact; denied logs an event and shows a toast. Both callbacks ignore the
                // list they receive.
                PermissionRequest.with(this).permission(Manifest.permission.READ_CONTACTS)
                        .onGranted(new SuggestionView() {
                            @Override
                            public void showSuggestions(List<String> mSuggestions) {
                                addContact();
                            }
                        })
                        .onDenied(new SuggestionView() {
                            @Override
                            public void showSuggestions(List<String> mSuggestions) {
                                AnalyticsLogger.getInstance(ResultActivity.this).logEvent("联系人权限","拒绝");
                                Toast.makeText(ResultActivity.this, getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();

                            }
                        })
                        .start();
                break;
            default:
                // Text containing this marker is opened from its first "http" onward. If "http" is
                // missing, indexOf returns -1 and substring throws, and the empty catch swallows
                // the exception so nothing opens.
                if (resultText.contains("app.xiaomi")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse(resultText.substring(resultText.indexOf("http"))));
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }

                    } catch (Exception e) {

                    }
                } else {
                    // Other plain text goes to web search, falling back to a Google search URL.
                    // Here the text is Uri-encoded before it is appended.
                    Intent search = new Intent(Intent.ACTION_WEB_SEARCH);
                    search.putExtra(SearchManager.QUERY, resultText);
                    if (search.resolveActivity(getPackageManager()) != null) {
                        startActivity(search);
                    } else {
                        Intent google = new Intent(Intent.ACTION_VIEW);
                        google.setData(Uri.parse("https://www.google.com/search?q=" + Uri.encode(resultText)));
                        if (google.resolveActivity(getPackageManager()) != null) {
                            startActivity(google);
                        }
                    }
                }
                break;
        }
    }

    private void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            if (url.startsWith("URLTO:") && url.length() > 7) {
                url = url.substring(6);
            }

            if (!url.startsWith("www.")) {
                intent.setData(Uri.parse(url));
            } else {
                intent.setData(Uri.parse("https://" + url));
            }

            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }

    }

    /**
     * Rewrites resultText itself before choosing a target, in this order: Facebook URLs, youtu.be
     * links, Play Store links, "GEO:" text, and then everything else. The Facebook intent is
     * started without a resolve check.
     */
    private void openInBrowser() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (resultText.startsWith("URLTO:") && resultText.length() > 7) {
            resultText = resultText.substring(6);
        }
        if (resultText.startsWith("www.")) {
            resultText = "https://" + resultText;
        }
        if (resultText.startsWith("https://www.facebook.com/")) {
            Intent intentFaceBook = buildFacebookIntent(getPackageManager(), resultText);
            startActivity(intentFaceBook);

        } else if (resultText.startsWith("https://youtu.be")) {
            try {
                // Throws NameNotFoundException when the YouTube package is absent. The empty catch
                // then leaves the link unopened.
                ApplicationInfo info = getPackageManager().getApplicationInfo("com.google.android.youtube", 0);
                if (info != null && info.enabled) {
                    Intent intentYouTube = new Intent(Intent.ACTION_VIEW);
                    intentYouTube.setData(Uri.parse(resultText));
                    intentYouTube.setClassName("com.google.android.youtube", "com.google.android.youtube.UrlActivity");
                    startActivity(intentYouTube);

                } else {
                    // Falls back to a fixed browser activity in another package, addressed by
                    // class name. The "click_news_item" broadcast goes out only when that activity
                    // was started.
                    intent.setClassName("com.welvelio.private.browser", "com.tools.dminibrowser.ui.activity.MainActivity");
                    intent.setData(Uri.parse(resultText));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                        sendBroadcast(new Intent("click_news_item"));
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {

            }
        } else if (resultText.startsWith("https://play.google.com")) {
            Intent intentPlayStore = new Intent(Intent.ACTION_VIEW);
            intentPlayStore.setData(Uri.parse(resultText));
            if (intentPlayStore.resolveActivity(getPackageManager()) != null) {
                startActivity(intentPlayStore);
            }
        }else if (resultText.startsWith("GEO:")){
            Uri turi = Uri.parse(resultText.toLowerCase());
            Intent geointent = new Intent(Intent.ACTION_VIEW,turi);
            if (geointent.resolveActivity(this.getPackageManager())!=null){
                startActivity(geointent);
            }
        }
        else {
            // Everything else opens in the same fixed browser activity. Nothing happens if that
            // package is not installed, because resolveActivity returns null.
            intent.setData(Uri.parse(resultText));
            intent.setClassName("com.welvelio.private.browser", "com.tools.dminibrowser.ui.activity.MainActivity");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
                sendBroadcast(new Intent("click_news_item"));
            }
        }
    }

    private void addContact() {
        // contactText is null when the ADDRESSBOOK text was 7 characters or fewer, so this split
        // relies on the longer-text path in onCreate.
        String[] infoString = contactText.split("\n");
        String name = null;
        String phone = null;
        String email = null;
        String company = null;
        for (int i = 0; i < infoString.length; i++) {
            // The first matching prefix wins, and later lines of the same kind overwrite earlier
            // ones. substring(4) skips "TEL:", "ORG:" and the like, and substring(6) skips
            // "EMAIL:". The "N:" test checks the colon too, so NOTE and NICKNAME lines do not
            // match it. The header line "MECARD:" matches none.
            if (infoString[i].length() > 3 && "TEL".equals(infoString[i].substring(0, 3))) {
                phone = infoString[i].substring(4);
            } else if (infoString[i].length() > 3 && "URL".equals(infoString[i].substring(0, 3))) {
                infoString[i].substring(4);
            } else if (infoString[i].length() > 3 && "ORG".equals(infoString[i].substring(0, 3))) {
                company = infoString[i].substring(4);
            } else if (infoString[i].length() > 3 && "TIL".equals(infoString[i].substring(0, 3))) {
                infoString[i].substring(4);
            } else if (infoString[i].length() > 3 && "ADR".equals(infoString[i].substring(0, 3))) {
                infoString[i].substring(4);
            } else if (infoString[i].length() > 1 && "N:".equals(infoString[i].substring(0, 2))) {
                name = infoString[i].substring(2);
            } else if (infoString[i].length() > 5 && "EMAIL".equals(infoString[i].substring(0, 5))) {
                email = infoString[i].substring(6);
            }
        }
        // Builds a contact insert carrying only the fields found. Any phone number is tagged as
        // mobile. The intent is started without a resolve check.
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.dir/person");
        if (name != null) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        }
        if (phone != null) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        }
        if (email != null) {
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        }
        if (company != null) {
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
        }
        startActivity(intent);
    }


    public static Intent buildFacebookIntent(PackageManager packageManager, String url) {
        Uri uri = Uri.parse(url);
        try {
            if (packageManager.getApplicationInfo("com.facebook.katana", 0).enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * android 6.0 及以上的版本统一使用此方法连接wifi
     */
    private void connectWifi(String ssid, String password) {
        //1.获取 WifiManager对象
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        //2.先判断该wifi是否已配置过
        WifiConfiguration config = findConfiguredNetwork(ssid);
        // A network already saved on the device is re-enabled as is; otherwise a new configuration
        // is added and enabled.
        if (config == null) {
            boolean addOrUpdate = false;
            //3.创建WifiConfiguration
            WifiConfiguration newCfg = WifiHelper.createConfiguration(ssid, password, 3);

            //4.通过WifiManager对象添加并启用配置好的wifi
            int nid = wifiManager.addNetwork(newCfg); //添加网络
            //5.根据启用结果提示连接成功或失败
            addOrUpdate = wifiManager.enableNetwork(nid, true);
            if (addOrUpdate == true) {

                Toast.makeText(ResultActivity.this, getResources().getString(R.string.connect_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ResultActivity.this, getResources().getString(R.string.connect_failed), Toast.LENGTH_SHORT).show();
            }
            Log.i("连接状态", "" + addOrUpdate);


        } else {

            // Only enables the stored entry. The password parsed from the code is not applied to
            // it.
            boolean addOrUpdate = wifiManager.enableNetwork(config.networkId, true);
            if (addOrUpdate == true) {

                Toast.makeText(ResultActivity.this, getResources().getString(R.string.connect_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ResultActivity.this, getResources().getString(R.string.connect_failed), Toast.LENGTH_SHORT).show();
            }
            Log.i("连接状态", "" + addOrUpdate);

        }

    }


    /**
     * The platform stores SSIDs in double quotes, so a scanned SSID Home matches the stored value
     * "\"Home\"". A null list, as getConfiguredNetworks can return, or no match gives null.
     */
    public WifiConfiguration findConfiguredNetwork(String ssid) {
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations != null) {
            for (WifiConfiguration configuration : configurations) {
                if (configuration.SSID.equals("\"" + ssid + "\"")) {
                    return configuration;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow calls showInterstitialAd and then finishes this screen.
                showInterstitialAd();
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showInterstitialAd() {
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity before showInterstitialAd runs.
        super.onBackPressed();
        showInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSearch(String annotation) {
        // "search" runs a web search for the scanned text. Any other value is a URL prefix with
        // the encoded text appended, opened in the fixed browser activity. Null is ignored.
        if(annotation!=null){
            if(annotation.equals("search")){
                Intent searchIntent = new Intent(Intent.ACTION_WEB_SEARCH);
                searchIntent.putExtra(SearchManager.QUERY,resultText);
                if (searchIntent.resolveActivity(getPackageManager())!=null){
                    startActivity(searchIntent);
                }
            }
            else {
                Intent intent=new Intent(Intent.ACTION_VIEW);
                intent.setClassName("com.welvelio.private.browser", "com.tools.dminibrowser.ui.activity.MainActivity");
                // The annotation acts as a URL prefix and the encoded text is appended to it. For
                // example, the prefix "...?q=" with the text "a b" gives "...?q=a%20b".
                intent.setData(Uri.parse(annotation+Uri.encode(resultText)));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                    sendBroadcast(new Intent("click_news_item"));
                }
            }
        }
    }

}
