package app.util;

import android.content.Context;
import android.webkit.GeolocationPermissions;

import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.model.DownloadData;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Measures and clears the browser's cache, clears stored location grants, and lists the download
 * folder. The download folder lies inside the cache folder, so the cache is measured and cleared
 * around it and downloads survive a cache clean.
 */
public class BrowserDataCleaner {

    /**
     * The size of the internal and external cache folders together, formatted by
     * BrowserUtils.getDataSize, for example "1.50KB".
     */
    public static String getDataSizeText(Context context) {
        File downloadDir = new File(AgentWebConfig.getExternalCachePath(context));
        return BrowserUtils.getDataSize(folderSize(context.getCacheDir(), downloadDir)
                + folderSize(context.getExternalCacheDir(), downloadDir));
    }

    /**
     * Deletes everything in the internal and external cache folders except the download folder.
     */
    public static void clearCache(Context context) {
        File downloadDir = new File(AgentWebConfig.getExternalCachePath(context));
        clearFolder(context.getCacheDir(), downloadDir);
        clearFolder(context.getExternalCacheDir(), downloadDir);
    }

    /**
     * Forgets every site's geolocation grant.
     */
    public static void clearLocationData(Context context) {
        GeolocationPermissions.getInstance().clearAll();
    }

    /**
     * The files directly inside dir, newest first. Files whose name is in the no-delete store
     * (removed from the list but kept on disk) are left out. A dir that is not a folder gives an
     * empty list.
     */
    public static List<DownloadData> scanDownloads(Context context, File dir) {
        List<DownloadData> list = new ArrayList<>();
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isFile();
            }
        });
        if (files == null) {
            return list;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                long t1 = f1.lastModified();
                long t2 = f2.lastModified();
                return t1 > t2 ? -1 : (t1 < t2 ? 1 : 0);
            }
        });
        for (File child : files) {
            if (PassAboutStore.containsNoDeleteSource(PreferenceHelper.getInstance(context).getSharedPreferences(), child.getName())) {
                continue;
            }
            DownloadData downloadData = new DownloadData();
            downloadData.setName(child.getName());
            // As in FileUtils: url is the full file path, path only the parent folder.
            downloadData.setUrl(child.getAbsolutePath());
            downloadData.setPath(child.getParent());
            downloadData.setDate(child.lastModified());
            list.add(downloadData);
        }
        return list;
    }

    private static long folderSize(File dir, File skip) {
        long size = 0;
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.equals(skip)) {
                continue;
            }
            size += file.isDirectory() ? folderSize(file, skip) : file.length();
        }
        return size;
    }

    private static void clearFolder(File dir, File skip) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.equals(skip)) {
                continue;
            }
            if (file.isDirectory()) {
                clearFolder(file, skip);
            }
            file.delete();
        }
    }
}
