/*
 * Turns an ISO-style UTC timestamp, such as YouTube's publishedAt, into epoch milliseconds, and
 * returns -1 for empty or unparseable input.
 */
package app.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateParser {
    /**
     * 将YouTube的日期字符串转化为毫秒数
     */
    public static Long parseDateToMillis(String dateString){
        //2017-08-08T09:37:12.000Z
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        if(TextUtils.isEmpty(dateString)){
            return  -1L;
        }
        Date date= null;
        try {
            // Dropping everything from the first "." removes the fractional seconds and the "Z".
            // The rest is parsed as UTC.
            String[] split = dateString.split("\\.");
            int len =split.length;
            // split drops trailing empty strings, so input made only of dots, like "...", yields
            // an empty array.
            if(len <= 0){
                System.out.println("没有.");
                return -1L;
            }
            String str=split[0];
            String regularTime=str.replace("T","-");
                // parse(String) ignores text after a valid prefix, so when there is no "." the
                // trailing "Z" is simply left unread.
                date = sdf.parse(regularTime);
                return date.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1L;

    }
}
