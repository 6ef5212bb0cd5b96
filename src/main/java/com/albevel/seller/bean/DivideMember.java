/*
 * Plain bean for one installment plan: its title, the member and the dealer with names and phones,
 * a type string, total and monthly amounts, the number of periods and of periods already repaid,
 * begin and end dates as text and a memo. It holds values only and enforces no relation between
 * them.
 */
package com.albevel.seller.bean;

import java.math.BigDecimal;

/**
 * 分期合作商（分期计划）
 */
public class DivideMember {

    private Long id;
    private String title;
    private String memberName;
    private String memberMobile;
    private String divideMemberType;
    private String dealerName;
    private String dealerMobile;
    /**
     * No check ties the amounts together: monthMoney times periodNumber need not equal totalMoney,
     * e.g. 1000.00 over 3 periods cannot split into equal cents, since 333.33 times 3 is 999.99.
     */
    private BigDecimal totalMoney;
    private BigDecimal monthMoney;
    private Integer periodNumber;
    /**
     * Both counts are boxed Integers; an expression like periodNumber - hasRepayNumber throws
     * NullPointerException if either is null, and nothing keeps hasRepayNumber at or below
     * periodNumber.
     */
    private Integer hasRepayNumber;
    /**
     * Dates are held as ready-made strings, so comparing or sorting them works only as far as
     * their text order matches date order.
     */
    private String beginDateStr;
    private String endDateStr;
    private String memo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberMobile() {
        return memberMobile;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public String getDivideMemberType() {
        return divideMemberType;
    }

    public void setDivideMemberType(String divideMemberType) {
        this.divideMemberType = divideMemberType;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public String getDealerMobile() {
        return dealerMobile;
    }

    public void setDealerMobile(String dealerMobile) {
        this.dealerMobile = dealerMobile;
    }

    public BigDecimal getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(BigDecimal totalMoney) {
        this.totalMoney = totalMoney;
    }

    public BigDecimal getMonthMoney() {
        return monthMoney;
    }

    public void setMonthMoney(BigDecimal monthMoney) {
        this.monthMoney = monthMoney;
    }

    public Integer getPeriodNumber() {
        return periodNumber;
    }

    public void setPeriodNumber(Integer periodNumber) {
        this.periodNumber = periodNumber;
    }

    public Integer getHasRepayNumber() {
        return hasRepayNumber;
    }

    public void setHasRepayNumber(Integer hasRepayNumber) {
        this.hasRepayNumber = hasRepayNumber;
    }

    public String getBeginDateStr() {
        return beginDateStr;
    }

    public void setBeginDateStr(String beginDateStr) {
        this.beginDateStr = beginDateStr;
    }

    public String getEndDateStr() {
        return endDateStr;
    }

    public void setEndDateStr(String endDateStr) {
        this.endDateStr = endDateStr;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
