/*
 * Serializable holder for one text entry and its id, with plain getters and setters and no
 * validation.
 */
package com.albevel.seller.bean;

import java.io.Serializable;

/**
 * 地盘滚动广告词
 */
public class MarketRollWord implements Serializable {

    private Long id;
    /**
     * Stays null until setContent is called.
     */
    private String content;// 广告词

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
