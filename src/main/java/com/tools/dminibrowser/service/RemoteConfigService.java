/*
 * Fetches Firebase Remote Config, logs the game-icon position, style and config version to
 * analytics and posts them as a code-100 event bundle. The same report-and-post runs for a sticky
 * code-101 event, using the values current at that moment, such as the XML defaults, so
 * subscribers can get a bundle before the fetch completes. The config instance sits in a static
 * field read by the static getters, which return "null_string" until the service has been created.
 */
package com.tools.dminibrowser.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.tools.dminibrowser.R;

import app.util.AnalyticsLogger;
import app.util.BusEvent;
import app.util.EventBusHelper;
import app.util.ServiceHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 拉取远程配置, 上报游戏图标配置并通过事件总线分发
public class RemoteConfigService extends Service implements OnCompleteListener<Void> {

    /**
     * Static so the getters work without a service instance; null until onCreate runs.
     */
    private static FirebaseRemoteConfig remoteConfig;

    /**
     * Holds the outcome of the latest fetch, reported in the fetch-status event.
     */
    private boolean fetchSucceeded;

    public RemoteConfigService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Initialization runs again on every start command, not only at creation.
        ServiceHelper.init(this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceHelper.init(this);

        remoteConfig = FirebaseRemoteConfig.getInstance();
        // 开发者模式允许远程配置拉去次数不超限制
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);

        // 预先设定xml默认配置
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        // Registered once the config and its defaults are set: a sticky code-101 event is
        // delivered during registration and reads them.
        EventBusHelper.register(this);
        // 900 is the cache expiry in seconds: values fetched within the last 15 minutes are reused
        // without a network request.
        Task<Void> task = remoteConfig.fetch(900);
        task.addOnCompleteListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops sticky and later events from reaching a destroyed service.
        EventBusHelper.unregister(this);
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        fetchSucceeded = task.isSuccessful();
        if (fetchSucceeded) {
            // Fetched values take effect only after activation; reads before it return the
            // previously active or default values.
            remoteConfig.activateFetched();

            String gameIconPos = remoteConfig.getString("game_icon_pos");
            String gameIconStyle = remoteConfig.getString("game_icon_style");
            String configVersion = remoteConfig.getString("config_version");

            Bundle bundle = new Bundle();
            bundle.putString("game_icon_pos", gameIconPos);
            bundle.putString("game_icon_style", gameIconStyle);
            bundle.putString("config_version", configVersion);

            AnalyticsLogger.getInstance(this).logEvent("LOG_REMOTE_CONFIG", bundle);

            // "null_string" counts as unset, so the extra icon event is logged only when both
            // position and style are set. The puts below rewrite the same keys with the same
            // values, so the posted bundle is the same either way.
            if (gameIconPos != null && !gameIconPos.equals("null_string") && (gameIconStyle != null && !gameIconStyle.equals("null_string"))) {
                bundle.putString("game_icon_pos", gameIconPos);
                bundle.putString("game_icon_style", gameIconStyle);
                bundle.putString("config_version", configVersion);
                AnalyticsLogger.getInstance(this).logEvent("LOG_CONFIG_\u4e3b\u754c\u9762\u6e38\u620f\u56fe\u6807", bundle);
            }

            // Only successful fetches post a bundle; a failed fetch posts nothing and keeps the
            // earlier values.
            EventBusHelper.post(new BusEvent<>(100, bundle));
        }

        // The fetch-status event is logged on success and failure alike, with the exception
        // message added when there is one.
        if (task.getException() != null) {
            AnalyticsLogger.getInstance(this).logEvent("\u83b7\u53d6\u8fdc\u7a0b\u914d\u7f6e", String.valueOf(fetchSucceeded),
                    "execption"+task.getException().getMessage());
        } else {
            AnalyticsLogger.getInstance(this).logEvent("\u83b7\u53d6\u8fdc\u7a0b\u914d\u7f6e", String.valueOf(fetchSucceeded));
        }
    }

    /**
     * Returns the active value, or "null_string" if the service has never created the config
     * instance.
     */
    public static String getGameIconPos() {
        if (remoteConfig != null) {
            return remoteConfig.getString("game_icon_pos");
        }

        return "null_string";
    }

    public static String getGameIconStyle() {
        if (remoteConfig != null) {
            return remoteConfig.getString("game_icon_style");
        }

        return "null_string";
    }

    /**
     * Delivered on the main thread; codes other than 101 are ignored, and remoteConfig is set
     * because onCreate assigns it before registering.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void callBackDefaultRemoteConfig(BusEvent event) {
        if (event == null)
            return;
        if (event.getCode() == 101) {
            String gameIconPos = remoteConfig.getString("game_icon_pos");
            String gameIconStyle = remoteConfig.getString("game_icon_style");
            String configVersion = remoteConfig.getString("config_version");

            Bundle bundle = new Bundle();
            bundle.putString("game_icon_pos", gameIconPos);
            bundle.putString("game_icon_style", gameIconStyle);
            bundle.putString("config_version", configVersion);

            // A separate event name tells pre-fetch reports apart from fetched ones, while the
            // posted code-100 bundle has the same keys as the one from onComplete.
            AnalyticsLogger.getInstance(this).logEvent("LOG_REMOTE_CONFIG_DEFAULT", bundle);

            if (gameIconPos != null && !gameIconPos.equals("null_string") && (gameIconStyle != null && !gameIconStyle.equals("null_string"))) {
                bundle.putString("game_icon_pos", gameIconPos);
                bundle.putString("game_icon_style", gameIconStyle);
                bundle.putString("config_version", configVersion);
                AnalyticsLogger.getInstance(this).logEvent("LOG_CONFIG_\u4e3b\u754c\u9762\u6e38\u620f\u56fe\u6807_DEFAULT", bundle);
            }

            EventBusHelper.post(new BusEvent<>(100, bundle));
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
