/*
 * Plain bean for one missed installment: the plan title, the period number, the member's and the
 * dealer's names and phones, the dealer's member id and an amount. It holds values only with no
 * checks, and every field starts null.
 */
package com.albevel.seller.bean;

import java.math.BigDecimal;

/**
 * 分期违约记录
 */
public class DivideBreachHistory {

    private Long id;
    private String title;
    /**
     * Nothing here checks periodNo against a plan's number of periods or that it is positive.
     */
    private Integer periodNo;
    private String memberName;
    private String memberMobile;
    private Long dealerMemberId;
    private String dealerName;
    private String dealerMobile;
    /**
     * Kept as BigDecimal for exact cents; compare amounts with compareTo, since equals treats 10.0
     * and 10.00 as different.
     */
    private BigDecimal money;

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

    public Integer getPeriodNo() {
        return periodNo;
    }

    public void setPeriodNo(Integer periodNo) {
        this.periodNo = periodNo;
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

    public Long getDealerMemberId() {
        return dealerMemberId;
    }

    public void setDealerMemberId(Long dealerMemberId) {
        this.dealerMemberId = dealerMemberId;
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

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }
}
