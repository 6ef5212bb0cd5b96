/*
 * Plain bean for one draw order: two slot indexes, three money values, a win flag, a status, the
 * creation time and the product's image and name. There is no logic, and every field is a
 * reference type that starts null.
 */
package com.albevel.seller.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 抽奖订单
 */
public class LukyOrder {

    private Integer slotIndex;
    /**
     * Nothing here keeps putOutSlotIndex equal to slotIndex; the two are set separately.
     */
    private Integer putOutSlotIndex;
    private BigDecimal priceTime;
    private BigDecimal fee;
    private BigDecimal payFee;
    /**
     * Boolean with three states, true, false and null when unset; if (getWin()) throws
     * NullPointerException on null, so test Boolean.TRUE.equals(getWin()) instead.
     */
    private Boolean win;
    /**
     * A boxed Short: compare with equals, since == on Short objects is reliable only for -128 to
     * 127.
     */
    private Short status;
    private Date createDate;
    private String productImage;
    private String productName;

    public Integer getSlotIndex() {
        return slotIndex;
    }

    public void setSlotIndex(Integer slotIndex) {
        this.slotIndex = slotIndex;
    }

    public Integer getPutOutSlotIndex() {
        return putOutSlotIndex;
    }

    public void setPutOutSlotIndex(Integer putOutSlotIndex) {
        this.putOutSlotIndex = putOutSlotIndex;
    }

    public BigDecimal getPriceTime() {
        return priceTime;
    }

    public void setPriceTime(BigDecimal priceTime) {
        this.priceTime = priceTime;
    }

    public BigDecimal getFee() {
        return fee;
    }

    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    public BigDecimal getPayFee() {
        return payFee;
    }

    public void setPayFee(BigDecimal payFee) {
        this.payFee = payFee;
    }

    public Boolean getWin() {
        return win;
    }

    public void setWin(Boolean win) {
        this.win = win;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
