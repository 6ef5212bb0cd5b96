/*
 * Plain data holder for a message id, title, creation date and read flag, with a getter and setter
 * for each.
 */
package com.albevel.seller.bean;

import java.util.Date;

/**
 * 会员消息
 */
public class MemberMessage {

    private Long id;
    private String title;
    private Date createDate;
    /**
     * Primitive boolean, so it is false rather than null when never set.
     */
    private boolean receiverRead;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public boolean getReceiverRead() {
        return receiverRead;
    }

    public void setReceiverRead(boolean receiverRead) {
        this.receiverRead = receiverRead;
    }
}
