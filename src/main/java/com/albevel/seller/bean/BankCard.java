/*
 * Plain bean for one bank card with getters and setters and no checks; every field is a reference
 * type and starts null.
 */
package com.albevel.seller.bean;

/**
 * 提现银行卡
 */
public class BankCard {

    /**
     * Long, not long, so a card with no id set holds null, and unboxing it then throws
     * NullPointerException.
     */
    private Long id;
    private String bankCardNo;
    private String bank;
    private String accountName;
    private String subbranch;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getSubbranch() {
        return subbranch;
    }

    public void setSubbranch(String subbranch) {
        this.subbranch = subbranch;
    }
}
