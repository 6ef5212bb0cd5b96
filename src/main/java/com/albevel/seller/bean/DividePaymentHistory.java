/*
 * Plain bean for one repayment: which period, how much and when, with the date held as
 * preformatted text; every field starts null and nothing is checked.
 */
package com.albevel.seller.bean;

import java.math.BigDecimal;

/**
 * 分期还款记录
 */
public class DividePaymentHistory {

    private Integer periodNo;
    private BigDecimal money;
    private String createDateStr;

    public Integer getPeriodNo() {
        return periodNo;
    }

    public void setPeriodNo(Integer periodNo) {
        this.periodNo = periodNo;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }
}
