/*
 * Plain data holder for a member's id, name, mobile number and creation date, three Boolean flags
 * and a money total, with one getter and setter per field and no logic. Unlike several sibling
 * holders it is not Serializable.
 */
package com.albevel.seller.bean;

import java.util.Date;

/**
 * 下级会员
 */
public class Member {

    private Long id;
    private String name;
    private String mobile;
    private Date createDate;
    /**
     * The three flags are boxed Boolean, so each can be null as well as true or false; unboxing a
     * null one in a condition throws NullPointerException.
     */
    private Boolean enabled;// 是否启用
    private Boolean locked;// 是否锁定
    private Boolean canDel;// 是否可删除
    /**
     * Stored as a Double, so totals are subject to binary floating-point rounding.
     */
    private Double totalMoney;// 总金额

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getLocked() {
        return locked;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public Boolean getCanDel() {
        return canDel;
    }

    public void setCanDel(Boolean canDel) {
        this.canDel = canDel;
    }

    public Double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(Double totalMoney) {
        this.totalMoney = totalMoney;
    }
}
