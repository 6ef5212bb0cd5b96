/*
 * Plain data holder for one top-up record: a mobile number, a name, an amount and a creation date.
 * It has no id field and no logic beyond getters and setters.
 */
package com.albevel.seller.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 用户充值记录
 */
public class UserRecharge {

    private String mobile;// 用户手机号
    private String name;// 用户姓名
    /**
     * BigDecimal keeps the amount exact; compare it with compareTo, since equals also checks
     * scale.
     */
    private BigDecimal money;// 充值金额
    private Date createDate;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
