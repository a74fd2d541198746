/*
 * Hashes a string with MD5 and returns it as 32 lowercase hex digits, or "" for empty input.
 */
package app.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String password){
        if(TextUtils.isEmpty(password)){
            return "";          //md5加密失败,返回空字符串
        }
        try {
            MessageDigest instance=MessageDigest.getInstance("MD5");
            // getBytes encodes with the platform default charset.
            byte[] result=instance.digest(password.getBytes());
            StringBuffer sb= new StringBuffer();
            for (byte b:result){
                // Masking turns the signed byte into 0 to 255, and a single hex digit gets a
                // leading 0, so 10 becomes "0a" and every byte adds two characters.
                int number=b&0xff;
                String str=Integer.toHexString(number);
                if (str.length()==1){
                    sb.append("0");
                }
                sb.append(str);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";        //加密失败,返回空
    }
}
