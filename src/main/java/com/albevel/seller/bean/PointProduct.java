/*
 * Plain data holder for a product entry: id, image, name and title, a price, a point value, a
 * seller return amount, a memo and a mobile introduction text. Each field has a getter and setter,
 * and nothing is validated.
 */
package com.albevel.seller.bean;

import java.math.BigDecimal;

/**
 * 商城商品（商城分成）
 */
public class PointProduct {

    private Long id;
    private String image;
    private String name;
    private String title;
    /**
     * Money fields use BigDecimal, so compare them with compareTo rather than equals, because
     * equals also compares scale and treats 2.0 and 2.00 as different.
     */
    private BigDecimal price;
    /**
     * Boxed Integer, so it is null when absent, and unboxing it then throws.
     */
    private Integer point;
    private BigDecimal sellerReturnMoney;
    private String memo;
    private String mobileIntroduction;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Integer getPoint() {
        return point;
    }

    public void setPoint(Integer point) {
        this.point = point;
    }

    public BigDecimal getSellerReturnMoney() {
        return sellerReturnMoney;
    }

    public void setSellerReturnMoney(BigDecimal sellerReturnMoney) {
        this.sellerReturnMoney = sellerReturnMoney;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getMobileIntroduction() {
        return mobileIntroduction;
    }

    public void setMobileIntroduction(String mobileIntroduction) {
        this.mobileIntroduction = mobileIntroduction;
    }
}
