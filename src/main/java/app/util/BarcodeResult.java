package app.util;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import raldalix.ResultMetadataType;

import java.util.EnumMap;
import java.util.Map;

/**
 * A decoded barcode: wraps zxing's Result and gives its points and metadata in the scanner's own
 * types. toString() is the decoded text.
 */
public class BarcodeResult {

    private final Result result;

    public BarcodeResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public String getText() {
        return result.getText();
    }

    public byte[] getRawBytes() {
        return result.getRawBytes();
    }

    public PointBase[] getResultPoints() {
        ResultPoint[] points = result.getResultPoints();
        if (points == null) {
            return null;
        }
        PointBase[] converted = new PointBase[points.length];
        for (int i = 0; i < points.length; i++) {
            if (points[i] != null) {
                converted[i] = new PointBase(points[i].getX(), points[i].getY());
            }
        }
        return converted;
    }

    public BarcodeFormat getBarcodeFormat() {
        return result.getBarcodeFormat();
    }

    /**
     * zxing's metadata keyed by the scanner's ResultMetadataType of the same name; keys that type
     * does not have are left out.
     */
    public Map<ResultMetadataType, Object> getResultMetadata() {
        Map<com.google.zxing.ResultMetadataType, Object> metadata = result.getResultMetadata();
        if (metadata == null) {
            return null;
        }
        Map<ResultMetadataType, Object> converted = new EnumMap<>(ResultMetadataType.class);
        for (Map.Entry<com.google.zxing.ResultMetadataType, Object> entry : metadata.entrySet()) {
            for (ResultMetadataType type : ResultMetadataType.values()) {
                if (type.name().equals(entry.getKey().name())) {
                    converted.put(type, entry.getValue());
                }
            }
        }
        return converted;
    }

    public long getTimestamp() {
        return result.getTimestamp();
    }

    @Override
    public String toString() {
        return result.getText();
    }
}
