/*
 * Formats a millisecond timestamp as the hour of day, 0 to 23, in the default time zone and checks
 * it against hour; for example, 14:30 with hour 9 gives true.
 */
package app.util;

import java.text.SimpleDateFormat;

public class TimeUtils {
    public static boolean isHourAtLeast(long nowDate,int hour){
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("HH");
        String format = simpleDateFormat.format(nowDate);
        int i=0;
        try {
            i = Integer.parseInt(format);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i-hour>=0;
    }
}
