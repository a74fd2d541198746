/*
 * Holds the ad plugin's settings as public fields grouped into small holder classes, and gives
 * static helpers that read one stored group into a string map and then typed values from that map.
 * Filling goes loadMap for a group id, then getInt or getString for each key. A missing group,
 * JSON that is not an object, or a missing key falls back to the map being empty or to the
 * caller's default rather than throwing. Each holder field starts non-null, but IdGroup.items, the
 * RecommendCtrl arrays and the RecommendItem strings start null until filled.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The ad plugin's settings. AdAppHelper fills them from the preferences file
 * "ourdefault_game_config", which starts as a copy of assets/config.xml. Each entry of that file
 * is one setting group: its name is the group id and its value a JSON object of keys and values,
 * all read as strings. Fields start at zero/empty, which keeps every feature off until read.
 */
public class AdConfig2 {
    /**
     * loadMap opens the file by this name in private mode and reads each group id as a key in it,
     * so this name must match the file the settings are written to.
     */
    public static final String CONFIG_SP_NAME = "ourdefault_game_config";

    /**
     * Returns the keys and values of the group id, or an empty map when the group is missing or
     * is not a JSON object. Never null.
     */
    public static HashMap<String, String> loadMap(Context context, String id) {
        // The map is created before any read so that the early return, the error path and the
        // normal path all hand back the same non-null object.
        HashMap<String, String> map = new HashMap<String, String>();
        SharedPreferences sp = context.getSharedPreferences(CONFIG_SP_NAME, Context.MODE_PRIVATE);
        // The empty default makes a missing key and an empty stored value take the same early
        // return.
        String value = sp.getString(id, "");
        if (TextUtils.isEmpty(value)) {
            return map;
        }
        // When the stored text is not a JSON object, the constructor throws, the trace is printed
        // and the map comes back empty.
        try {
            JSONObject jo = new JSONObject(value);
            Iterator<String> keys = jo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString stores numbers and booleans as their text, so {"enabled":1} becomes
                // "1", which getInt can parse later.
                map.put(key, jo.optString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * The value of key as an int; def when the key is missing or not an integer.
     */
    public static int getInt(HashMap<String, String> map, String key, int def) {
        String value = map.get(key);
        // isEmpty covers both a missing key (null) and an empty string, so both give def.
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        try {
            // trim lets padded text such as " 30 " parse to 30. Text like "1.5" or "abc", or a
            // number beyond int range, throws and gives def.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Unlike getInt, this returns an empty stored string as it is; only a missing key gives def.
     */
    public static String getString(HashMap<String, String> map, String key, String def) {
        String value = map.get(key);
        return value == null ? def : value;
    }

    public static class Sequence {
        public int enabled;
        /**
         * Starts as an empty list, not null, so code can loop over it before any entry is read.
         */
        public ArrayList<Item> list = new ArrayList<Item>();

        public static class Item {
            public int type;
            public int position;
            public int index;
        }
    }

    public static class PositionGroup {
        public String name;
        public ArrayList<String> unitIds = new ArrayList<String>();
    }

    /**
     * items starts null while count starts at 0, so count cannot be taken as the array's length
     * until both are filled.
     */
    public static class IdGroup {
        public int count;
        public IdItem[] items;
    }

    /**
     * Both strings default to "" so an unfilled id reads as empty text rather than null.
     */
    public static class IdItem {
        public String id = "";
        public String name = "";
    }

    /**
     * Unlike IdItem and AdIds, every string here starts null and both flags false.
     */
    public static class RecommendItem {
        public boolean enabled;
        public boolean fullScreen;
        public boolean useWebview;
        public String target;
        public String title;
        public String iconUrl;
        public String imageUrl;
        public String description;
        public String buttonText;
        public String url;
    }

    /**
     * Adds a width and height, so a native entry can be passed wherever a RecommendItem is
     * expected.
     */
    public static class NativeRecommendItem extends RecommendItem {
        public int width;
        public int height;
    }

    /**
     * One id per network, each "" until read.
     */
    public static class AdIds {
        public String admobId = "";
        public String fbId = "";
    }

    public static class ResumeCtrl {
        public int enabled;
    }

    /**
     * On/off of one ad kind and the weight of each network in it.
     */
    public static class RateCtrl {
        public int enabled;
        public int admobRate;
        public int facebook;
        public int admobAnRate;
        public int admobEnRate;
    }

    public static class ZeroAdCtrl {
        public int enabled;
        public int zeroAdCount;
        public int zeroIdleTime;
        public int zeroIdleDay;
    }

    /**
     * autoCtrlFirstPlatform is the only string here and starts "". Both Rule fields start as
     * zeroed objects, never null.
     */
    public static class AdCtrl {
        public int adDelay;
        public int adSilent;
        public int adSilentNative;
        public int fakeClick;
        public int onlyCta;
        public int onlyCtaAdmob;
        public int bannerClick;
        public int ngsClick;
        public int nativeClick;
        public int nativeClickAdmob;
        public int homeDelayTime;
        public int enableIndexNgs;
        public int admobFailReloadCount;
        public int fbFailReloadCount;
        public int screenOff;
        public int screenOffCount;
        public int screenOffNgs;
        public int delayClose;
        public int maxDelayShow;
        public int watchOncreate;
        public int risk;
        public int riskRate;
        public int riskN;
        public int autoRisk;
        public int autoRiskN;
        public int autoLoad;
        public int autoCtrl;
        public int autoCtrlCtr;
        public String autoCtrlFirstPlatform = "";
        public int facebookLoadingTime;
        public int facebookClickLoadingTime;
        public int facebookLoadingStyle;
        public int facebookLoadingFirst;
        public int facebookCover;
        public int facebookCoverRate;
        public int autoCtrlDailyEcpm;
        public int autoCtrlImpression;
        public int nativeRefreshTime;
        public int nativeSwitchTime;
        public int autoLoadMode;
        public int admobTargetCtr;
        public int facebookTargetCtr;
        public int admobAnFullFakeRate;
        public int recommendAutoClose;
        public int admobAnFullStyle;
        public int fullAdLoadStrategy;
        public int fullAdReservedCount;
        public int closeLoadBad;
        public int newUserRate;
        public int adInterval;
        public int nativeGetNew;
        public int facebookAdInterval;
        public int facebookOverlayRate;
        public int facebookOverlayClick;
        public Rule ngsOrder = new Rule();
        public Rule ngsOrderAdmob = new Rule();

        /**
         * Read from "before:N|adt:MS|adtype=T": how many shows go first, the random delay bound
         * and the type it applies to.
         */
        public static class Rule {
            /**
             * At its default of 0, a rule puts no shows first.
             */
            public int beforeCount;
            public int adtDelay;
            public int adtType;
        }
    }

    /**
     * The version codes start at 0 and the texts at "".
     */
    public static class UpdateCtrl {
        public int versionCode;
        public int forceUpdateVersionCode;
        public String title = "";
        public String message = "";
    }

    public static class LogCtrl {
        public int enabled;
        public int adConfigLog;
        public int adErrorLog;
        public int adNewsLog;
        public int adPositionLog;
        public int adPositionFullLog;
        public int adPositionNativeLog;
        public int adRecommendLog;
        public int adRecommendPositionLog;
        public int adRecommendPositionNativeLog;
        public int adPositionStatusLog;
    }

    public static class AutoShowFullCtrl {
        public int fullAdCount;
        public int installedDay;
        public int fullAdInterval;
        public int screenOn;
        public int hour;
    }

    public static class CacheLoadCtrl {
        public int enabled;
        public int interval;
        public int maxCacheCount;
        public int nativeCache;
        public int ngsCache;
    }

    public static class CustomCtrl {
        /**
         * Has the same type that loadMap returns, so a whole group can be kept as raw strings
         * without typed fields.
         */
        public HashMap<String, String> values = new HashMap<String, String>();
    }

    public static class FbGalleryCtrl {
        public int enabled;
        public String fbId = "";
    }

    public static class SplashCtrl {
        public int enabled;
        public String fbId = "";
        public String admobId = "";
        public String seq = "";
    }

    /**
     * count and nativeCount are kept apart from items and nativeItems, which start null.
     */
    public static class RecommendCtrl {
        public int enabled;
        public int count;
        public int showRandom;
        public int fakeClick;
        public RecommendItem[] items;
        public int nativeCount;
        public NativeRecommendItem[] nativeItems;
    }

    public static class AdCountCtrl {
        public int enabled;
        public int fullAdCount;
        public int fullAdInterval;
        public int lastDay;
        public int lastScreenOffCount;
        public int lastRiskCount;
        public int lastRiskNativeCount;
        public int lastFailedCount;
        public int lastFullShowCount;
    }

    /**
     * Every holder is created here, so a fresh AdConfig2 has each group present with zeroed or
     * empty values.
     */
    public AdIds bannerIds = new AdIds();
    public AdIds videoIds = new AdIds();
    public AdIds newsIds = new AdIds();
    public ResumeCtrl resumeCtrl = new ResumeCtrl();

    /**
     * These lists of groups start empty.
     */
    public ArrayList<PositionGroup> fullAdmobPositions = new ArrayList<PositionGroup>();
    public ArrayList<PositionGroup> fullFbPositions = new ArrayList<PositionGroup>();
    public ArrayList<PositionGroup> fullAdmobAnPositions = new ArrayList<PositionGroup>();
    public ArrayList<PositionGroup> admobVideoPositions = new ArrayList<PositionGroup>();
    public ArrayList<PositionGroup> fbVideoPositions = new ArrayList<PositionGroup>();
    public ArrayList<PositionGroup> admobNativePositions = new ArrayList<PositionGroup>();
    public ArrayList<PositionGroup> fbNativePositions = new ArrayList<PositionGroup>();
    public IdGroup admobBannerIds = new IdGroup();
    public IdGroup admobAnBannerIds = new IdGroup();

    /**
     * The five ad kinds share the RateCtrl shape but each has its own instance, so changing one
     * leaves the others as they are.
     */
    public RateCtrl videoCtrl = new RateCtrl();
    public RateCtrl newsCtrl = new RateCtrl();
    public RateCtrl ngsCtrl = new RateCtrl();
    public RateCtrl bannerCtrl = new RateCtrl();
    public RateCtrl nativeCtrl = new RateCtrl();
    public ZeroAdCtrl zeroAdCtrl = new ZeroAdCtrl();
    public AdCtrl adCtrl = new AdCtrl();
    public UpdateCtrl updateCtrl = new UpdateCtrl();
    public LogCtrl logCtrl = new LogCtrl();
    public AutoShowFullCtrl autoShowFullCtrl = new AutoShowFullCtrl();
    public CacheLoadCtrl cacheLoadCtrl = new CacheLoadCtrl();
    /**
     * The three sequences are separate instances, each with its own empty list.
     */
    public Sequence fullSeq = new Sequence();
    public Sequence bannerSeq = new Sequence();
    public Sequence nativeSeq = new Sequence();
    public CustomCtrl customCtrl = new CustomCtrl();
    public FbGalleryCtrl fbGalleryCtrl = new FbGalleryCtrl();
    public SplashCtrl splashCtrl = new SplashCtrl();
    public RecommendCtrl recommendCtrl = new RecommendCtrl();
    public AdCountCtrl adCountCtrl = new AdCountCtrl();
}
