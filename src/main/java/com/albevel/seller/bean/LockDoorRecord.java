/*
 * Plain bean for one door-opening entry: a name, a slot index, a member name and a time. There is
 * no logic, and every field starts null, so unboxing slotIndex before it is set throws
 * NullPointerException.
 */
package com.albevel.seller.bean;

import java.util.Date;

/**
 * 电磁锁门开门记录
 */
public class LockDoorRecord {

    private String name;
    private Integer slotIndex;
    private String memberName;
    private Date createDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSlotIndex() {
        return slotIndex;
    }

    public void setSlotIndex(Integer slotIndex) {
        this.slotIndex = slotIndex;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
