/*
 * Plain Serializable data bean with no logic; every field is a reference type, so any of them may
 * be null when not set.
 */
package com.albevel.seller.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * One step of a sale's timeline: the order built (and where from), paid, the put-out command sent,
 * the machine's feedback (success and fault type) and the refund.
 */
public class AbnormalLog implements Serializable {
	private static final long serialVersionUID = 3318842757169510936L;

	/**
	 * Java serialization stores enum constants by name, so renaming a constant makes saved entries
	 * with the old name fail to load.
	 */
	public enum LogType {
		build, paid, putOutGoods, feedback, refund
	}

	public enum BuildOrderType {
		machine, machineCart, wx, wxCart, alipay, alipayCart
	}

	private LogType logType;
	private BuildOrderType buildOrderType;
	private String outTradeNo;
	/**
	 * Boolean and Integer rather than primitives, so an absent value stays null instead of false
	 * or 0; unboxing one that is null throws NullPointerException.
	 */
	private Boolean slotRunResult;
	private Integer faultFlagType;
	private Date createDate;
	public LogType getLogType() {
		return logType;
	}
	public void setLogType(LogType logType) {
		this.logType = logType;
	}
	public BuildOrderType getBuildOrderType() {
		return buildOrderType;
	}
	public void setBuildOrderType(BuildOrderType buildOrderType) {
		this.buildOrderType = buildOrderType;
	}
	public String getOutTradeNo() {
		return outTradeNo;
	}
	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}
	public Boolean getSlotRunResult() {
		return slotRunResult;
	}
	public void setSlotRunResult(Boolean slotRunResult) {
		this.slotRunResult = slotRunResult;
	}
	public Integer getFaultFlagType() {
		return faultFlagType;
	}
	public void setFaultFlagType(Integer faultFlagType) {
		this.faultFlagType = faultFlagType;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
