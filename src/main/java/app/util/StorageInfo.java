/*
 * Reads the data partition's block counts with StatFs to report free space as readable text, and
 * the used share as an integer in hundredths of a percent.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

public class StorageInfo {

	/**
	 * Get available space of device's internal storage.
	 * @return Text with available storage space on internal storage.
	 */
	public static String getFreeSpaceText(Context context) {
		StatFs internalStorage = new StatFs(Environment.getDataDirectory()
				.getPath());
		// The long cast on block size keeps the multiplication in 64-bit so large partitions do
		// not overflow an int.
		long availableInternalMem = (long) internalStorage.getBlockSize()
				* internalStorage.getAvailableBlocks();

		return Formatter.formatFileSize(context, availableInternalMem);
	}

    public static int getFreeSpacePercent(Context context) {
        StatFs internalStorage = new StatFs(Environment.getDataDirectory()
                .getPath());
        long availableInternalMem = internalStorage.getAvailableBlocks();
        long internalMem = internalStorage.getBlockCount();
        if (internalMem > 0) {
            // Computes the used fraction times 10000. Example: 250 available of 1000 blocks gives
            // (1 - 0.25) * 10000 = 7500. A zero block count returns 0 to avoid dividing by zero.
            return (int) ((1-availableInternalMem * 1.0f / internalMem) * 10000);
        }
        return 0;
    }

}
