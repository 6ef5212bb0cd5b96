/*
 * Plain bean for one sub-account: its type by id and name, contact details, a profit fee, lists of
 * authority strings and slot serial strings, three money amounts, a creation date and two flags.
 * It holds no logic, and the getters hand back the stored objects themselves, so changing a
 * returned list changes this bean.
 */
package com.albevel.seller.bean;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 下级代理（子账号）
 */
public class ChildMember {

    private Long id;
    private Long childTypeId;
    private String childTypeName;
    private String mobile;
    private String name;
    /**
     * profitFee is a Double while the money fields are BigDecimal; mixing them needs a conversion
     * such as BigDecimal.valueOf, and Double arithmetic shows binary rounding, e.g. 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    private Double profitFee;
    private List<String> authorities;
    private List<String> slotSns;
    /**
     * Nothing here keeps totalMoney equal to useMoney plus freezeMoney; each is set on its own.
     */
    private BigDecimal totalMoney;
    private BigDecimal useMoney;
    private BigDecimal freezeMoney;
    private Date createDate;
    /**
     * Primitive booleans start false, so a bean whose flags were never set reads as no relation
     * and not deletable.
     */
    private boolean relation;
    private boolean canDel;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getChildTypeId() {
        return childTypeId;
    }

    public void setChildTypeId(Long childTypeId) {
        this.childTypeId = childTypeId;
    }

    public String getChildTypeName() {
        return childTypeName;
    }

    public void setChildTypeName(String childTypeName) {
        this.childTypeName = childTypeName;
    }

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

    public Double getProfitFee() {
        return profitFee;
    }

    public void setProfitFee(Double profitFee) {
        this.profitFee = profitFee;
    }

    public List<String> getAuthorities() {
        return authorities;
    }

    public void setAuthorities(List<String> authorities) {
        this.authorities = authorities;
    }

    public List<String> getSlotSns() {
        return slotSns;
    }

    public void setSlotSns(List<String> slotSns) {
        this.slotSns = slotSns;
    }

    public BigDecimal getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(BigDecimal totalMoney) {
        this.totalMoney = totalMoney;
    }

    public BigDecimal getUseMoney() {
        return useMoney;
    }

    public void setUseMoney(BigDecimal useMoney) {
        this.useMoney = useMoney;
    }

    public BigDecimal getFreezeMoney() {
        return freezeMoney;
    }

    public void setFreezeMoney(BigDecimal freezeMoney) {
        this.freezeMoney = freezeMoney;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public boolean getRelation() {
        return relation;
    }

    public void setRelation(boolean relation) {
        this.relation = relation;
    }

    public boolean getCanDel() {
        return canDel;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }
}
