package raldalix.client.android;

/**
 * The source of the Intent that launched us.
 */
public enum IntentSource {
    NATIVE_APP_INTENT,
    PRODUCT_SEARCH_LINK,
    ZXING_LINK,
    /**
     * NONE marks a launch with no recognised source.
     */
    NONE
}
