package raldalix.client.android.result;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/**
 * The parsed contents of a decoded barcode: its type (URI, WIFI, TEL, SMS, PRODUCT, TEXT ...) and
 * its text for display. Wi-Fi contents carry a password, so they count as secure and are not
 * copied to the clipboard. No type has a default action, so nothing opens by itself.
 */
public class ResultHandler {

    private final ParsedResult result;

    public ResultHandler(ParsedResult result) {
        this.result = result;
    }

    public ParsedResultType getType() {
        return result.getType();
    }

    public CharSequence getDisplayContents() {
        String contents = result.getDisplayResult();
        return contents.replace("\r", "");
    }

    public boolean areContentsSecure() {
        return result.getType() == ParsedResultType.WIFI;
    }

    public Integer getDefaultButtonID() {
        return null;
    }

    public void handleButtonPress(int index) {
    }
}
