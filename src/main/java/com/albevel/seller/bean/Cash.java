/*
 * Plain bean for one withdrawal: the amount and its fee, the bank account details as separate
 * strings, when it was created and completed, and a status code. It has no logic, and every field
 * starts null.
 */
package com.albevel.seller.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 提现记录
 */
public class Cash {

    private Long id;
    private String orderNo;
    private String mobile;
    /**
     * BigDecimal keeps cents exact, but equals also compares scale: 5.0 and 5.00 are not equal,
     * while compareTo returns 0, so compare amounts with compareTo.
     */
    private BigDecimal money;
    private BigDecimal fee;
    private String bank;
    private String subbranch;
    private String accountName;
    private String bankCardNo;
    private Date createDate;
    /**
     * Nothing ties this to createDate; no check keeps it after the creation time.
     */
    private Date completeDate;
    /**
     * A boxed Integer that may be null; compare it with equals or check null before unboxing,
     * since == between two Integer objects above 127 compares references.
     */
    private Integer status;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public BigDecimal getFee() {
        return fee;
    }

    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getSubbranch() {
        return subbranch;
    }

    public void setSubbranch(String subbranch) {
        this.subbranch = subbranch;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getCompleteDate() {
        return completeDate;
    }

    public void setCompleteDate(Date completeDate) {
        this.completeDate = completeDate;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
