/*
 * Classifies a path or URL by its extension into a numeric type code, checking apk first and then
 * the image, video, document, archive and audio lists in that order.
 */
package app.util;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * 判断文件的类型
 */
public class FileTypeUtils {
    /**
     * Comma-separated extension lists, split again on every lookup; an extension found in two
     * lists, such as asf, gets the code of the earlier check.
     */
    private static String imageExtensions="bmp,jpg,jpeg,png,tiff,gif,pcx,tga,exif,fpx,svg," +
            "psd,cdr,pcd,dxf,ufo,eps,ai,raw,wmf";
    private static String videoExtensions="mp4,avi,mov,wmv,asf,navi,3gp,mkv,f4v,rmvb,webm";
    private static String documentExtensions="txt,doc,docx,xls,htm,html,jsp,rtf,wpd,pdf,ppt";
    private static String archiveExtensions="rar,cab,arj,lzh,ace,7-zip,tar,gzip,uue,bz2,jar,iso,z";
    private static String audioExtensions="mp3,wma,wav,mod,ra,cd,md,asf,aac,vqf,ape,mid,ogg,m4a,vqf";

    /**
     * True when the url or path ends in an image extension (type code 1).
     */
    public static boolean isImageUrl(String url){
        return getFileTypeCode(url) == 1;
    }

    public static int   getFileTypeCode(String filepath){
        /**
         * 0 表示 apk
         * 1 表示 图片
         * 2 表示 video
         * 3 表示 document
         * 4 表示 archive
         * 5 表示 audio
         * 6 表示 other
         */
        if(filepath == null ){
            return -1;
        }
        // Takes the text after the last "." in lower case; with no dot, lastIndexOf is -1 and the
        // whole path is used, so "photo" gives 6, "a/b.JPG" gives 1, and "x.png?a=1" gives 6
        // because the query stays attached.
        String ext = filepath.substring(filepath.lastIndexOf(".") + 1, filepath.length()).toLowerCase();
        if(TextUtils.isEmpty(ext)){
            return 6;
        }
        if(ext.equals("apk")){
            return 0;
        }
        if(Arrays.asList(imageExtensions.split(",")).contains(ext)){
            return 1;
        }
        if(Arrays.asList(videoExtensions.split(",")).contains(ext)){
            return 2;
        }
        if(Arrays.asList(documentExtensions.split(",")).contains(ext)){
            return 3;
        }
        if(Arrays.asList(archiveExtensions.split(",")).contains(ext)){
            return  4;
        }
        if(Arrays.asList(audioExtensions.split(",")).contains(ext)){
            return 5;
        }
        return 6;
    }
}
