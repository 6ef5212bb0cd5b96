/*
 * Carries summary totals for merchant members as a serializable bean with no logic. Its sixteen
 * values form four groups of four: money totals, counts, received-money totals and valid counts.
 * In each group one value is overall and the other three are split by category: recharge give,
 * recharge discount and holiday discount. Whether an overall value equals the sum of its three
 * category values is up to the code that fills the object; nothing here computes or checks it.
 */
package com.albevel.seller.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class MerchantMemberModel implements Serializable {
    /**
     * A fixed serialVersionUID lets instances written before a recompile still be read afterwards,
     * as long as field changes stay serialization-compatible. Changing this number stops older
     * serialized data from being read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Money totals use BigDecimal for exact decimal values. Summing them needs add, and comparing
     * them needs compareTo, since equals also checks scale.
     */
    private BigDecimal totalMoney;
    private BigDecimal totalRechargeGiveMoney;
    private BigDecimal totalRechargeDiscountMoney;
    private BigDecimal totalHolidayDiscountMoney;

    /**
     * Counts are Long wrappers, so an unset count reads as null rather than 0, and unboxing it
     * into a long throws NullPointerException.
     */
    private Long totalCount;
    private Long totalRechargeGiveCount;
    private Long totalRechargeDiscountCount;
    private Long totalHolidayDiscountCount;

    /**
     * Received-money totals follow the same split into one overall value and three categories as
     * the money totals, kept as separate BigDecimal values.
     */
    private BigDecimal totalReceivedMoney;
    private BigDecimal totalRechargeGiveReceivedMoney;
    private BigDecimal totalRechargeDiscountReceivedMoney;
    private BigDecimal totalHolidayDiscountReceivedMoney;

    /**
     * Valid counts match the count group one to one. Each setter only replaces the stored value,
     * so the caller has to total values across records before setting them.
     */
    private Long totalValidCount;
    private Long totalValidRechargeGiveCount;
    private Long totalValidRechargeDiscountCount;
    private Long totalValidHolidayDiscountCount;

    public BigDecimal getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(BigDecimal totalMoney) {
        this.totalMoney = totalMoney;
    }

    public BigDecimal getTotalRechargeGiveMoney() {
        return totalRechargeGiveMoney;
    }

    public void setTotalRechargeGiveMoney(BigDecimal totalRechargeGiveMoney) {
        this.totalRechargeGiveMoney = totalRechargeGiveMoney;
    }

    public BigDecimal getTotalRechargeDiscountMoney() {
        return totalRechargeDiscountMoney;
    }

    public void setTotalRechargeDiscountMoney(BigDecimal totalRechargeDiscountMoney) {
        this.totalRechargeDiscountMoney = totalRechargeDiscountMoney;
    }

    public BigDecimal getTotalHolidayDiscountMoney() {
        return totalHolidayDiscountMoney;
    }

    public void setTotalHolidayDiscountMoney(BigDecimal totalHolidayDiscountMoney) {
        this.totalHolidayDiscountMoney = totalHolidayDiscountMoney;
    }

    /**
     * Returns the stored Long as is. No default is supplied, so a model that was never filled
     * returns null here and from every other getter.
     */
    public Long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    public Long getTotalRechargeGiveCount() {
        return totalRechargeGiveCount;
    }

    public void setTotalRechargeGiveCount(Long totalRechargeGiveCount) {
        this.totalRechargeGiveCount = totalRechargeGiveCount;
    }

    public Long getTotalRechargeDiscountCount() {
        return totalRechargeDiscountCount;
    }

    public void setTotalRechargeDiscountCount(Long totalRechargeDiscountCount) {
        this.totalRechargeDiscountCount = totalRechargeDiscountCount;
    }

    public Long getTotalHolidayDiscountCount() {
        return totalHolidayDiscountCount;
    }

    public void setTotalHolidayDiscountCount(Long totalHolidayDiscountCount) {
        this.totalHolidayDiscountCount = totalHolidayDiscountCount;
    }

    public BigDecimal getTotalReceivedMoney() {
        return totalReceivedMoney;
    }

    public void setTotalReceivedMoney(BigDecimal totalReceivedMoney) {
        this.totalReceivedMoney = totalReceivedMoney;
    }

    public BigDecimal getTotalRechargeGiveReceivedMoney() {
        return totalRechargeGiveReceivedMoney;
    }

    public void setTotalRechargeGiveReceivedMoney(BigDecimal totalRechargeGiveReceivedMoney) {
        this.totalRechargeGiveReceivedMoney = totalRechargeGiveReceivedMoney;
    }

    public BigDecimal getTotalRechargeDiscountReceivedMoney() {
        return totalRechargeDiscountReceivedMoney;
    }

    public void setTotalRechargeDiscountReceivedMoney(BigDecimal totalRechargeDiscountReceivedMoney) {
        this.totalRechargeDiscountReceivedMoney = totalRechargeDiscountReceivedMoney;
    }

    public BigDecimal getTotalHolidayDiscountReceivedMoney() {
        return totalHolidayDiscountReceivedMoney;
    }

    public void setTotalHolidayDiscountReceivedMoney(BigDecimal totalHolidayDiscountReceivedMoney) {
        this.totalHolidayDiscountReceivedMoney = totalHolidayDiscountReceivedMoney;
    }

    public Long getTotalValidCount() {
        return totalValidCount;
    }

    public void setTotalValidCount(Long totalValidCount) {
        this.totalValidCount = totalValidCount;
    }

    public Long getTotalValidRechargeGiveCount() {
        return totalValidRechargeGiveCount;
    }

    public void setTotalValidRechargeGiveCount(Long totalValidRechargeGiveCount) {
        this.totalValidRechargeGiveCount = totalValidRechargeGiveCount;
    }

    public Long getTotalValidRechargeDiscountCount() {
        return totalValidRechargeDiscountCount;
    }

    public void setTotalValidRechargeDiscountCount(Long totalValidRechargeDiscountCount) {
        this.totalValidRechargeDiscountCount = totalValidRechargeDiscountCount;
    }

    public Long getTotalValidHolidayDiscountCount() {
        return totalValidHolidayDiscountCount;
    }

    public void setTotalValidHolidayDiscountCount(Long totalValidHolidayDiscountCount) {
        this.totalValidHolidayDiscountCount = totalValidHolidayDiscountCount;
    }
}
