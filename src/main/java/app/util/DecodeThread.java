/*
 * A caller starts the thread, then getHandler blocks until run() has prepared a Looper and created
 * the handler. Messages sent to that handler are then processed one at a time, in order, on this
 * thread. Each frame's outcome goes back through scanner.getHandler(), and a failed frame also
 * reports whether it looks too dark. The hint map is built once in the constructor and handed to
 * the reader that the handler creates.
 */
package app.util;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.tools.dminibrowser.R;

import raldalix.ui.fragment.FragmentScanner;

import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Decodes camera preview frames off the main thread. A frame arrives as R.id.decode (NV21 bytes,
 * width, height); the answer goes to the scanner's handler as R.id.decode_succeeded with a
 * BarcodeResult and a JPEG thumbnail of the frame, or as R.id.decode_failed. R.id.quit ends the
 * thread.
 */
public class DecodeThread extends Thread {

    /**
     * Bundle keys set by bundleThumbnail for the JPEG bytes and for the thumbnail-to-frame width
     * ratio.
     */
    public static final String BARCODE_BITMAP = "barcode_bitmap";
    public static final String BARCODE_SCALED_FACTOR = "barcode_scaled_factor";

    // Mean frame brightness below which the torch is suggested
    private static final int WEAK_LIGHT_LUMINANCE = 40;

    private final FragmentScanner scanner;
    private final Map<DecodeHintType, Object> hints;
    /**
     * Counted down once in run(), after handler is assigned.
     */
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    /**
     * Written on this thread in run() and read by callers after the latch, which makes the write
     * visible to them.
     */
    private Handler handler;

    public DecodeThread(FragmentScanner scanner,
                        Collection<BarcodeFormat> decodeFormats,
                        Map<DecodeHintType, ?> baseHints,
                        String characterSet,
                        ResultPointCallback resultPointCallback) {
        this.scanner = scanner;
        hints = new EnumMap<>(DecodeHintType.class);
        // Caller hints are copied first, so the formats, charset and callback put below override
        // any of theirs.
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        // A null or empty collection means all 15 formats listed here.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                    BarcodeFormat.AZTEC, BarcodeFormat.PDF_417,
                    BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                    BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED,
                    BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
                    BarcodeFormat.ITF, BarcodeFormat.CODABAR);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    public Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // continue?
        }
        return handler;
    }

    @Override
    public void run() {
        // Looper.prepare must come before the handler is created, because a Handler made with no
        // arguments binds to the current thread's Looper.
        Looper.prepare();
        handler = new DecodeHandler();
        // Counted down only after the field is set, so waiting callers get a non-null handler.
        handlerInitLatch.countDown();
        // Dispatches messages until the quit message stops the Looper, after which run() returns
        // and the thread ends.
        Looper.loop();
    }

    private final class DecodeHandler extends Handler {

        /**
         * One reader, used only on this thread. Its hints are set once, and decodeWithState reuses
         * them for every frame.
         */
        private final MultiFormatReader multiFormatReader = new MultiFormatReader();
        /**
         * Once false, handleMessage ignores every message.
         */
        private boolean running = true;

        DecodeHandler() {
            multiFormatReader.setHints(hints);
        }

        @Override
        public void handleMessage(Message message) {
            if (message == null || !running) {
                return;
            }
            if (message.what == R.id.decode) {
                // arg1 and arg2 carry the frame width and height; obj holds the preview bytes.
                decode((byte[]) message.obj, message.arg1, message.arg2);
            } else if (message.what == R.id.quit) {
                running = false;
                Looper.myLooper().quit();
            }
        }

        private void decode(byte[] data, int width, int height) {
            Result rawResult = null;
            // A null source skips decoding, so the frame counts as failed and no brightness is
            // reported.
            PlanarYUVLuminanceSource source = scanner.getCameraManager().buildLuminanceSource(data, width, height);
            if (source != null) {
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                try {
                    // A ReaderException means no barcode was found in this frame, and rawResult
                    // stays null.
                    rawResult = multiFormatReader.decodeWithState(bitmap);
                } catch (ReaderException re) {
                    // continue
                } finally {
                    // reset runs after every attempt, success or failure, so no state carries over
                    // to the next frame.
                    multiFormatReader.reset();
                }
            }

            Handler scannerHandler = scanner.getHandler();
            // With no scanner handler there is nowhere to report, so the result is dropped.
            if (scannerHandler == null) {
                return;
            }
            if (rawResult != null) {
                Message message = Message.obtain(scannerHandler, R.id.decode_succeeded, new BarcodeResult(rawResult));
                Bundle bundle = new Bundle();
                bundleThumbnail(source, bundle);
                message.setData(bundle);
                message.sendToTarget();
            } else {
                if (source != null) {
                    // Sent before decode_failed with a Boolean obj: a sampled mean of 32 gives
                    // true, and 60 gives false.
                    Message.obtain(scannerHandler, R.id.is_weak_light,
                            meanLuminance(source) < WEAK_LIGHT_LUMINANCE).sendToTarget();
                }
                Message.obtain(scannerHandler, R.id.decode_failed).sendToTarget();
            }
        }

        private void bundleThumbnail(PlanarYUVLuminanceSource source, Bundle bundle) {
            int[] pixels = source.renderThumbnail();
            int width = source.getThumbnailWidth();
            int height = source.getThumbnailHeight();
            // The thumbnail pixels are ARGB ints whose row stride equals the thumbnail width.
            Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG at quality 50 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            bundle.putByteArray(BARCODE_BITMAP, out.toByteArray());
            // For example, a 640-pixel-wide source with a 320-pixel-wide thumbnail gives 0.5.
            bundle.putFloat(BARCODE_SCALED_FACTOR, (float) width / source.getWidth());
        }

        // Mean of every 16th pixel of the frame's luminance
        private int meanLuminance(PlanarYUVLuminanceSource source) {
            byte[] matrix = source.getMatrix();
            long sum = 0;
            int count = 0;
            // Sampling one byte in 16: a 640x480 source's 307,200-byte matrix gives 19,200
            // samples.
            for (int i = 0; i < matrix.length; i += 16) {
                // Masking turns the signed byte into 0 to 255, so a byte of 200 is not read as
                // -56.
                sum += matrix[i] & 0xff;
                count++;
            }
            // An empty matrix gives 0, which counts as weak light. Integer division rounds the
            // mean down.
            return count == 0 ? 0 : (int) (sum / count);
        }
    }
}
