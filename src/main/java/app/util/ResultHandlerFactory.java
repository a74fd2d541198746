package app.util;

import android.app.Activity;

import com.google.zxing.client.result.ResultParser;

import raldalix.client.android.result.ResultHandler;

/**
 * Parses a decoded barcode into its content type (URI, WIFI, TEL, SMS, PRODUCT, TEXT ...) and
 * wraps it in a ResultHandler.
 */
public final class ResultHandlerFactory {

    private ResultHandlerFactory() {
    }

    public static ResultHandler makeResultHandler(Activity activity, BarcodeResult rawResult) {
        return new ResultHandler(ResultParser.parseResult(rawResult.getResult()));
    }
}
