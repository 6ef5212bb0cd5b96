/*
 * Describes one recharge or spend-threshold discount tier with an id, an amount, two usage amounts
 * for small and large purchases, and a validity period.
 */
package com.albevel.seller.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class RechargeDiscountModel implements Serializable{

    private Long id;

    private BigDecimal money;// 充值金额/满减金额
    private BigDecimal discountProductPrice1;// 小额消费使用金额
    private BigDecimal discountProductPrice2;// 高额消费使用金额
    /**
     * An Integer wrapper, so an unset validity is null, not 0.
     */
    private Integer validDay;// 有效期

    /**
     * Leaves every field null. It must be declared because adding the four-argument constructor
     * removes Java's implicit no-argument one.
     */
    public RechargeDiscountModel() {
    }

    /**
     * Sets the four tier values in order; id is not a parameter and stays null until setId is
     * called.
     */
    public RechargeDiscountModel(BigDecimal money, BigDecimal discountProductPrice1, BigDecimal discountProductPrice2, Integer validDay) {
        this.money = money;
        this.discountProductPrice1 = discountProductPrice1;
        this.discountProductPrice2 = discountProductPrice2;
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

    public BigDecimal getDiscountProductPrice1() {
        return discountProductPrice1;
    }

    public void setDiscountProductPrice1(BigDecimal discountProductPrice1) {
        this.discountProductPrice1 = discountProductPrice1;
    }

    public BigDecimal getDiscountProductPrice2() {
        return discountProductPrice2;
    }

    public void setDiscountProductPrice2(BigDecimal discountProductPrice2) {
        this.discountProductPrice2 = discountProductPrice2;
    }

    public Integer getValidDay() {
        return validDay;
    }

    public void setValidDay(Integer validDay) {
        this.validDay = validDay;
    }
}
