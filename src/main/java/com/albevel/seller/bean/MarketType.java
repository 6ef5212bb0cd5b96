/*
 * Immutable name and code pair: both values are fixed in the constructor, and only getters are
 * exposed.
 */
package com.albevel.seller.bean;

/**
 * 营销活动类型：名称和编码
 */
public class MarketType {

    private String name;
    private String code;

    public MarketType(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
