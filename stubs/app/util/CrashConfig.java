// Stand-in for the crash kit's setup (Fabric's Fabric.with / Fabric.Builder, renamed; not served
// here): the kit and the debug flag are accepted and change nothing, since the Crashlytics
// stand-in only writes to Logcat.
package app.util;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class CrashConfig {
    private static CrashConfig instance;

    public static CrashConfig init(CrashConfig config) {
        if (instance == null) {
            instance = config;
        }
        return instance;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder addKit(Crashlytics kit) {
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            return this;
        }

        public CrashConfig build() {
            return new CrashConfig();
        }
    }
}
