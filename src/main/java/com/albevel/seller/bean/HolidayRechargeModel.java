package com.albevel.seller.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 节日大促销规则
 */
public class HolidayRechargeModel implements Serializable {

    private Long id;

    private BigDecimal money;// 充值金额
    private BigDecimal extraMoney;// 赠送金额
    private Integer validDay;// 有效期

    public HolidayRechargeModel() {
    }

    public HolidayRechargeModel(BigDecimal money, BigDecimal extraMoney, Integer validDay) {
        this.money = money;
        this.extraMoney = extraMoney;
        this.validDay = validDay;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public BigDecimal getExtraMoney() {
        return extraMoney;
    }

    public void setExtraMoney(BigDecimal extraMoney) {
        this.extraMoney = extraMoney;
    }

    public Integer getValidDay() {
        return validDay;
    }

    public void setValidDay(Integer validDay) {
        this.validDay = validDay;
    }
}
