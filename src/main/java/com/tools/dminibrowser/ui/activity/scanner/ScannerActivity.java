/*
 * Hosts a FragmentScanner inside scanner_container, along with a back button, a history button and
 * an ad slot whose ad is reloaded on every resume. When a picker started with request code 111
 * returns OK, the picked image's content URI is turned into a file path. The DATA column from
 * MediaStore is tried first, then HashUtils.getPathFromUri. The path is handed to
 * CropPhotoActivity, and if no path comes out, a toast reports that no photo was found.
 */
package com.tools.dminibrowser.ui.activity.scanner;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ads.GoogleAd;

import raldalix.ui.activity.CropPhotoActivity;
import raldalix.ui.fragment.FragmentScanner;

import app.util.HashUtils;

public class ScannerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Bound in onCreate, which runs before onResume, so the ad load in onResume always has a
     * container.
     */
    public FrameLayout mFlAd;
    /**
     * Path of the most recent pick; reset to null at the start of each result so an earlier pick
     * cannot carry over into the next one.
     */
    String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        // The fragment is added only on a fresh start; on recreation the fragment manager
        // restores the earlier FragmentScanner.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.scanner_container, new FragmentScanner())
                    .commit();
        }

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_history).setOnClickListener(this);
        mFlAd = (FrameLayout) findViewById(R.id.fl_ad);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so the ad is requested again each time the
        // screen comes back into view.
        GoogleAd.loadAd(mFlAd, "扫描界面", 80);
    }

    /**
     * Activity的结果回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择照片的结果
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                /* 选择照片 */
                case 111:
                    // Any exception from the query through to starting the crop screen ends in the
                    // same no-photo toast that a null path gives.
                    try {
                        // 获得的图片路径
                        photoPath = null;
                        // 查询字段
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // 获得图片的URI
                        Uri uri = data.getData();
                        // 查询图片
                        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                photoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                // A row whose DATA value is null falls back to the helper straight
                                // away.
                                if (photoPath == null) {
                                    photoPath = HashUtils.getPathFromUri(getApplicationContext(),
                                            data.getData());
                                }
                            }
                            // Closed whether or not a row was read.
                            cursor.close();
                        }
                        // Covers the cases the inner fallback misses: a null cursor, or a cursor
                        // with no rows, both leave photoPath null until this point.
                        if (photoPath == null) {
                            photoPath = HashUtils.getPathFromUri(getApplicationContext(),
                                    data.getData());
                        }
                        if (photoPath != null) {
                            // 跳转到裁剪界面
                            Intent intent = new Intent(ScannerActivity.this, CropPhotoActivity.class);
                            // The crop screen receives the resolved path, plus noAima set to true.
                            intent.putExtra("photoPath", photoPath);
                            intent.putExtra("noAima", true);
                            startActivity(intent);
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.toast_no_photo),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, getResources().getString(R.string.toast_no_photo),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_history:
                startActivity(new Intent(this, ScannerHistoryActivity.class));
                // Opening history also finishes this screen, so it is not left beneath the history
                // screen on the back stack.
                finish();
                break;
        }
    }
}
