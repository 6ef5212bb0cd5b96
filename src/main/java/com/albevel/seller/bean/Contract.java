/*
 * Plain bean with a title and a creation date kept as already formatted text, so no date parsing
 * or time zone conversion happens here.
 */
package com.albevel.seller.bean;

/**
 * 合同
 */
public class Contract {

    private String title;
    private String createDateStr;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }
}
