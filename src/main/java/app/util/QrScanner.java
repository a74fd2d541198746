package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Decodes a barcode in a still picture (a picked photo, cropped).
 */
public class QrScanner {

    // Longer sides are scaled down to this before decoding; a 4000x3000 photo would need a 48 MB
    // pixel array.
    private static final int MAX_SIDE = 1600;

    /**
     * Returns [text, format, type, date] of the first code found, or an empty list when the picture
     * holds none. The type is the content type name (URI, WIFI, TEL, SMS, PRODUCT, TEXT ...).
     */
    public static List<String> scanBitmap(Bitmap bitmap, Context context) {
        List<String> results = new ArrayList<>();
        if (bitmap == null) {
            return results;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longest = Math.max(width, height);
        if (longest > MAX_SIDE) {
            width = Math.max(1, width * MAX_SIDE / longest);
            height = Math.max(1, height * MAX_SIDE / longest);
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        Result result = decode(pixels, width, height);
        if (result != null) {
            results.add(result.getText());
            results.add(result.getBarcodeFormat().toString());
            results.add(ResultParser.parseResult(result).getType().toString());
            results.add(DateFormatter.formatDate(result.getTimestamp()));
        }
        return results;
    }

    /**
     * Decodes ARGB pixels: first with the local binarizer, then with the global one, then looking
     * for light-on-dark codes too. Null when nothing is found.
     */
    static Result decode(int[] argb, int width, int height) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.allOf(BarcodeFormat.class));
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        LuminanceSource source = new RGBLuminanceSource(width, height, argb);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // try the next binarizer
        }
        try {
            return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
        } catch (ReaderException e) {
            // try inverted
        }
        hints.put(DecodeHintType.ALSO_INVERTED, Boolean.TRUE);
        reader.setHints(hints);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        }
    }
}
