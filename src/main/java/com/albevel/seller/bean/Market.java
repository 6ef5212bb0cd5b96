/*
 * Plain bean for one marketing campaign: a type code, a title, an on-shelf flag, a creation time,
 * three rule sets held as JSON text, a holiday date range and up to four monthly clearing days. It
 * holds values only; no field is checked, and each starts null.
 */
package com.albevel.seller.bean;

import java.util.Date;

/**
 * 营销活动
 */
public class Market {

    private Long id;
    private String marketType;// 活动类型编码
    private String title;
    /**
     * A boxed Boolean, so if (getMarket()) throws NullPointerException when unset;
     * Boolean.TRUE.equals(getMarket()) treats null as off.
     */
    private Boolean market;// 是否上架
    private Date createDate;
    /**
     * The three rule fields are raw strings; this class neither parses nor validates them, so
     * malformed JSON passes through unnoticed until something parses it.
     */
    private String rechargeGiveJson;// 充值送规则
    private String rechargeDiscountJson;// 充值优惠规则
    private String holidayDiscountJson;// 节日大促销规则
    /**
     * The getters return the stored Date objects, and Date is mutable, so calling setTime on a
     * returned date changes this campaign; nothing checks that the begin date precedes the end
     * date.
     */
    private Date holidayBeginDate;
    private Date holidayEndDate;
    /**
     * Four separate nullable fields rather than a list, so code reading them must check each one
     * for null; no check keeps a value within 1 to 31.
     */
    private Integer emptyDay1;// 清空日（每月几号）
    private Integer emptyDay2;
    private Integer emptyDay3;
    private Integer emptyDay4;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMarketType() {
        return marketType;
    }

    public void setMarketType(String marketType) {
        this.marketType = marketType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getMarket() {
        return market;
    }

    public void setMarket(Boolean market) {
        this.market = market;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getRechargeGiveJson() {
        return rechargeGiveJson;
    }

    public void setRechargeGiveJson(String rechargeGiveJson) {
        this.rechargeGiveJson = rechargeGiveJson;
    }

    public String getRechargeDiscountJson() {
        return rechargeDiscountJson;
    }

    public void setRechargeDiscountJson(String rechargeDiscountJson) {
        this.rechargeDiscountJson = rechargeDiscountJson;
    }

    public String getHolidayDiscountJson() {
        return holidayDiscountJson;
    }

    public void setHolidayDiscountJson(String holidayDiscountJson) {
        this.holidayDiscountJson = holidayDiscountJson;
    }

    public Date getHolidayBeginDate() {
        return holidayBeginDate;
    }

    public void setHolidayBeginDate(Date holidayBeginDate) {
        this.holidayBeginDate = holidayBeginDate;
    }

    public Date getHolidayEndDate() {
        return holidayEndDate;
    }

    public void setHolidayEndDate(Date holidayEndDate) {
        this.holidayEndDate = holidayEndDate;
    }

    public Integer getEmptyDay1() {
        return emptyDay1;
    }

    public void setEmptyDay1(Integer emptyDay1) {
        this.emptyDay1 = emptyDay1;
    }

    public Integer getEmptyDay2() {
        return emptyDay2;
    }

    public void setEmptyDay2(Integer emptyDay2) {
        this.emptyDay2 = emptyDay2;
    }

    public Integer getEmptyDay3() {
        return emptyDay3;
    }

    public void setEmptyDay3(Integer emptyDay3) {
        this.emptyDay3 = emptyDay3;
    }

    public Integer getEmptyDay4() {
        return emptyDay4;
    }

    public void setEmptyDay4(Integer emptyDay4) {
        this.emptyDay4 = emptyDay4;
    }
}
