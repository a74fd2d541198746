/*
 * Runs a camera barcode scanner inside a fragment. onResume builds a fresh CameraManager and then
 * either opens the camera at once, when the preview surface still exists, or swaps in a new
 * SurfaceView whose surfaceCreated callback opens it. openCamera creates the
 * CaptureActivityHandler that carries decode messages. A decoded BarcodeResult comes back through
 * handleDecodeResult, which, by intentSource, either hands the result to a caller through handler
 * messages or opens a result activity chosen by the result's type. onPause and surfaceDestroyed
 * quit the handler before closing the camera driver; hasSurface, captureHandler and cameraManager
 * are the state all these lifecycle paths share.
 */
package raldalix.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.tools.dminibrowser.DMiniBrowserApp;
import com.tools.dminibrowser.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import raldalix.ResultActivity;
import raldalix.ResultMetadataType;
import raldalix.client.android.CaptureActivityHandler;
import raldalix.client.android.IntentSource;
import raldalix.client.android.ViewfinderView;
import raldalix.client.android.result.ResultHandler;
import raldalix.ui.activity.LottoActivity;
import raldalix.ui.activity.PhoneActivity;
import raldalix.ui.activity.ProducttionActivity;
import raldalix.ui.activity.SMSActivity;
import raldalix.ui.activity.TextActivity;
import raldalix.ui.activity.WebActivity;
import raldalix.ui.activity.WifiActivity;

import app.util.AnalyticsLogger;
import app.util.BarcodeResult;
import app.util.PointBase;
import app.util.ActivityTimer;
import app.util.ProductQuery;
import app.util.CameraManager;
import app.util.ClipboardHelper;
import app.util.ResultHandlerFactory;
import app.util.DateFormatter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;

/**
 * This fragment opens the camera for barcode scanning, draws a viewfinder to help the user
 * place the barcode, and opens an activity for the decoded result.
 */
public class FragmentScanner extends Fragment implements
		SurfaceHolder.Callback, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private static final Collection<ResultMetadataType> METADATA_TYPES = EnumSet.of(
			ResultMetadataType.ISSUE_NUMBER,
			ResultMetadataType.SUGGESTED_PRICE,
			ResultMetadataType.ERROR_CORRECTION_LEVEL,
			ResultMetadataType.POSSIBLE_COUNTRY);

	@BindView(R.id.status_view)
	TextView statusView;

	@BindView(R.id.viewfinder_view)
	ViewfinderView viewfinderView;
	/**
	 * Bound from the layout, then replaced by initCamera and onResume with a new SurfaceView
	 * inside preview_view_parent, so this field holds the surface whose callbacks reach this
	 * fragment.
	 */
	@BindView(R.id.preview_view)
	SurfaceView previewView;

	/**
	 * Null whenever no camera preview is driven: onResume, onPause and surfaceDestroyed clear it
	 * and openCamera creates it. Every method here that sends to it checks for null first.
	 */
	private CaptureActivityHandler captureHandler;
	/**
	 * True from surfaceCreated until surfaceDestroyed; onResume uses it to choose between opening
	 * the camera at once and waiting for a new surface.
	 */
	private boolean hasSurface;
	/**
	 * These three values are handed to CaptureActivityHandler when it is created. onResume resets
	 * the formats and the character set to null, and decodeHints is never assigned in this class,
	 * so it stays null.
	 */
	private Collection<BarcodeFormat> decodeFormats;
	private Map<DecodeHintType, ?> decodeHints;
	private String characterSet;
	/**
	 * Created in onCreateView, resumed in onResume, told of each live scan in handleDecodeResult,
	 * and closed 500 ms after onPause.
	 */
	private ActivityTimer activityTimer;


	private IntentSource intentSource; // 인텐트의 종류
	private ProductQuery productQuery; // 검색
	private String sourceUrl;   // 인텐트의 문자열

	private boolean copyToClipboard; // 클립보드에 복사

	// Result kept until the capture handler exists.
	private BarcodeResult pendingResult;

	@BindView(R.id.photo)
    ImageButton photo;
	@BindView(R.id.open)
    ImageButton open;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	        case R.id.open:
    	        // A blink posted by updateFlashToggle is cancelled first, so it cannot flip the
    	        // icon after the user's own toggle.
    	        if (open != null && flashToggler != null) {
        	        open.removeCallbacks(flashToggler);
            	}

            if (cameraManager != null){
                // The return value of toggleTorch picks the icon: true shows icon_lightd and false
                // shows icon_light, each with its matching analytics event.
                if (cameraManager.toggleTorch()) {
						AnalyticsLogger.getInstance(FacebookSdk.getApplicationContext()).logEvent("扫描", "点击", "打开闪光灯");
					open.setImageResource(R.drawable.icon_lightd);

				} else {
						AnalyticsLogger.getInstance(FacebookSdk.getApplicationContext()).logEvent("扫描", "点击", "关闭闪光灯");
					open.setImageResource(R.drawable.icon_light);
				}
            }
            break;
            case R.id.photo:
                final FragmentActivity activity = getActivity();
                final Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The picker starts only when some app handles ACTION_PICK for external images.
                // Because it is started from the activity with request code 111, the picked image
                // goes to the activity's onActivityResult, not this fragment's. Any launch
                // exception is ignored.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    try {
                        activity.startActivityForResult(intent, 111);
                    } catch (Exception e) {

                    }
                }
        }
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);

		// The static flag is only set to true on becoming visible; hiding the fragment leaves it
		// unchanged.
		if (isVisibleToUser) {
			DMiniBrowserApp.adsEnabled = true;
		}
	}

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return captureHandler;
    }

    private CameraManager cameraManager;
    private long lastResetTime = 0;
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    boolean cameraInitialized = false;

    /**
     * Receives the local broadcast registered in onCreateView. cameraInitialized is never reset,
     * so only the first init_camera broadcast rebuilds the preview for this fragment instance.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.fast.barcode.init_camera".equals(intent.getAction()) && !cameraInitialized) {

                cameraInitialized = true;
                initCamera();
            }
        }
    };

    /**
     * Replaces the preview with a new SurfaceView that keeps the old one's layout params, then
     * registers this fragment as its callback so surfaceCreated opens the camera. It does nothing
     * before the view exists or when either view is missing.
     */
    public void initCamera() {
        Log.e("FragmentScanner", "initCamera , " + this);

        View view = getView();
        if (view != null) {

            SurfaceView surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);
            FrameLayout parent = view.findViewById(R.id.preview_view_parent);

            if (surfaceView == null || parent == null) {
                return;
            }

            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();

            parent.removeAllViews();

            previewView = new SurfaceView(parent.getContext());
            parent.addView(previewView, params);

            SurfaceHolder holder = previewView.getHolder();
            if (holder != null) {
                holder.addCallback(this);
            }
        }
    }

	@BindView(R.id.seek_zoom)
	AppCompatSeekBar seekZoom;

	/**
	 * Set at the end of onResume and passed to every result activity as the scanTime extra.
	 */
	long scanStartTime = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_scanner, container, false);
        ButterKnife.bind(this, root);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fast.barcode.init_camera");
        // Registered per view and unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, intentFilter);

        hasSurface = false;
        activityTimer = new ActivityTimer(getActivity());
        // With readAgain false, defaults are written only once, so values the user changed are
        // kept.
        PreferenceManager.setDefaultValues(getActivity(), R.xml.preferences, false);

        open.setOnClickListener(this);
        photo.setOnClickListener(this);

		seekZoom.setOnSeekBarChangeListener(this);

		try {
			WindowManager windowsManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
			Display screen = windowsManager.getDefaultDisplay();
			int screenHeight = screen.getHeight();

			// The bottom panel takes about 11/26 of the screen height minus 105 px. For example, a
			// 2600 px screen gives 2600*11/26 = 1100, so the panel is 995 px.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					(screenHeight * 11) / 26 - 105);

			RelativeLayout parenttBottom = (RelativeLayout) root.findViewById(R.id.parent_bottom);
			param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			parenttBottom.setLayoutParams(param);

		}catch (Exception e){
			// A layout failure is only logged; the inflated root is still returned.
			Log.e("AAA", "onCreateView: "+e.getMessage() );
		}


		return root;
    }

    public void readItemNumber(Intent intent) {
        intent.getIntExtra("ITEM_NUMBER", -1);
    }

	public void resetViewfinder() {
    	viewfinderView.drawViewfinder();
	}

	@Override
    public void onResume() {
        super.onResume();
        Log.e("AAA", "onResume:-------------------------------> " );

        // The previous manager's driver is closed before it is replaced, so the camera is not held
        // by a manager that is no longer referenced.
        if (cameraManager != null) {
            Log.e("释放相机", "onResume");
            cameraManager.closeDriver();
        }

        cameraManager = new CameraManager(getActivity().getApplication());
        viewfinderView.setCameraManager(cameraManager);
        // The old handler belonged to the old camera, so it is dropped and openCamera builds a new
        // one.
        captureHandler = null;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // When preferences_orientation is on (the default), the current rotation is locked in;
        // otherwise the screen follows the sensor in landscape only.
        if (prefs.getBoolean("preferences_orientation", true)) {
            getActivity().setRequestedOrientation(getScreenOrientation());
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        activityTimer.onResume();

        Intent intent = getActivity().getIntent();

        // Copying needs the preference on (default true) and the activity intent not to set
        // SAVE_HISTORY to false. A null intent or a missing extra counts as allowed.
        copyToClipboard = prefs.getBoolean("preferences_copy_to_clipboard", true) &&
                (intent == null || intent.getBooleanExtra("SAVE_HISTORY", true));

        // Each resume starts as a plain scan with no caller, source URL or product query.
        intentSource = IntentSource.NONE;
        sourceUrl = null;
        productQuery = null;
        decodeFormats = null;
        characterSet = null;


        // 미리보기 화면을 담당을 하는 SurfaceHolder다.
        SurfaceHolder surfaceHolder = previewView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            openCamera(surfaceHolder);
            Log.e("初始化相机", "onResume");
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            ViewGroup.LayoutParams params = previewView.getLayoutParams();
            View view = getView();
            if (view != null) {
                FrameLayout parent = view.findViewById(R.id.preview_view_parent);
                // If the parent is missing, the method returns here and scanStartTime keeps its
                // previous value.
                if (parent == null) {
                    return;
                }
                parent.removeAllViews();

                previewView = new SurfaceView(parent.getContext());
                parent.addView(previewView, params);

                SurfaceHolder holder = previewView.getHolder();
                if (holder != null) {
                    holder.addCallback(this);
                }
            }
        }

        // Marks the start of this scan session for the scanTime extra.
        scanStartTime = Calendar.getInstance().getTimeInMillis();
    }

    // Returns the requested orientation that matches the current display rotation.
    private int getScreenOrientation() {
        // Maps rotation to a fixed orientation within the current configuration. For example, in
        // landscape, ROTATION_270 gives REVERSE_LANDSCAPE; in portrait, ROTATION_90 gives
        // REVERSE_PORTRAIT.
        int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
        int orientation;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switch (rotation) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
            }
        }
        return orientation;
    }


    // 카메라 오픈
    private void openCamera(SurfaceHolder surfaceHolder) {
        // A surface is required; a null holder throws instead of being ignored.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager == null) {
            return;
        }
        // Both surfaceCreated and onResume can reach this method, and the isOpen check keeps the
        // driver from being opened twice.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            Log.e("初始化相机", "相机已经初始化成功");
            if (seekZoom != null) {
                // Resetting the bar reaches onProgressChanged when the bar had moved, so
                // setZoom(0) also returns the camera zoom to 0.
                seekZoom.setProgress(0);
            }

            // Creating the handler starts the preview, which can also throw a RuntimeException.
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
            }
            // With null arguments nothing new is queued; this only flushes a kept pendingResult to
            // the new handler.
            sendDecodeSucceeded(null, null);
        } catch (IOException ioe) {
            // Each catch closes the driver so a failed open does not keep the camera.
            // captureHandler may remain null, and senders then skip their messages.
            Log.w("异常1", ioe);
            Log.e("释放相机", "异常1");
            cameraManager.closeDriver();

            ioe.printStackTrace();
            Log.e("异常1", "printStackTrace后");
        } catch (RuntimeException e) {
            Log.e("异常2", "Unexpected error initializing camera", e);
            Log.e("释放相机", "异常2");
            cameraManager.closeDriver();
            e.printStackTrace();
            Log.e("异常2", "printStackTrace后");
        } catch (Exception e) {
            Log.e("异常3", e.toString());
            Log.e("释放相机", "异常3");
            cameraManager.closeDriver();
            e.printStackTrace();
            Log.e("异常3", "printStackTrace后");
        }
    }

	// Sends the given or pending result to the capture handler, or keeps it until the handler exists.
	private void sendDecodeSucceeded(Bitmap bitmap, BarcodeResult result) {
		// With no handler, the argument replaces pendingResult, so a call with null clears a kept
		// result. With a handler, a non-null argument wins over the kept one, at most one
		// decode_succeeded message is sent, and pendingResult is always cleared.
		if (captureHandler == null) {
			pendingResult = result;
		} else {
			if (result != null) {
				pendingResult = result;
			}
			if (pendingResult != null) {
				Message message = Message.obtain(captureHandler, R.id.decode_succeeded, pendingResult);
				captureHandler.sendMessage(message);
			}
			pendingResult = null;
		}
	}

	public void handleDecodeResult(final BarcodeResult barcodeResult, Bitmap barcodeImage, float scaleFactor) {
		final ResultHandler resultHandler = ResultHandlerFactory.makeResultHandler(getActivity(), barcodeResult);
		// A non-null image marks a live camera scan. Only then is the timer refreshed, the result
		// points drawn and bulk mode considered; a null image goes through the same routing
		// without these steps.
		final boolean fromLiveScan = (barcodeImage != null);

		if (fromLiveScan) {
			// This is from a live scan.

			activityTimer.onActivity();
			drawResultPoints(barcodeImage, scaleFactor, barcodeResult);
		}

		switch (intentSource) {
		case NATIVE_APP_INTENT:
		case PRODUCT_SEARCH_LINK:
			handleDecodeExternally(barcodeResult, resultHandler, barcodeImage);
			break;
		case ZXING_LINK:
			// A ZXING_LINK result goes back to the caller only while a product query is active;
			// otherwise it is shown locally.
			if (productQuery != null && productQuery.isActive()) {
				handleDecodeExternally(barcodeResult, resultHandler, barcodeImage);
			} else {
				launchResultActivity(barcodeResult, resultHandler, barcodeImage);
			}
			break;
		case NONE:
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
			// In bulk mode, a live scan shows a short toast with the text and restarts the preview
			// after 1000 ms instead of leaving the screen.
			if (fromLiveScan && prefs.getBoolean("preferences_bulk_mode", false)) {
				Toast.makeText(
						getActivity(),
						getResources().getString(R.string.msg_bulk_mode_scanned) + " (" + barcodeResult.getText()
								+ ')',
						Toast.LENGTH_SHORT).show();
				restartPreviewDelayed(1000);
			} else {
				launchResultActivity(barcodeResult, resultHandler, barcodeImage);
			}
			break;
		}
	}

	public void restartPreviewDelayed(long delayMS) {
		// Without a handler, no restart is scheduled.
		if (captureHandler != null) {
			captureHandler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
		}
	}

	private void copyResultIfAllowed(ResultHandler resultHandler) {
		// Contents the handler marks as secure are never copied, whatever the preference says.
		if (copyToClipboard && !resultHandler.areContentsSecure()) {
			ClipboardHelper.copyToClipboard(resultHandler.getDisplayContents(), getActivity());
		}
	}

	/**
	 * Superimpose a line for 1D or dots for 2D to highlight the key features of the barcode.
	 * 
	 * @param barcode
	 *            A bitmap of the captured image.
	 * @param scaleFactor
	 *            amount by which thumbnail was scaled
	 * @param rawResult
	 *            The decoded results which contains the points to draw.
	 */
	private void drawResultPoints(Bitmap barcode, float scaleFactor, BarcodeResult rawResult) {
		// Two points give a 4 px line. Four points on UPC_A or EAN_13 give two lines drawn with
		// the paint's default stroke width. Any other count draws each non-null point as a 10 px
		// dot. Coordinates are scaled, so (100,50) at scale 0.5 lands at (50,25). new Canvas needs
		// a mutable bitmap.
		PointBase[] points = rawResult.getResultPoints();
		if (points != null && points.length > 0) {
			Canvas canvas = new Canvas(barcode);
			Paint paint = new Paint();
			paint.setColor(getResources().getColor(R.color.result_points));
			if (points.length == 2) {
				paint.setStrokeWidth(4.0f);
				drawSegment(canvas, paint, points[0], points[1], scaleFactor);
			} else if (points.length == 4
					&& (rawResult.getBarcodeFormat() == BarcodeFormat.UPC_A || rawResult.getBarcodeFormat() == BarcodeFormat.EAN_13)) {
				// Hacky special case -- draw two lines, for the barcode and metadata
				drawSegment(canvas, paint, points[0], points[1], scaleFactor);
				drawSegment(canvas, paint, points[2], points[3], scaleFactor);
			} else {
				paint.setStrokeWidth(10.0f);
				for (PointBase point : points) {
					if (point != null) {
						canvas.drawPoint(scaleFactor * point.getX(), scaleFactor * point.getY(), paint);
					}
				}
			}
		}
	}

	private static void drawSegment(Canvas canvas, Paint paint, PointBase a, PointBase b,
			float scaleFactor) {
		// A segment with a null end is skipped silently.
		if (a != null && b != null) {
			canvas.drawLine(scaleFactor * a.getX(), scaleFactor * a.getY(), scaleFactor * b.getX(),
					scaleFactor * b.getY(), paint);
		}
	}

	// Put up our own UI for how to handle the decoded contents.

	/**
	 * Opens the activity that shows the scanned result; lotto results go to LottoActivity.
	 */
	private void launchResultActivity(BarcodeResult rawResult, ResultHandler resultHandler,
			Bitmap barcode) {
		// The clipboard copy happens before the auto-open check, so it also applies when no
		// activity is opened.
		copyResultIfAllowed(resultHandler);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		Integer buttonId = resultHandler.getDefaultButtonID();
		// When auto-open is on and the handler has a default button, that button's action replaces
		// opening any result screen.
		if (buttonId != null && prefs.getBoolean("preferences_auto_open_web", false)) {
			resultHandler.handleButtonPress(resultHandler.getDefaultButtonID());
			return;
		}



		// A null or empty converted string never matches, so only non-empty text containing either
		// lottery domain goes to LottoActivity.
		String result = convertToGB2312(rawResult.toString());
		boolean insertResult = false;
		if(result!=null&&!result.equals("")){
			if(result.contains("645lotto.net") || result.contains("nlotto.co.kr")){
				insertResult = true;
			}
		}

		// Format, type and date are computed once and put into the same extras on every branch.
		String format = rawResult.getBarcodeFormat().toString();
		String type = resultHandler.getType().toString();
		String date = DateFormatter.formatDate(rawResult.getTimestamp());
		Log.e("AAA", "handleDecodeInternally: "+date+"  result------->"+result);

		// Any exception while starting LottoActivity ends the method silently.
		if(insertResult){
			try {
				Intent i = new Intent(getActivity(), LottoActivity.class);
                i.putExtra("scanTime",scanStartTime);
				i.putExtra("isInsert", "insert");
				i.putExtra("result", result);
				i.putExtra("format", format);
				i.putExtra("type", type);
				i.putExtra("date", date);

				startActivity(i);

			} catch (Exception e) {
				return;
			}
		}else {
			// The else branch converts the text again and reads the type again; the values match
			// those computed above.
			result = convertToGB2312(rawResult.toString());
			String type1 = resultHandler.getType().toString();
			Intent i = new Intent();
            i.putExtra("scanTime",scanStartTime);
			i.putExtra("isInsert", "insert");
			i.putExtra("result", result);
			i.putExtra("format", format);
			i.putExtra("type", type1);
			i.putExtra("date", date);

            // Routing uses the type's string name: URI, WIFI, TEL, SMS and PRODUCT each have their
            // own activity, five more types share ResultActivity, and anything else opens
            // TextActivity. Each target is named explicitly inside this app's package.
            switch(type1){
                case "URI":
                    i.setClassName(getContext().getPackageName(), WebActivity.class.getCanonicalName());
                    startActivity(i);
                    return;
                case "WIFI":
                    i.setClassName(getContext().getPackageName(), WifiActivity.class.getCanonicalName());
                    startActivity(i);
                    return;
                case "TEL":
                    i.setClassName(getContext().getPackageName(), PhoneActivity.class.getCanonicalName());
                    startActivity(i);
                    return;
                case "SMS":
                    i.setClassName(getContext().getPackageName(), SMSActivity.class.getCanonicalName());
                    startActivity(i);
                    return;
                case "PRODUCT":
                    i.setClassName(getContext().getPackageName(), ProducttionActivity.class.getCanonicalName());
                    startActivity(i);
                    return;
                case "GEO": case "CALENDAR": case "EMAIL_ADDRESS": case "ADDRESSBOOK": case "ISBN":
                    i.setClassName(getContext().getPackageName(), ResultActivity.class.getCanonicalName());
                    startActivity(i);
                    return;

                default:
                    i.setClassName(getContext().getPackageName(), TextActivity.class.getCanonicalName());
                    startActivity(i);
                    return;
            }

		}
	}

	/**
	 * Re-decodes text that fits in ISO-8859-1 as GB2312; other text is returned unchanged.
	 */
	private static String convertToGB2312(String gbString) {
		// If every character fits ISO-8859-1, the text is taken as raw bytes and decoded as
		// GB2312, which rebuilds Chinese text that was read one byte per character; plain ASCII
		// comes back unchanged. Text with characters outside ISO-8859-1 is returned as is. An
		// UnsupportedEncodingException makes the result the empty string.
		String ret = "";
		try {
			if (Charset.forName("ISO-8859-1").newEncoder().canEncode(gbString)) {
				ret = new String(gbString.getBytes("ISO-8859-1"), "GB2312");
			}else {
				ret = gbString;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Hands the result back to the caller that started the scan.
	 */
	private void handleDecodeExternally(BarcodeResult rawResult, ResultHandler resultHandler,
			Bitmap barcode) {

		if (barcode != null) {
			// On a live scan, the captured frame is drawn onto the viewfinder.
			viewfinderView.drawResultBitmap(barcode);
		}

		if (copyToClipboard && !resultHandler.areContentsSecure()) {
			ClipboardHelper.copyToClipboard(resultHandler.getDisplayContents(), getActivity());
		}

		if (intentSource == IntentSource.NATIVE_APP_INTENT) {

			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			// The text and format are always set. Raw bytes, the UPC/EAN extension, orientation
			// and error correction level are added only when present and non-empty.
			intent.putExtra("SCAN_RESULT", rawResult.toString());
			intent.putExtra("SCAN_RESULT_FORMAT", rawResult.getBarcodeFormat().toString());
			byte[] rawBytes = rawResult.getRawBytes();
			if (rawBytes != null && rawBytes.length > 0) {
				intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
			}
			Map<ResultMetadataType, ?> metadata = rawResult.getResultMetadata();
			if (metadata != null) {
				if (metadata.containsKey(ResultMetadataType.UPC_EAN_EXTENSION)) {
					intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata
							.get(ResultMetadataType.UPC_EAN_EXTENSION).toString());
				}
				Number orientation = (Number) metadata.get(ResultMetadataType.ORIENTATION);
				if (orientation != null) {
					intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
				}
				String ecLevel = (String) metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
				if (ecLevel != null) {
					intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel);
				}
				@SuppressWarnings("unchecked")
				Iterable<byte[]> byteFSegments = (Iterable<byte[]>) metadata.get(ResultMetadataType.BYTE_SEGMENTS);
				if (byteFSegments != null) {
					// Byte segments get numbered keys starting at 0, so three segments become
					// SCAN_RESULT_BYTE_SEGMENTS_0 through _2.
					int i = 0;
					for (byte[] byteSegment : byteFSegments) {
						intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + i, byteSegment);
						i++;
					}
				}
			}

			try {
				// The reply intent goes to the capture handler 100 ms later as a
				// return_scan_result message.
				sendMessageToDecoder(R.id.return_scan_result, intent,  100);
			} catch (Exception e) {
				Log.e("对焦", "对焦异常1" + e.toString());
				e.printStackTrace();
			}

		} else if (intentSource == IntentSource.PRODUCT_SEARCH_LINK) {

			// Reformulate the URL which triggered us into a query.
			int end = sourceUrl.lastIndexOf("/scan");
			// The text from the last "/scan" onward is dropped, and the query
			// q=contents&source=zxing is appended; for example, a source of base + "/scan" becomes
			// base + "?q=123&source=zxing".
			String replyURL = sourceUrl.substring(0, end) + "?q=" + resultHandler.getDisplayContents()
					+ "&source=zxing";
			try {
				sendMessageToDecoder(R.id.launch_product_query, replyURL, 100);
			} catch (Exception e) {
				Log.e("对焦", "对焦异常2" + e.toString());
				e.printStackTrace();
			}

		} else if (intentSource == IntentSource.ZXING_LINK) {

			if (productQuery != null && productQuery.isActive()) {
				String url = productQuery.buildReplyUrl(rawResult, resultHandler);
				// The query is cleared after building its reply URL, so it is answered only once.
				productQuery = null;

				try {
					sendMessageToDecoder(R.id.launch_product_query, url, 100);
				} catch (Exception e) {
					Log.e("对焦", "对焦异常3" + e.toString());
					e.printStackTrace();
				}

			}

		}

	}

	private void sendMessageToDecoder(int type, Object obj, long delayMs) {
		// Messages are dropped when no handler exists. A positive delay schedules the message;
		// zero or a negative delay sends it at once.
		if (captureHandler != null) {
			Message message = Message.obtain(captureHandler, type, obj);
			if (delayMs > 0L) {
				captureHandler.sendMessageDelayed(message, delayMs);
			} else {
				captureHandler.sendMessage(message);
			}
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (captureHandler != null) {
            // The handler quits before the driver closes, so no decode work runs against a closed
            // camera.
            captureHandler.quitSynchronously();
            captureHandler = null;
        }

        // The timer is closed 500 ms later on this thread's looper, not right away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activityTimer.close();
            }
        }, 500);

        // cameraManager is always assigned in onResume, which precedes onPause.
        cameraManager.closeDriver();

        Log.e("释放相机", "onPause");
        // Without a surface, the callback added in onResume or initCamera is removed so a late
        // surfaceCreated does not open the camera while paused.
        if (!hasSurface) {
            SurfaceHolder surfaceHolder = previewView.getHolder();
            surfaceHolder.removeCallback(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("surfaceCreated", "执行");
        // The hasSurface guard keeps a repeated callback from opening the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
            Log.e("初始化相机", "surfaceCreated");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // As in onPause: the handler goes with the camera it drives, so a camera opened on a new
        // surface gets a new one that starts its preview and decoding.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        cameraManager.closeDriver();
        Log.e("释放相机", "surfaceDestroyed");
        // Cleared so the next onResume builds a fresh SurfaceView and waits for surfaceCreated.
        hasSurface = false;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A pending blink is cancelled, and the receiver from onCreateView is unregistered, with
		// failures only printed.
		if (open != null && flashToggler != null)
			open.removeCallbacks(flashToggler);

		try {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tracks which icon the blink shows next, not whether the torch is lit.
	 */
	private boolean flashOn = false;

	/**
	 * Each post flips the icon once and flips flashOn; it does not post itself again.
	 */
	Runnable flashToggler = new Runnable() {
		@Override
		public void run() {


            if (flashOn) {
                if (open != null) {
                    open.setImageResource(R.drawable.icon_light);
                }
            } else {
                if (open != null) {
                    open.setImageResource(R.drawable.icon_lightd);
                }
            }

			flashOn = !flashOn;
		}
	};

	@Override public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
    	// The listener runs for user drags and for programmatic changes such as the reset in
    	// openCamera.
    	setZoom(i);
	}

	@Override public void onStartTrackingTouch(SeekBar seekBar) {
    	// Autofocus is paused while the user drags the zoom bar and restarted in
    	// onStopTrackingTouch.
    	if (cameraManager != null) {
    		cameraManager.stopAutoFocus();
		}

	}

	@Override public void onStopTrackingTouch(SeekBar seekBar) {
		if (cameraManager != null) {
			cameraManager.startAutoFocus();
		}
	}

	public void setZoom(int progress) {
		try {
			Camera cameraDevice = getCameraManager().getCamera();
			if (cameraDevice != null) {
				Camera.Parameters params = cameraDevice.getParameters();
				int max = params.getMaxZoom();
				int current = params.getZoom();

				// Progress is used in steps of 10, and each step is worth (max - 10) / 10 zoom
				// levels. For example, with max 30 each step is 2, so progress 55 gives 5 * 2 =
				// 10.
				int uint = (max - 10 )/ 10;

				int zoom = ((progress / 10) * uint);
				// Parameters are written only when zoom is supported and the level would change.
				// Any exception, such as a missing camera, is ignored.
				if (params.isZoomSupported() && current != zoom) {
					params.setZoom(zoom);
					cameraDevice.setParameters(params);
				}
			}
		}catch (Exception e){}
	}

    public void updateFlashToggle(boolean enable) {
        // Enabling schedules one icon blink 400 ms later, but only when the torch is off.
        // Disabling cancels a pending blink and sets the icon to match the torch's current state.
        if (enable) {
			if (cameraManager != null && !cameraManager.isTorchOn()) {

				if (open != null && flashToggler != null)
					open.postDelayed(flashToggler, 400);
			}

        } else {

			if (open != null && flashToggler != null)
				open.removeCallbacks(flashToggler);
            if (cameraManager != null) {
                if (cameraManager.isTorchOn()) {
					if (open != null) {
						open.setImageResource(R.drawable.icon_lightd);
					}
                } else {
                	if (open != null) {
						open.setImageResource(R.drawable.icon_light);
					}
                }

            }
        }
    }
}
