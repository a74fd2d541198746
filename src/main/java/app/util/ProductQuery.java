package app.util;

import raldalix.client.android.result.ResultHandler;

/**
 * A web page that started the scan and wants the result back: its reply URL template with
 * {CODE}, {RAWCODE}, {FORMAT} and {TYPE} filled in. Inactive while there is no template.
 */
public class ProductQuery {

    private String returnUrlTemplate;

    public boolean isActive() {
        return returnUrlTemplate != null;
    }

    public String buildReplyUrl(BarcodeResult rawResult, ResultHandler resultHandler) {
        return returnUrlTemplate
                .replace("{CODE}", resultHandler.getDisplayContents())
                .replace("{RAWCODE}", rawResult.getText())
                .replace("{FORMAT}", rawResult.getBarcodeFormat().toString())
                .replace("{TYPE}", resultHandler.getType().toString());
    }
}
