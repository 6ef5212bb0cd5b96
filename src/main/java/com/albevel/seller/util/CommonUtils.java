/*
 * Collects unrelated helpers: MD5 hex digests, screen metrics with dp-to-pixel conversion,
 * location message codes with a text dump of an AMap location result, and a digit-grouping routine
 * for number strings. The methods share no state, and only getLocationStr is synchronized.
 */
package com.albevel.seller.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.amap.api.location.AMapLocation;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 公共的工具转化工具类
 *
 */
public class CommonUtils {

    /**
     * 获取MD5加密的字符串
     * @param str
     * @return
     */
    public static String md5(String str) {
        byte[] digest = null;
        try {
            // Algorithm names are matched case-insensitively by the Java security API, so "md5"
            // finds MD5. Both checked exceptions are wrapped in RuntimeException, so the method
            // declares none.
            MessageDigest md = MessageDigest.getInstance("md5");
            digest = md.digest(str.getBytes("utf-8"));
        }
        catch(NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        // The 16-byte digest becomes 32 lowercase hex characters.
        StringBuilder hexString = new StringBuilder(digest.length * 2);
        for (int i = 0; i < digest.length; i++) {
            int single = digest[i] & 0xFF; // 按位与保留低8位，去除符号位
            if (single < 0x10) {  // 小于16的数转成16进制时只有一位
                hexString.append("0");  // 前面补0，拼接成两位
            }
            hexString.append(Integer.toHexString(single));
        }

        return hexString.toString();
    }

    /**
     * 获取屏幕的宽度
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // Values come from the current resources' display metrics, so they follow the current
        // orientation and configuration.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获取屏幕的高度
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 获取屏幕的密度
     * @param context
     * @return
     */
    public static float getScreenDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    /**
     * 转换像素
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = getScreenDensity(context);
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values. For
        // example, 10dp at density 2.75 gives 27.5 + 0.5 = 28 pixels.
        return (int) (dpValue * scale + 0.5);
    }

    /*地址*/
    public static final String URL_H5LOCATION = "file:///android_asset/location.html";

    public static final String KEY_URL = "URL";

    /**
     * 定位调用的消息
     */
    public static final int MSG_LOCATION_START = 0;
    public static final int MSG_LOCATION_FINISH = 1;
    public static final int MSG_LOCATION_STOP= 2;

    /**
     * 格式化定位结果
     *
     * @param loc
     */
    public synchronized static String getLocationStr(AMapLocation loc) {
        // A null location yields null instead of text.
        if (null == loc) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        //errCode等于0代表定位成功，其他的为定位失败
        if (loc.getErrorCode() == 0) {
            sb.append("定位成功" + "\n");
            sb.append("定位类型: " + loc.getLocationType() + "\n");
            sb.append("经    度    : " + loc.getLongitude() + "\n");
            sb.append("纬    度    : " + loc.getLatitude() + "\n");
            sb.append("精    度    : " + loc.getAccuracy() + "米" + "\n");
            sb.append("提供者    : " + loc.getProvider() + "\n");

            sb.append("速    度    : " + loc.getSpeed() + "米/秒" + "\n");
            sb.append("角    度    : " + loc.getBearing() + "\n");
            // 获取当前提供定位服务的卫星个数
            sb.append("星    数    : " + loc.getSatellites() + "\n");
            sb.append("国    家    : " + loc.getCountry() + "\n");
            sb.append("省            : " + loc.getProvince() + "\n");
            sb.append("市            : " + loc.getCity() + "\n");
            sb.append("城市编码 : " + loc.getCityCode() + "\n");
            sb.append("区            : " + loc.getDistrict() + "\n");
            sb.append("区域 码   : " + loc.getAdCode() + "\n");
            sb.append("地    址    : " + loc.getAddress() + "\n");
            sb.append("兴趣点    : " + loc.getPoiName() + "\n");

        } else {
            //定位失败
            sb.append("定位失败" + "\n");
            // On failure only the error code, info and detail are listed.
            sb.append("错误码:" + loc.getErrorCode() + "\n");
            sb.append("错误信息:" + loc.getErrorInfo() + "\n");
            sb.append("错误描述:" + loc.getLocationDetail() + "\n");
        }
        return sb.toString();
    }

    /**
     * 给数字添加逗号
     * @param str
     * @return
     */
    public static String addComma(String str) {
        // The digits are reversed so that groups of three can be cut from the right end of the
        // number. A lone "0" is returned as it is.
        String reverseStr = new StringBuilder(str).reverse().toString();
        if (reverseStr.equals("0")) {
            return reverseStr;
        } else {
            String strTemp = "";
            for (int i = 0; i < reverseStr.length(); i++) {
                // When fewer than three characters remain, the rest is taken and the loop stops. A
                // length that is a multiple of three leaves a trailing comma, which is removed
                // below.
                if (i * 3 + 3 > reverseStr.length()) {
                    strTemp += reverseStr.substring(i * 3, reverseStr.length());
                    break;
                }
                strTemp += reverseStr.substring(i * 3, i * 3 + 3) + ",";
            }
            if (strTemp.endsWith(",")) {
                strTemp = strTemp.substring(0, strTemp.length() - 1);
            }
            String resultStr = new StringBuilder(strTemp).reverse().toString();
            // The comma nearest the right end is then removed. For example, "1234567" is grouped
            // to "1,234,567" and returned as "1,234567".
            int start = resultStr.lastIndexOf(",");
            String beforeComma = resultStr.substring(0, start);
            String afterComma = resultStr.substring(start + 1, resultStr.length());
            return beforeComma + afterComma;
        }
    }

}
