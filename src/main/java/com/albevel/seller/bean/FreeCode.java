/*
 * Plain bean for one code with its id, code text, a short serial, a status and a creation date; it
 * has no logic and every field starts null.
 */
package com.albevel.seller.bean;

import java.util.Date;

/**
 * 免费码
 */
public class FreeCode {

    private Long id;
    private String code;
    private String shortSn;
    /**
     * A boxed Integer; compare it with equals, since unboxing a null status throws
     * NullPointerException.
     */
    private Integer status;
    private Date createDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getShortSn() {
        return shortSn;
    }

    public void setShortSn(String shortSn) {
        this.shortSn = shortSn;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
