/*
 * Serializable data holder that pairs an id and a name with a date range, one string of machine
 * numbers and a creation date. It has no logic: each getter returns the field as last set, and
 * each setter stores its argument without checks, so any field may be null.
 */
package com.albevel.seller.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 地盘机器统计组合
 */
public class MarketMachineCombination implements Serializable {

    private Long id;
    private String name;
    private Date beginDate;// 统计开始时间
    private Date endDate;// 统计结束时间
    /**
     * Kept as one string rather than a list, so callers must split it themselves; nothing here
     * checks its format.
     */
    private String shortSns;// 机器编号，逗号分隔
    private Date createDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getShortSns() {
        return shortSns;
    }

    public void setShortSns(String shortSns) {
        this.shortSns = shortSns;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
