/*
 * Parses a JSON count response with Gson and sets DMiniBrowserApp.launchCount from it. The default
 * count is applied first, then the count of the first list entry whose country code equals the
 * device locale's country, upper-cased. parseResponse does both the parsing and the assignment;
 * onSuccess and onError only log an analytics event.
 */
package app.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tools.dminibrowser.DMiniBrowserApp;
import com.tools.dminibrowser.model.GcmCountBean;

import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

public class GcmCountCallback extends Callback2<GcmCountBean> {
    @Override
    public void onSuccess(GcmCountBean gcmCountBean, int i) {
        logSuccess(gcmCountBean, i);
    }

    @Override
    public GcmCountBean parseResponse(Response response, int i) throws Exception {
        return parseBean(response, i);
    }

    public GcmCountBean parseBean(Response response, int i) throws Exception {
        String result = response.body().string();
        // An empty body yields null, and launchCount is left unchanged.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        Gson gson = new Gson();
        GcmCountBean gcmCountBean = gson.fromJson(result, GcmCountBean.class);
        applyCounts(gcmCountBean);
        return gcmCountBean;
    }

    private void applyCounts(GcmCountBean gcmCountBean) {
        if (gcmCountBean == null) {
            return;
        }
        DMiniBrowserApp.launchCount = gcmCountBean.getDefault_fcm_count();
        // Example: with locale en_US the country is "US", so only an entry whose country_code is
        // exactly "US" overrides the default. A missing list keeps the default.
        String country = Locale.getDefault().getCountry().toUpperCase();
        if (gcmCountBean.getFcm_list() == null) {
            return;
        }
        for (GcmCountBean.FcmListBean bean : gcmCountBean.getFcm_list()) {
            if (country.equals(bean.getCountry_code())) {
                DMiniBrowserApp.launchCount = bean.getCount();
                break;
            }
        }
    }

    @Override
    public void onError(Call call, Exception e, int i) {
        AnalyticsLogger.getInstance(DMiniBrowserApp.instance).logEvent("gcm", "parse_failed");
    }

    public void logSuccess(GcmCountBean gcmCountBean, int i) {
        AnalyticsLogger.getInstance(DMiniBrowserApp.instance).logEvent("gcm", "parse_success");
    }
}
