/*
 * Scans the files directly inside one directory and groups them by the numeric type code from
 * FileTypeUtils. Subdirectories are not entered. getCategorySummary totals byte size and file
 * count for codes 0 to 6. listFilesByCategory returns DownloadData entries for a single code,
 * sorted by addFilesSorted. Both skip file names that PassAboutStore marks as no-delete sources in
 * the shared preferences.
 */
package app.util;

import android.content.Context;

import com.tools.dminibrowser.model.DownloadData;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtils {

    public static List<String> getCategorySummary(Context ctx, File path) {
        List<String> result = new ArrayList<String>();
        long others = 0;
        long videos = 0;
        long audios = 0;
        long images = 0;
        long softwares = 0;
        long docs = 0;
        long zips = 0;
        int otherCount = 0;
        int videoCount = 0;
        int audioCount = 0;
        int imageCount = 0;
        int softwareCount = 0;
        int docCount = 0;
        int zipCount = 0;

        if (path.isDirectory()) {
            // Keeps only plain files, so subdirectories and their contents never count.
            File[] files = path.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (pathname.isFile())
                        return true;
                    return false;
                }
            });
            // listFiles can return null (for example on an I/O error), which the loop condition
            // treats as no files.
            for (int i = 0; files != null && i < files.length; i++) {
                File child = files[i];
                // The exclusion check only runs when ctx is non-null; with a null ctx every file
                // is counted.
                if (null != ctx && PassAboutStore.containsNoDeleteSource(PreferenceHelper.getInstance(ctx).getSharedPreferences(), child.getName()))
                    continue;
                switch (FileTypeUtils.getFileTypeCode(child.getName())) {
                    case 0:
                        others += child.length();
                        otherCount++;
                        break;
                    case 1:
                        videos += child.length();
                        videoCount++;
                        break;
                    case 2:
                        audios += child.length();
                        audioCount++;
                        break;
                    case 3:
                        images += child.length();
                        imageCount++;
                        break;
                    case 4:
                        softwares += child.length();
                        softwareCount++;
                        break;
                    case 5:
                        docs += child.length();
                        docCount++;
                        break;
                    case 6:
                        zips += child.length();
                        zipCount++;
                        break;
                }

            }
        } else {
            // A non-directory path is only printed; the method still returns the zero-filled
            // summary below.
            System.out.println(path.getAbsolutePath());
        }
        // Indexes match the type codes in the switch above, so callers can look up a category by
        // its code.
        result.add(0, BrowserUtils.getDataSize(others) + "@" + otherCount);
        result.add(1, BrowserUtils.getDataSize(videos) + "@" + videoCount);
        result.add(2, BrowserUtils.getDataSize(audios) + "@" + audioCount);
        result.add(3, BrowserUtils.getDataSize(images) + "@" + imageCount);
        result.add(4, BrowserUtils.getDataSize(softwares) + "@" + softwareCount);
        result.add(5, BrowserUtils.getDataSize(docs) + "@" + docCount);
        result.add(6, BrowserUtils.getDataSize(zips) + "@" + zipCount);
        return result;
    }

    /**
     * The filter keeps plain files whose type code equals category. A non-directory path gives an
     * empty list.
     */
    public static List<DownloadData> listFilesByCategory(Context ctx, File path, final int category) {
        List<DownloadData> list = new ArrayList<DownloadData>();
        if (path.isDirectory()) {
            addFilesSorted(ctx, list, path.listFiles(new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    if (pathname.isFile() && FileTypeUtils.getFileTypeCode(pathname.getName()) == category)
                        return true;
                    return false;
                }
            }));
        } else {
            System.out.println(path.getAbsolutePath());
        }
        return list;
    }

    /**
     * Fills one DownloadData per file: url is the absolute path, path is the parent directory and
     * date is the modification time. Unlike getCategorySummary, the exclusion check here uses ctx
     * with no null check.
     */
    private static void addFilesSorted(Context ctx, List<DownloadData> list, File[] files) {
        for (int i = 0; files != null && i < files.length; i++) {
            DownloadData downloadData = new DownloadData();
            File child = files[i];
            if (PassAboutStore.containsNoDeleteSource(PreferenceHelper.getInstance(ctx).getSharedPreferences(), child.getName()))
                continue;
            downloadData.setName(child.getName());
            downloadData.setUrl(child.getAbsolutePath());
            downloadData.setPath(child.getParent());
            downloadData.setDate(child.lastModified());
            list.add(downloadData);
        }
        try {
            // Sort descending modification time.
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object object1, Object object2) {
                    // Comparing the date difference puts later timestamps first. Equal dates
                    // return 0, so those files keep their listing order.
                    DownloadData down1 = (DownloadData) object1;
                    DownloadData down2 = (DownloadData) object2;
                    if (down1.getDate() - down2.getDate() > 0) {
                        return -1; // Descending order, the later the modification time, the previous
                    } else if (down1.getDate() - down2.getDate() < 0) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
