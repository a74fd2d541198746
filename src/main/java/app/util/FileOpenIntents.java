/*
 * Builds an ACTION_VIEW Intent that lets another app open a local file, with a MIME type chosen
 * from the file name's extension. getOpenIntent checks that the file exists and picks one of the
 * per-type builders. Each builder turns the path into a Uri the same way. From API 24 on, it uses
 * a FileProvider content Uri under the app's provider authority and adds a read grant. Below that,
 * it uses a plain file Uri. The builders differ only in MIME type, flags and a few extras.
 * getTextIntent can also take the path as a ready-made Uri string.
 */
package app.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.tools.dminibrowser.DMiniBrowserApp;

import java.io.File;
import java.util.Locale;

/**
 * Static helpers only; each call builds a new Intent and keeps no state.
 */
public class FileOpenIntents {

    /**
     * Take the open file implicit Intent by file's suffix.
     */
    public static Intent getOpenIntent(String torrentPath) {
        // Returns null when the path does not exist, so callers must check for null before
        // starting an activity.
        File file = new File(torrentPath);
        if (!file.exists()) {
            return null;
        }
        // The extension is the text after the last dot, lowercased. A name without a dot gives
        // lastIndexOf -1, so the whole name becomes the extension: "README" becomes "readme" and
        // falls to the default intent. The match is lowercase, so "Photo.JPG" still maps to the
        // image intent.
        String end = file.getName()
                .substring(file.getName().lastIndexOf(".") + 1, file.getName().length())
                .toLowerCase(Locale.getDefault());
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") ||
                end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            return getAudioIntent(torrentPath);
        } else if (end.equals("3gp") || end.equals("mp4")) {
            return getVideoIntent(torrentPath);
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") ||
                end.equals("jpeg") || end.equals("bmp")) {
            return getImageIntent(torrentPath);
        } else if (end.equals("apk")) {
            return getApkIntent(torrentPath);
        } else if (end.equals("ppt")) {
            return getPptIntent(torrentPath);
        } else if (end.equals("xls")) {
            return getExcelIntent(torrentPath);
        } else if (end.equals("doc")) {
            return getWordIntent(torrentPath);
        } else if (end.equals("pdf")) {
            return getPdfIntent(torrentPath);
        } else if (end.equals("chm")) {
            return getChmIntent(torrentPath);
        } else if (end.equals("txt")) {
            // false means the path is a file path that still needs a Uri built for it, not an
            // already-formed Uri string.
            return getTextIntent(torrentPath, false);
        } else {
            return getDefaultFileIntent(torrentPath);
        }

    }

    /**
     * Generic fallback: NEW_TASK plus ACTION_VIEW with a wildcard MIME type.
     */
    public static Intent getDefaultFileIntent(String param) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri data;
        // From API 24 on, file Uris can't be handed to other apps, so a content Uri from
        // FileProvider is used. The read grant lets the receiving app open it. The file must lie
        // under a path configured for the provider authority.
        if (Build.VERSION.SDK_INT >= 24) {
            data = FileProvider.getUriForFile(DMiniBrowserApp.instance, "com.welvelio.private.browser.fileprovider", new File(param));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(new File(param));
        }
        intent.setDataAndType(data, "*/*");
        return intent;
    }

    /**
     * To open (get open apk Intent) apk files.
     */
    public static Intent getApkIntent(String param) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri data;
        if (Build.VERSION.SDK_INT >= 24) {
            data = FileProvider.getUriForFile(DMiniBrowserApp.instance, "com.welvelio.private.browser.fileprovider", new File(param));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(new File(param));
        }
        // This MIME type asks the system to handle the file as an installable package.
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        return intent;
    }

    /**
     * To open video files (get opened video Intent) with a media player.
     */
    public static Intent getVideoIntent(String param) {
        // The video and audio builders add FLAG_ACTIVITY_CLEAR_TOP where the other builders add
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Both extras are set to 0 for the receiving player; nothing in this class reads them.
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(DMiniBrowserApp.instance, "com.welvelio.private.browser.fileprovider", new File(param));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(param));
        }
        intent.setDataAndType(uri, "video/*");
        return intent;
    }

    /**
     * To open audio files (get open audio files Intent) with a media player.
     */
    public static Intent getAudioIntent(String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(DMiniBrowserApp.instance, "com.welvelio.private.browser.fileprovider", new File(param));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(param));
        }
        intent.setDataAndType(uri, "audio/*");
        return intent;
    }

    /**
     * To open image files.
     */
    public static Intent getImageIntent(String param) {
        // The image, office, CHM, text and PDF builders all add the DEFAULT category and NEW_TASK,
        // then set the type-specific MIME string.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(DMiniBrowserApp.instance, "com.welvelio.private.browser.fileprovider", new File(param));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(param));
        }
        intent.setDataAndType(uri, "image/*");
        return intent;
    }

    /**
     * To open PPT files.
     */
    public static Intent getPptIntent(String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(DMiniBrowserApp.instance, "com.welvelio.private.browser.fileprovider", new File(param));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(param));
        }
        // Used only for the ".ppt" extension; other presentation extensions fall through to the
        // default intent.
        intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        return intent;
    }

    /**
     * To open Excel files.
     */
    public static Intent getExcelIntent(String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(DMiniBrowserApp.instance, "com.welvelio.private.browser.fileprovider", new File(param));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(param));
        }
        // Matched only for ".xls".
        intent.setDataAndType(uri, "application/vnd.ms-excel");
        return intent;
    }

    /**
     * To open Word file.
     */
    public static Intent getWordIntent(String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(DMiniBrowserApp.instance, "com.welvelio.private.browser.fileprovider", new File(param));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(param));
        }
        // Matched only for ".doc".
        intent.setDataAndType(uri, "application/msword");
        return intent;
    }

    /**
     * To open CHM file.
     */
    public static Intent getChmIntent(String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(DMiniBrowserApp.instance, "com.welvelio.private.browser.fileprovider", new File(param));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(param));
        }
        // Opens ".chm" files; whether any app handles this type depends on what is installed.
        intent.setDataAndType(uri, "application/x-chm");
        return intent;
    }

    /**
     * To open text files.
     */
    public static Intent getTextIntent(String param, boolean paramBoolean) {
        // When paramBoolean is true, param is parsed as a Uri string and used as is, with no
        // FileProvider conversion or read grant. When it is false, param is treated as a file path
        // like in the other builders.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (paramBoolean) {
            Uri uri1 = Uri.parse(param);
            intent.setDataAndType(uri1, "text/plain");
        } else {
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(DMiniBrowserApp.instance, "com.welvelio.private.browser.fileprovider", new File(param));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(new File(param));
            }
            intent.setDataAndType(uri, "text/plain");
        }
        return intent;
    }

    /**
     * To open PDF file.
     */
    public static Intent getPdfIntent(String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(DMiniBrowserApp.instance, "com.welvelio.private.browser.fileprovider", new File(param));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(param));
        }
        // Matched only for ".pdf".
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }

}
