/*
 * Serializable holder of four BigDecimal totals with getters and setters; it computes nothing, and
 * every total starts null until set.
 */
package com.albevel.seller.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Money totals of a machine's goods: cost and sale value in stock and of the goods missing.
 */
public class MachineProductTotalModel implements Serializable {
	private static final long serialVersionUID = 379156965131832566L;
	/**
	 * Nothing links the four values: the cost and sale totals and their lost counterparts are set
	 * one by one, so any sum or difference must be worked out by the caller, which must also
	 * handle null.
	 */
	private BigDecimal totalCostMoney;
	private BigDecimal totalLostCostMoney;
	private BigDecimal totalSaleMoney;
	private BigDecimal totalLostSaleMoney;
	public BigDecimal getTotalCostMoney() {
		return totalCostMoney;
	}
	public void setTotalCostMoney(BigDecimal totalCostMoney) {
		this.totalCostMoney = totalCostMoney;
	}
	public BigDecimal getTotalLostCostMoney() {
		return totalLostCostMoney;
	}
	public void setTotalLostCostMoney(BigDecimal totalLostCostMoney) {
		this.totalLostCostMoney = totalLostCostMoney;
	}
	public BigDecimal getTotalSaleMoney() {
		return totalSaleMoney;
	}
	public void setTotalSaleMoney(BigDecimal totalSaleMoney) {
		this.totalSaleMoney = totalSaleMoney;
	}
	public BigDecimal getTotalLostSaleMoney() {
		return totalLostSaleMoney;
	}
	public void setTotalLostSaleMoney(BigDecimal totalLostSaleMoney) {
		this.totalLostSaleMoney = totalLostSaleMoney;
	}
}
