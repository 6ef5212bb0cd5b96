/*
 * Holds the logged-in account's values in static fields shared by the whole process, with no
 * methods and no locking; any code reads or changes them directly.
 */
package com.albevel.seller.app;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 当前登录账户的会话信息
 */
public class CommonInfo {

    public static boolean isLogined = false;
    public static Long uid;
    public static String mobile;
    public static String name;
    public static String headImg;
    public static boolean isParent;
    public static String memberType;
    public static int grade;
    public static int templateOpenStatus;
    /**
     * aliPayAccount and appName start as empty strings; the other object fields start null, so
     * unboxing uid or useMoney before they are set throws NullPointerException.
     */
    public static String aliPayAccount = "";
    public static Double useMoney;
    public static Double freezeMoney;
    public static Double profitFee;
    public static List<String> childAuthorities;
    public static String appName = "";
    public static int unReadMessageCount;
    public static boolean isPushMessage;
    public static boolean isMachineOut;
    public static boolean isReplenishment;
    public static int slotFaultCount;
    public static String startAdImageUrl;
    public static Bitmap adBitmap;
}
