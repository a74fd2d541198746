/*
 * Shows a photo in a crop view, decodes codes from the cropped area with QrScanner, and opens a
 * screen chosen by the first decoded result. The image comes from the "photoPath" extra, which is
 * decoded and turned upright from its EXIF orientation. When that extra is missing or empty, the
 * image comes from the static BitmapHolder.bitmap instead. By default, pressing finish shows a
 * loading overlay, runs a two-second progress animation and scans; the animation's end callback
 * then reads the shared results field. With the "noAima" extra set, the scan result is routed at
 * once. Back and destroy detach and cancel the animator so its end callback cannot start another
 * screen.
 */
package raldalix.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lyft.android.scissors.CropView;
import com.tools.dminibrowser.R;

import raldalix.ResultActivity;
import raldalix.view.HoloCircularProgressBar;

import app.util.BitmapHolder;
import app.util.QrScanner;

import java.io.IOException;
import java.util.List;

public class CropPhotoActivity extends AppCompatActivity {


    @BindView(R.id.crop_view)
    CropView cropView;
    @BindView(R.id.empty_parse)
    RelativeLayout emptyParse;
    @BindView(R.id.holoCircularProgressBar)
    HoloCircularProgressBar progressBar;
    @BindView(R.id.tv_process)
    TextView tvProcess;
    @BindView(R.id.loading_parse)
    RelativeLayout loadingParse;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(com.facebook.ads.R.id.toolbar)
    Toolbar toolbar;

    /**
     * Kept so onBackPressed and onDestroy can stop the running animation; null before the first
     * animation and after cleanup.
     */
    private ObjectAnimator progressAnimator;

    /**
     * Scanner output read by position: 0 content, 1 format, 2 type, 3 date. Null until a scan
     * assigns it, and it keeps its old value when a crop yields nothing.
     */
    private List<String> results;
    /**
     * Taken from the "noAima" extra; false, the default, selects the animated path in
     * onViewClicked.
     */
    private boolean skipAnimation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_photo);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvTitle.setText(R.string.crop_photo_title);
        getSupportActionBar().setTitle("");


        Intent intent = getIntent();
        skipAnimation = intent.getBooleanExtra("noAima", false);
        String photoPath = intent.getStringExtra("photoPath");

        // With no path, the bitmap already placed in BitmapHolder is shown. If that is also null
        // there is nothing to crop and the screen closes.
        if (photoPath == null || photoPath.equals("")) {
            if (BitmapHolder.bitmap != null) {
                cropView.setImageBitmap(BitmapHolder.bitmap);
            } else {
                finish();
            }
        } else {
            // A null decode falls back to the app logo, so the crop view is never left blank.
            Bitmap bitmap = decodeRotatedBitmap(photoPath);
            if (bitmap == null) {
                cropView.setImageResource(R.mipmap.logo);
            } else {
                cropView.setImageBitmap(bitmap);
            }
        }

    }

    // 开始进度条动画
    private void startProgressAnimation(final HoloCircularProgressBar progressBar, Animator.AnimatorListener listener) {
        // return value is discarded
        Math.random();
        // Animates the bar toward full progress (1.0) over 2000 ms. The end callback set up in
        // animateProgress is what opens the result screen.
        animateProgress(progressBar, listener, 1.0F, 2000);
    }

    /**
     * Builds the animator on the bar's "progress" property, so the bar must expose a matching
     * float setter. The animator is stored in progressAnimator for later cancelling, and its end
     * callback hands control to openResultScreen.
     */
    private void animateProgress(final HoloCircularProgressBar holoCircularProgressBar, Animator.AnimatorListener listListener, final float progress, int duration) {
        progressAnimator = ObjectAnimator.ofFloat(holoCircularProgressBar, "progress", progress);
        progressAnimator.setDuration(duration);
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Pins the bar to the exact target before leaving, then routes using whatever
                // results holds at that moment.
                holoCircularProgressBar.setProgress(progress);
                openResultScreen();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // The only caller passes null, so normally only the listener above is attached.
        if (listListener != null) {
            progressAnimator.addListener(listListener);
        }
        progressAnimator.reverse();
        // Each frame copies the animated value into the bar and shows it as a truncated percent,
        // e.g. 0.457 becomes (int) 45.7 = 45, shown as "45 %".
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                holoCircularProgressBar.setProgress((Float) animation.getAnimatedValue());
                int progress1 = (int) (holoCircularProgressBar.getProgress() * 100);
                tvProcess.setText(progress1 + " %");
            }
        });
        // Places the bar's marker at the target value.
        holoCircularProgressBar.setMarkerProgress(progress);
        progressAnimator.start();
    }

    // 开启结果界面
    private void openResultScreen() {
        // With nothing decoded, the loading overlay is swapped for the empty overlay and the user
        // stays on this screen.
        if (results == null || results.isEmpty()) {
            loadingParse.setVisibility(View.GONE);
            emptyParse.setVisibility(View.VISIBLE);
        } else {
            // Only the first decoded entry is examined. Content containing either of the two host
            // substrings goes to LottoActivity instead of the type-based routing.
            String result = results.get(0);
            boolean isLotto = false;
            if (result != null && !result.equals("")) {
                if (result.contains("645lotto.net") || result.contains("nlotto.co.kr")) {
                    isLotto = true;
                }
            }
            if (isLotto) {
                Intent intent = new Intent(this, LottoActivity.class);
                // Indices 0 to 3 are read here and below, so the scanner's list must hold at least
                // four entries.
                intent.putExtra("result", results.get(0)); //内容
                intent.putExtra("format", results.get(1)); //格式
                intent.putExtra("type", results.get(2)); //类型
                // LottoActivity saves a scan entry only when this extra equals "insert".
                intent.putExtra("isInsert", "insert"); //插入到数据库
                intent.putExtra("date", results.get(3)); // 日期
                startActivity(intent);
                finish();
                return;
            } else {
                Intent intent = new Intent();
                intent.putExtra("result", results.get(0)); //内容
                intent.putExtra("format", results.get(1)); //格式
                intent.putExtra("type", results.get(2)); //类型
                intent.putExtra("isInsert", "insert"); //插入到数据库
                intent.putExtra("date", results.get(3)); // 日期

                // Switching on a String throws if it is null, so the type entry must be present.
                // Each target is addressed by package and canonical class name; e.g. "TEL" opens
                // PhoneActivity.
                switch (results.get(2)) {
                    case "URI":
                        intent.setClassName(getPackageName(), WebActivity.class.getCanonicalName());
                        break;
                    case "TEL":
                        intent.setClassName(getPackageName(), PhoneActivity.class.getCanonicalName());
                        break;
                    case "WIFI":
                        intent.setClassName(getPackageName(), WifiActivity.class.getCanonicalName());
                        break;
                    case "SMS":
                        intent.setClassName(getPackageName(), SMSActivity.class.getCanonicalName());
                        break;
                    case "PRODUCT":
                        intent.setClassName(getPackageName(), ProducttionActivity.class.getCanonicalName());
                        break;
                    // These five types share the generic ResultActivity.
                    case "GEO": case "CALENDAR": case "EMAIL_ADDRESS": case "ADDRESSBOOK": case "ISBN":
                        intent.setClassName(getPackageName(), ResultActivity.class.getCanonicalName());
                        break;
                    // Any type not listed above, including an empty string, falls through to
                    // TextActivity.
                    default:
                        // 未知类型，请直接展示
                        intent.setClassName(getPackageName(), TextActivity.class.getCanonicalName());
                        break;
                }
                startActivity(intent);
                // Closing here keeps back navigation from the result screen from returning to the
                // crop screen.
                finish();
            }

        }
    }

    /**
     * Reached through the binding class for all five ids. Its debounced listeners keep a double
     * tap from running two scans.
     */
    @OnClick({R.id.btn_cancel, R.id.btn_finish, R.id.exit_parse, R.id.loading_parse, R.id.empty_parse})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_finish:
                // The scan below runs synchronously on this thread, while the animation ends at
                // least two seconds later, so results is assigned before openResultScreen reads
                // it. If the crop is null, a toast is shown but the animation still ends and
                // routes on the unchanged results.
                if (!skipAnimation) {
                    loadingParse.setVisibility(View.VISIBLE);
                    startProgressAnimation(progressBar, null);

                    Bitmap bitmap = cropView.crop();
                    if (bitmap == null) {
                        Toast.makeText(this, R.string.no_content, Toast.LENGTH_SHORT).show();
                    } else {
                        // 解析
                        results = QrScanner.scanBitmap(bitmap, this);
                    }
                } else {
                    // Routes immediately with the same rules as openResultScreen. When nothing
                    // decodes, the user gets a toast and stays here to crop again.
                    Bitmap bitmap = cropView.crop();
                    if (bitmap == null) {
                        Toast.makeText(this, R.string.no_content, Toast.LENGTH_SHORT).show();
                    } else {
                        // 解析
                        results = QrScanner.scanBitmap(bitmap, this);
                        if (results != null && !results.isEmpty()) {
                            String result = results.get(0);
                            boolean isLotto = false;
                            if (result != null && !result.equals("")) {
                                if (result.contains("645lotto.net") || result.contains("nlotto.co.kr")) {
                                    isLotto = true;
                                }
                            }
                            if (isLotto) {
                                Intent intent = new Intent(this, LottoActivity.class);
                                intent.putExtra("result", results.get(0)); //内容
                                intent.putExtra("format", results.get(1)); //格式
                                intent.putExtra("type", results.get(2)); //类型
                                intent.putExtra("isInsert", "insert"); //插入到数据库
                                intent.putExtra("date", results.get(3)); // 日期
                                startActivity(intent);
                            } else {

                                Intent intent = new Intent();
                                intent.putExtra("result", results.get(0)); //内容
                                intent.putExtra("format", results.get(1)); //格式
                                intent.putExtra("type", results.get(2)); //类型
                                intent.putExtra("isInsert", "insert"); //插入到数据库
                                intent.putExtra("date", results.get(3)); // 日期
                                switch (results.get(2)) {
                                    case "URI":
                                        intent.setClassName(getPackageName(), WebActivity.class.getCanonicalName());
                                        startActivity(intent);
                                        break;
                                    case "TEL":
                                        intent.setClassName(getPackageName(), PhoneActivity.class.getCanonicalName());
                                        startActivity(intent);
                                        break;
                                    case "WIFI":
                                        intent.setClassName(getPackageName(), WifiActivity.class.getCanonicalName());
                                        startActivity(intent);
                                        break;
                                    case "SMS":
                                        intent.setClassName(getPackageName(), SMSActivity.class.getCanonicalName());
                                        startActivity(intent);
                                        break;
                                    case "PRODUCT":
                                        intent.setClassName(getPackageName(), ProducttionActivity.class.getCanonicalName());
                                        startActivity(intent);
                                        break;
                                    case "GEO": case "CALENDAR": case "EMAIL_ADDRESS": case "ADDRESSBOOK": case "ISBN":
                                        intent.setClassName(getPackageName(), ResultActivity.class.getCanonicalName());
                                        startActivity(intent);
                                        break;
                                    default:
                                        // 未知类型，请直接展示
                                        intent.setClassName(getPackageName(), TextActivity.class.getCanonicalName());
                                        startActivity(intent);
                                        break;
                                }
                            }
                            // Runs after either the lotto screen or a type screen has been
                            // started.
                            finish();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.toast_no_photo), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.exit_parse:
                // Same outcome as the cancel button: the caller receives RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
                break;
            // Registering click handlers makes both overlays clickable, so they absorb taps; these
            // cases then do nothing else.
            case R.id.loading_parse:
                break;
            case R.id.empty_parse:
                break;
        }
    }

    /**
     * Returns null for a null or empty path. RGB_565 stores 2 bytes per pixel instead of 4,
     * halving the memory for large photos.
     */
    private Bitmap decodeRotatedBitmap(String photoPath) {

        if (photoPath == null || photoPath.equals("")) {
            return null;
        }//if

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
        ExifInterface exif = null;
        // A failed EXIF read leaves exif null, which means no rotation.
        try {
            exif = new ExifInterface(photoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int rotationAngle = 0;
        if (exif != null) {
            // Only the three pure rotation tags are handled. Normal, flipped or missing
            // orientation (default 0) leave the image as decoded.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;
        }//if

        Bitmap rotatedBitmap = null;
        if (rotationAngle != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            // Builds a rotated copy with filtering; e.g. a 4000x3000 image at 90 degrees becomes
            // 3000x4000.
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }//if

        if (rotatedBitmap != null) {
            // The unrotated original is recycled only after the rotated copy exists, so a single
            // full-size bitmap is kept.
            if (bitmap != null) bitmap.recycle();
            bitmap = rotatedBitmap;
        }//if

        return bitmap;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow cancels just like the cancel button.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);

        if (progressAnimator != null) {
            // Listeners are removed before cancel() because cancelling delivers onAnimationEnd,
            // which would call openResultScreen and start another activity.
            progressAnimator.removeAllListeners();
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the cleanup for exits that bypass onBackPressed; after back, the field is
        // already null and this is skipped.
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }
}
