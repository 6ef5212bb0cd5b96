/*
 * Holds one locally saved login. The five identity fields are fixed by the constructor and have no
 * setters, while the two boolean flags start false and are the only state that can change.
 */
package com.albevel.seller.bean;

/**
 * 本机保存的一个登录账号（SharedPreferences "accounts" 中的一条记录）
 */
public class MyAccount {

    private Long uid;
    private String mobile;
    private String name;
    private String pwd;
    private String headImg;
    /**
     * Both flags are primitive and default to false; their accessors are named
     * getIsClick/setIsClick and getIsLogined/setIsLogined rather than the usual isX form.
     */
    private boolean isClick;
    private boolean isLogined;

    public MyAccount(Long uid, String mobile, String name, String pwd, String headImg) {
        this.uid = uid;
        this.mobile = mobile;
        this.name = name;
        this.pwd = pwd;
        this.headImg = headImg;
    }

    public Long getUid() {
        return uid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }

    public String getHeadImg() {
        return headImg;
    }

    public boolean getIsClick() {
        return isClick;
    }

    public void setIsClick(boolean isClick) {
        this.isClick = isClick;
    }

    public boolean getIsLogined() {
        return isLogined;
    }

    public void setIsLogined(boolean isLogined) {
        this.isLogined = isLogined;
    }
}
