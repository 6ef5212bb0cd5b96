/*
 * Keeps saved login accounts as one string of records in the form uid,mobile,name,pwd,headImg,
 * each ended by a semicolon, with "0" standing in for a missing head image. changeToList parses
 * that string into MyAccount objects. updateAccount and deleteAccount parse it, rebuild it record
 * by record and return the new string rather than changing anything in place.
 */
package com.albevel.seller.util;

import android.text.TextUtils;

import com.albevel.seller.bean.MyAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的账号对象操作工具类
 *
 */
public class AccountUtils {

    /**
     * 将账号信息字符串转化为List<MyAccount>
     * @param savedAccounts
     * @return
     */
    public static List<MyAccount> changeToList(String savedAccounts) {
        // Null or empty input yields null, not an empty list, so callers must check for null.
        if (TextUtils.isEmpty(savedAccounts)) {
            return null;
        } else {
            String[] array = savedAccounts.split(";");
            if (array == null || array.length == 0) {
                return null;
            } else {
                List<MyAccount> list = new ArrayList<>();
                for (int i = 0; i < array.length; i ++) {
                    if (!TextUtils.isEmpty(array[i])) {
                        // Each non-empty record needs at least five comma fields and a numeric
                        // first field; otherwise the indexing or Long.parseLong throws.
                        String[] userInfo = array[i].split(",");
                        // The "0" placeholder written by updateAccount maps back to null here.
                        // Because split drops trailing empty strings, an empty image field would
                        // leave only four fields.
                        String headImg = userInfo[4].contentEquals("0") ? null : userInfo[4];
                        MyAccount account = new MyAccount(Long.parseLong(userInfo[0]), userInfo[1], userInfo[2], userInfo[3], headImg);
                        list.add(account);
                    }
                }
                return list;
            }
        }
    }

    /**
     * 更新信息（添加或者替换之前的登录信息）
     * @param savedAccounts
     * @param uid
     * @param mobile
     * @param name
     * @param pwd
     * @param headImg
     * @return
     */
    public static String updateAccount(String savedAccounts, Long uid, String mobile, String name, String pwd, String headImg) {
        // 逗号、分号是记录的分隔符，名称中的换成全角，记录才能原样读回
        name = name == null ? null : name.replace(',', '，').replace(';', '；');
        String accounts = "";
        if (TextUtils.isEmpty(savedAccounts)) {
            accounts += uid + "," + mobile + "," + name + "," + pwd + ",";
            if (TextUtils.isEmpty(headImg)) {
                accounts += "0;";
            } else {
                accounts += headImg + ";";
            }
        } else {
            // A record with the same uid is rewritten where it stands, so list order is kept. For
            // example, saved "1,m,n,p,0;" with uid 2 becomes "1,m,n,p,0;2,...;", while uid 1
            // replaces the single record.
            List<MyAccount> list = changeToList(savedAccounts);
            boolean isExist = false;
            for (MyAccount account : list) {
                if (account.getUid().equals(uid)) {
                    isExist = true;
                    accounts += uid + "," + mobile + "," + name + "," + pwd + ",";
                    if (TextUtils.isEmpty(headImg)) {
                        accounts += "0;";
                    } else {
                        accounts += headImg + ";";
                    }
                } else {
                    accounts += account.getUid() + "," + account.getMobile() + "," + account.getName() + "," + account.getPwd() + ",";
                    if (TextUtils.isEmpty(account.getHeadImg())) {
                        accounts += "0;";
                    } else {
                        accounts += account.getHeadImg() + ";";
                    }
                }
            }
            // When no uid matched, the new account is appended at the end.
            if (!isExist) {
                accounts += uid + "," + mobile + "," + name + "," + pwd + ",";
                if (TextUtils.isEmpty(headImg)) {
                    accounts += "0;";
                } else {
                    accounts += headImg + ";";
                }
            }
        }
        return accounts;
    }

    /**
     * 删除指定idde 信息
     * @param savedAccounts
     * @param uid
     * @return
     */
    public static String deleteAccount(String savedAccounts, Long uid) {
        if (TextUtils.isEmpty(savedAccounts)) {
            return "";
        } else {
            String accounts = "";
            List<MyAccount> list = changeToList(savedAccounts);
            for (MyAccount account : list) {
                // Records whose uid differs are copied back unchanged, so removing the only record
                // returns an empty string.
                if (!account.getUid().equals(uid)) {
                    accounts += account.getUid() + "," + account.getMobile() + "," + account.getName() + "," + account.getPwd() + ",";
                    if (TextUtils.isEmpty(account.getHeadImg())) {
                        accounts += "0;";
                    } else {
                        accounts += account.getHeadImg() + ";";
                    }
                }
            }
            return accounts;
        }
    }
}
