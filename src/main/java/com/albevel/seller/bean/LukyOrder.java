package com.albevel.seller.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A lucky-draw order of a machine: the slot paid and the slot put out, the price multiple, the fee
 * and the amount paid, whether it won and, if so, its delivery status (0 not put out, 1 put out, 2 delivered).
 */
public class LukyOrder implements Serializable {
	private static final long serialVersionUID = 4508280827098920034L;
	private Integer slotIndex;
	private Integer putOutSlotIndex;
	private BigDecimal priceTime;
	private BigDecimal fee;
	private BigDecimal payFee;
	private Boolean win;
	private Short status;
	private Date createDate;
	private String productName;
	private String productImage;
	public Integer getSlotIndex() {
		return slotIndex;
	}
	public void setSlotIndex(Integer slotIndex) {
		this.slotIndex = slotIndex;
	}
	public Integer getPutOutSlotIndex() {
		return putOutSlotIndex;
	}
	public void setPutOutSlotIndex(Integer putOutSlotIndex) {
		this.putOutSlotIndex = putOutSlotIndex;
	}
	public BigDecimal getPriceTime() {
		return priceTime;
	}
	public void setPriceTime(BigDecimal priceTime) {
		this.priceTime = priceTime;
	}
	public BigDecimal getFee() {
		return fee;
	}
	public void setFee(BigDecimal fee) {
		this.fee = fee;
	}
	public BigDecimal getPayFee() {
		return payFee;
	}
	public void setPayFee(BigDecimal payFee) {
		this.payFee = payFee;
	}
	public Boolean getWin() {
		return win;
	}
	public void setWin(Boolean win) {
		this.win = win;
	}
	public Short getStatus() {
		return status;
	}
	public void setStatus(Short status) {
		this.status = status;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProductImage() {
		return productImage;
	}
	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}
}
