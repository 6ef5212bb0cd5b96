/*
 * Plain bean for one delivery order: its number and creation time, an address split into province,
 * city, county and a detail line, the recipient's name and phone, a quantity and a status. There
 * is no logic or validation, and every field starts null.
 */
package com.albevel.seller.bean;

import java.util.Date;

/**
 * 配送订单
 */
public class DistributionOrder {

    private Long id;
    private String orderNo;
    private Date createDate;
    private String provinceName;
    private String cityName;
    private String countyName;
    /**
     * The address parts are kept apart; building a full address means joining them in order, and
     * any part may be null.
     */
    private String detailInfo;
    private String userName;
    private String telNumber;
    private Integer quantity;
    /**
     * A boxed Short: == between two Short objects compares references and is reliable only within
     * the cached range -128 to 127, so compare with equals; unboxing a null one throws
     * NullPointerException.
     */
    private Short status;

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

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTelNumber() {
        return telNumber;
    }

    public void setTelNumber(String telNumber) {
        this.telNumber = telNumber;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public Short getStatus() {
        return status;
    }

    public void setStatus(Short status) {
        this.status = status;
    }
}
