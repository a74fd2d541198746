/*
 * Static helpers for a browser app: dp and px conversion, URL checks and normalising, day checks,
 * screen and WebView capture, drawable tinting, asset and file I/O, size labels, site icon lookup,
 * file-name extraction, weather and temperature display, and finding or changing the default
 * browser. The methods read and write no shared fields, so they can be called in any order. Many
 * of them catch their own exceptions, print the stack trace and return a fallback such as null,
 * "", 0 or false. extractFileName falls back to md5 when the URL yields no name, and
 * getRemoteFileSize and getFileSizeLabel both format sizes through getDataSize.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.tools.dminibrowser.R;
import com.tools.dminibrowser.ui.fragment.AgentWebFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.util.Calendar.DAY_OF_MONTH;
import static java.util.Calendar.HOUR_OF_DAY;
import static java.util.Calendar.MILLISECOND;
import static java.util.Calendar.MINUTE;
import static java.util.Calendar.SECOND;

public class BrowserUtils {

    private static int[] intBuffer = null;

    /**
     * Multiplies by the display density and adds 0.5 before the int cast, so the result rounds to
     * nearest; at density 2.75, 10dp gives 27.5 + 0.5, which becomes 28px.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Inverse of dpToPx with the same round-half-up step: 28px at density 2.75 is 10.18 + 0.5,
     * which is cast to 10dp.
     */
    public static int pxToDp(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Returns false for null; otherwise the whole trimmed string must match the pattern, not just
     * part of it.
     */
    public static boolean isHttpUrl(String url) {
        if (null == url) {
            return false;
        }
        String xurl = "(((https|http)?://)?([a-z0-9]+[.])|(www.))"
                + "\\w+[.|\\/]([a-z0-9]{0,})?[[.]([a-z0-9]{0,})]+((/[\\S&&[^,;\u4E00-\u9FA5]]+)+)?"
                + "([.][a-z0-9]{0,}+|/?)";
        Pattern pat = Pattern.compile(xurl.trim());
        Matcher mat = pat.matcher(url.trim());
        return mat.matches();
    }

    public static String prependHttps(String url) {
        if (url != null && !url.contains("http") && !url.contains("https")){
            url = "https://" + url;
        }
        return url;
    }

    public static String addWwwPrefix(String url) {
        int host = url != null && url.contains("://") ? url.indexOf("://") + 3 : 0;
        if (url != null && !url.contains("www.") &&
                !url.contains("m.") && !url.contains("mobile.")) {
            if (!url.endsWith("/"))
                url = url.substring(0, host) + "www." + url.substring(host) + "/";
            else
                url = url.substring(0, host) + "www." + url.substring(host);
        } else if (url != null && (url.contains("m.") || url.contains("mobile.")) && !url.endsWith("/")) {
            url = url + "/";
        }
        return url;
    }

    /**
     * format long date
     *
     * @param format
     *            format pattern
     * @return formatted date
     */
    public static String formatDate(String format, long date) {
        // Uses the default locale and time zone; returns "" when formatting throws.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String formattedDate = "";
        try {
            formattedDate = sdf.format(new Date(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Clears today's time fields to get local midnight, steps back one day, then clears the same
     * fields on the given instant; the instant is yesterday when both midnights are equal, so
     * 23:59 yesterday matches and 00:00 today does not.
     */
    public static boolean isYesterday(long time) {
        Calendar date = Calendar.getInstance();
        clearTimeFields(date, HOUR_OF_DAY, MINUTE, SECOND, MILLISECOND);
        date.add(DAY_OF_MONTH, -1);
        long yesterdayTime = date.getTimeInMillis();
        date.setTimeInMillis(time);
        clearTimeFields(date, HOUR_OF_DAY, MINUTE, SECOND, MILLISECOND);
        return yesterdayTime == date.getTimeInMillis();
    }

    /**
     * Same comparison as isYesterday with a zero-day offset, so any instant from local midnight up
     * to the next midnight counts as today.
     */
    public static boolean isToday(long time) {
        Calendar date = Calendar.getInstance();
        clearTimeFields(date, HOUR_OF_DAY, MINUTE, SECOND, MILLISECOND);
        date.add(DAY_OF_MONTH, 0);
        long todayTime = date.getTimeInMillis();
        date.setTimeInMillis(time);
        clearTimeFields(date, HOUR_OF_DAY, MINUTE, SECOND, MILLISECOND);
        return todayTime == date.getTimeInMillis();
    }

    /**
     * Sets each listed Calendar field to 0; clearing HOUR_OF_DAY rather than HOUR gives midnight
     * in 24-hour terms.
     */
    private static void clearTimeFields(Calendar date, int... fields) {
        for (int field : fields) {
            date.set(field, 0);
        }
    }

    /**
     * Copies the decor view's drawing cache and crops off the status bar: frame.top is the height
     * above the visible frame, so on a 1080x1920 screen with top 63 the bitmap is 1080x1857, taken
     * from y 63. Returns null if cropping throws, for example when no cache could be built.
     */
    public static Bitmap captureScreen(Activity mContext) {

        View view = mContext.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b = null;

        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        WindowManager windowManage = mContext.getWindowManager();
        Display display = windowManage.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        try {
            b = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeight, width, height
                    - statusBarHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Releases the cache, so the crop must already have been made.
        view.destroyDrawingCache();
        return b;
    }

    @SuppressWarnings("deprecation")
    public static Bitmap captureWebView(AgentWebFragment agentWebFragment) {
        // A missing fragment, AgentWeb, creator or WebView yields null instead of a capture.
        if (agentWebFragment == null || agentWebFragment.getAgentWeb() == null ||
                agentWebFragment.getAgentWeb().getWebCreator() == null ||
                agentWebFragment.getAgentWeb().getWebCreator().get() == null){
            return null;
        }
        final WebView webView = agentWebFragment.getAgentWeb().getWebCreator().get();

        Bitmap bitmap = null;
        try {
            webView.requestFocusFromTouch();
            webView.setDrawingCacheEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later this lets the WebView draw the whole document rather than
                // only its visible part.
                WebView.enableSlowWholeDocumentDraw();
            }
            // Destroying before building forces a fresh cache, so the bitmap reflects the current
            // page rather than an earlier capture.
            webView.destroyDrawingCache();
            webView.buildDrawingCache();
            // The returned bitmap is the view's own drawing cache; it stays null if any step
            // throws.
            bitmap = webView.getDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * @param context the context for convenience
     * @param imageView the imageview object to be set tint
     */
    @SuppressLint("RestrictedApi")
    public static void setTintFromResource(Context context, ImageView imageView, int srcRes, int tintId) {
        // tintId is a color resource resolved through ContextCompat.getColor, and
        // DrawableCompat.wrap lets the tint apply on older platform versions too; any failure,
        // such as an unknown resource, is printed and leaves the ImageView unchanged.
        try{
            Drawable icon = ContextCompat.getDrawable(context, srcRes);
            icon = DrawableCompat.wrap(icon);
            int tintColor = ContextCompat.getColor(context, tintId);
            DrawableCompat.setTint(icon, tintColor);
            imageView.setImageDrawable(icon);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Same as setTintFromResource, but takes an already resolved ARGB color, so no resource lookup
     * happens for the tint.
     */
    @SuppressLint("RestrictedApi")
    public static void setTintColor(Context context, ImageView imageView, int srcRes, int tintColor) {
        try{
            Drawable icon = ContextCompat.getDrawable(context, srcRes);
            icon = DrawableCompat.wrap(icon);
            DrawableCompat.setTint(icon, tintColor);
            imageView.setImageDrawable(icon);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Joins the asset's lines without separators, since readLine strips line breaks, so "a\nb"
     * becomes "ab"; returns null when the asset cannot be opened or read, and closes the reader in
     * either case.
     */
    public static String readAssetFile(Context context, String fileName) {
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            String result = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Formats the server's Content-Length through getDataSize, so an unknown length of -1 becomes
     * "-1B"; any failure leaves the result as "", and the connection is disconnected in every
     * case.
     */
    public static String getRemoteFileSize(String remotePath) {
        String size = "";
        HttpURLConnection urlConnection = null;
        DecimalFormat df = new DecimalFormat("#0.00");
        try {
            URL url = new URL(remotePath);
            urlConnection = (HttpURLConnection) url.openConnection();
            long length = (long) urlConnection.getContentLength();
            size = getDataSize(length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return size;
    }

    /**
     * True only when PackageManager can read package information from the archive at filePath; a
     * null result or any exception gives false.
     */
    public static boolean isValidApk(Context context, String filePath) {
        try {
            PackageManager _pm = context.getPackageManager();
            /** the PackageInfo for apk */
            PackageInfo _pif = _pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            if (_pif != null)
                return true;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Picks the largest unit whose bound the length is below and formats with two decimals: 1536
     * is 1.5 KB, shown as "1.50KB", 5242880 gives "5.00MB", and values under 1024, negatives
     * included, print as whole bytes such as "512B". Lengths of 1024 GB or more return "".
     */
    public static String getDataSize(long length) {
        DecimalFormat df = new DecimalFormat("####.00");
        String size = "";
        if (length < 1024) {
            size = length + "B";
        } else if (length < 1024 * 1024) {
            size = df.format(length / 1024f) + "KB";
        } else if (length < 1024 * 1024 * 1024) {
            size = df.format(length / 1024f / 1024f) + "MB";
        } else if (length < 1024l * 1024 * 1024 * 1024) {
            size = df.format(length / 1024f / 1024f / 1024f) + "GB";
        }
        return size;
    }

    /**
     * get a file's size with string label
     * @param path filepath
     * @return label
     */
    public static String getFileSizeLabel(String path) {
        // Gives the same size twice around a slash, e.g. "1.50KB/1.50KB", and "" when the path is
        // missing or is a directory.
        String label = "";
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            String fileS = getDataSize(file.length());
            label = fileS + "/" + fileS;
        }
        return label;
    }

    public static void deleteFileIfExists(String filePath) {
        File file = new File(filePath);
        // Only a regular file is removed; a directory is left in place.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    public static void deleteAll(File file) {
        // A plain file or an empty directory is deleted directly; a directory with entries has its
        // children removed depth-first.
        if (file.isFile() || (file.list().length == 0)) {
            file.delete();
        } else {
            // 递规的方式删除文件夹
            File[] files = file.listFiles();// 声明目录下所有的文件 files[];
            for (int i = 0; i < files.length; i++) {
                deleteAll(files[i]);// 把每个文件用这个方法进行迭代
                files[i].delete();// 删除文件
            }
        }
    }

    @SuppressWarnings("rawtypes")
    public static void collapseStatusBar(Context context) {

        try {
            // Looks up the status bar service by its string name and calls its hidden collapse
            // method through reflection: API 16 and below name it "collapse", later versions
            // "collapsePanels". A failure is printed and nothing else happens.
            Object statusBarManager = context.getSystemService("statusbar");
            Method collapse;
            if (Build.VERSION.SDK_INT <= 16) {
                collapse = statusBarManager.getClass().getMethod("collapse");
            } else {
                collapse = statusBarManager.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarManager);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    public static String randomNumberString() {
        Random random = new Random();
        // nextInt(3) yields 0 to 2, so the result is "2", "3" or "4".
        int randomNum = random.nextInt(3) + 2;
        return "" + randomNum;
    }

    public static int countCommas(String data) {
        int counts = 0;
        // Null and empty input give 0 before the scan; "a,b,c" gives 2.
        if (TextUtils.isEmpty(data)){
            return 0;
        }
        try{
            // count commas
            for (int i = 0; i < data.length(); i++) {
                if (data.charAt(i) == ',') {
                    counts++;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return counts;
    }

    public static int getSiteIconRes(String url) {
        int iconRes = -1;
        if (url.contains("facebook.com")) {
            iconRes = R.mipmap.facebook_square;
        } else if (url.contains("youtube.com")) {
            iconRes = R.mipmap.youtube_square;
        } else if (url.contains("amazon.com")) {
            iconRes = R.mipmap.amazon_square;
        } else if (url.contains("mail.google.com")
                || url.contains("accounts.google.com/ServiceLogin?service=mail")) {
            iconRes = R.mipmap.gmail_square;
        } else if (url.contains("www.google.com")) {
            iconRes = R.mipmap.google_square;
        } else if (url.contains("bing.com")) {
            iconRes = R.mipmap.bing_jsoup;
        } else if (url.contains("wikipedia.org")) {
            iconRes = R.mipmap.wikipedia_jsoup;
        } else if (url.contains("yahoo.com")) {
            iconRes = R.mipmap.yahoo_jsoup;
        } else if (url.contains("reddit.com")) {
            iconRes = R.mipmap.reddit_jsoup;
        } else if (url.contains("twitter.com")) {
            iconRes = R.mipmap.twitter_jsoup;
        } else if (url.contains("live.com")) {
            iconRes = R.mipmap.live_jsoup;
        } else if (url.contains("instagram.com")) {
            iconRes = R.mipmap.instagram_jsoup;
        } else if (url.contains("linkedin.com")) {
            iconRes = R.mipmap.linkedin_jsoup;
        } else if (url.contains("ebay.com") || url.contains("ebay.com")) {
            iconRes = R.mipmap.ebay_jsoup;
        } else if (url.contains("vk.com")) {
            iconRes = R.mipmap.vk;
        } else if (url.contains("netflix.com")) {
            iconRes = R.mipmap.netflix;
        } else if (url.contains("booking.com")) {
            iconRes = R.mipmap.booking;
        } else if (url.contains("twitch.tv")) {
            iconRes = R.mipmap.twitch;
        } else if (url.contains("aliexpress.com")) {
            iconRes = R.mipmap.aliexpress;
        } else if (url.contains("imgur.com")) {
            iconRes = R.mipmap.imgur;
        } else if (url.contains("ok.ru")) {
            iconRes = R.mipmap.ok_ru;
        } else if (url.contains("microsoft.com")) {
            iconRes = R.mipmap.microsoft;
        } else if (url.contains("wordpress.com")) {
            iconRes = R.mipmap.wordpress;
        } else if (url.contains("office.com")) {
            iconRes = R.mipmap.microsoft;
        }
        return iconRes;
    }

    public static String extractFileName(String url) {

        String str = "";
        try {
            if (!TextUtils.isEmpty(url) && url.contains("filename") && !url.endsWith("filename")) {
                str = url.substring(url.indexOf("filename"));

                if (str.contains("=")) {
                    str = str.replace("filename=", "");
                } else {
                    str = str.replace("filename", "");
                }
            }

            if (TextUtils.isEmpty(str) && !TextUtils.isEmpty(url) && !url.endsWith("/")) {
                int i = url.lastIndexOf("/");

                if (i != -1) {
                    str = url.substring(i + 1);
                }
                if (str.contains("?")) {
                    str = str.substring(0, str.indexOf("?"));
                }
            }
            // For a URL ending in an image extension, a name longer than 16 characters keeps only
            // its last 16.
            if (!TextUtils.isEmpty(url) && (url.endsWith(".jpg") || (url.endsWith(".jpeg")) || url.endsWith(".png")
                    || (url.endsWith(".jpeg")) || (url.endsWith(".gif") || (url.endsWith(".bmp")
                    || (url.endsWith(".wbmp"))))) && str.length() > 16) {
                str = str.substring(str.length() - 16, str.length());
            }

            // When no name was found, the md5 hex of the URL is used; a null URL makes md5 return
            // "", so the result is "".
            if (TextUtils.isEmpty(str)) {
                str = md5(url);
            }

            // Caps every name at its last 20 characters, which keeps the end of the name where the
            // extension sits.
            if (str.length() > 20) {
                str = str.substring(str.length() - 20, str.length());
            }

            // Quotes are removed after the cap, so a quoted name can end up shorter than 20
            // characters.
            if (str != null && (str.startsWith("\"") || str.endsWith("\""))) {
                str = str.replace("\"", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Returns the digest as an unpadded hex number of 1 to 32 characters, since
     * BigInteger.toString drops leading zeros; "" when hashing fails, for example on null input.
     */
    static String md5(String string) {
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes());
            BigInteger hash = new BigInteger(1, md.digest());
            md5 = hash.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return md5;
    }

    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        try {
            // Reads the hidden status_bar_height dimension id by reflection and converts it to
            // pixels; returns 0 if the class, field or resource cannot be reached.
            Class<?> _class = Class.forName("com.android.internal.R$dimen");
            Object _object = _class.newInstance();
            int _id = (Integer) _class.getField("status_bar_height").get(_object);
            statusHeight = context.getResources().getDimensionPixelSize(_id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusHeight;
    }


    /**
     * 获取ConnectivityManager
     */
    private static ConnectivityManager getConnectivityManager(Context context) {
        // Looks the service up on the application context rather than on the caller's context.
        return (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 判断网络是否连接
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager mConnectivityManager = getConnectivityManager(context);
        // False when there is no active network or it is not available.
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        return mNetworkInfo != null && mNetworkInfo.isAvailable();
    }

    public static Bitmap getWeatherIconBitmap(Context context, String weatherConditionCode) {
        // Builds a drawable name from the code, so "clear-night" becomes "no_clear_night"; an
        // unknown name resolves to 0 and falls back to no_clear_day.
        weatherConditionCode = weatherConditionCode.replace("-", "_");
        int resourceId = context.getResources().getIdentifier("no_" + weatherConditionCode, "drawable",
                context.getPackageName());

        if (resourceId <= 0)
            resourceId = R.drawable.no_clear_day;

        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888.
        opts.inPreferredConfig = Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        // The stream is closed in the finally block whether decoding succeeds or throws.
        InputStream is = context.getResources().openRawResource(resourceId);
        try {
            bitmap = BitmapFactory.decodeStream(is, null, opts);
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static String getTemperatureIcon(Context context) {
        return context.getString(R.string.tem_icon);
    }

    public static SpannableString formatTemperature(int temperature, Context context, int numberSize, int iconSize) {
        // When the preference is off, the value is treated as Fahrenheit and converted; either way
        // the text is the bare number.
        boolean isInternational = AppPrefs.isTemMode(context);
        if (!isInternational) {
            temperature = fahrenheitToCelsius(temperature);
        }
        String text = isInternational ? temperature + "" : temperature + "";
        return new SpannableString(text);

    }

    public static int fahrenheitToCelsius(int fahrenheit) {
        // Truncates toward zero: 100 gives 68 / 1.8 = 37.7, returned as 37, and 0 gives -17.
        return (int) ((fahrenheit - 32) / 1.8);
    }

    // Finds the default browser and helps the user change it.

    /**
     * The package that opens an http link without asking, or "" when no default browser is set
     * (the system's chooser answers then, which lives in the "android" package).
     */
    public static String getDefaultBrowserPackage(Context context) {
        // An http URI without a host is enough for resolution by scheme; MATCH_DEFAULT_ONLY limits
        // it to activities that accept the DEFAULT category.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return "";
        }
        return info.activityInfo.packageName;
    }

    /**
     * Null when the package is empty or not installed.
     */
    public static Drawable getBrowserIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null when the package is empty or not installed.
     */
    public static CharSequence getBrowserLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens the app's details screen, where its defaults can be cleared; the result arrives with
     * requestCode.
     */
    public static void openDefaultSettings(Activity activity, String packageName, int requestCode) {
        // The package: URI selects which app's details page opens.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens an http link so that, with no default set, the system asks which browser to use and
     * offers "Always".
     */
    public static void setDefaultBrowser(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com"));
        // NEW_TASK is required when the context is not an Activity, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
