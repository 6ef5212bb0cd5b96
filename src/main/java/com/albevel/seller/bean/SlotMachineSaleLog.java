/*
 * Holds one vending-machine sale or refund record: when it happened, which slot and product were
 * involved, what was paid and given back, and how the profit was split between an agent member and
 * up to six sub-agent members. Every field is private and reached only through a matching getter
 * and setter, and no method computes, checks or links values. Any agreement between the amounts
 * (price, cost, profit, fees, child profits) and any meaning of the numeric codes must therefore
 * be kept by the code that fills and reads the record.
 */
package com.albevel.seller.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class SlotMachineSaleLog implements Serializable {
    /**
     * Fixed so that serialized records stay readable after the class is rebuilt; changing it makes
     * previously serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -5990856161818715631L;
	private Long id;
	private String sn;
	/**
	 * The getter and setter pass this mutable Date by reference, so a caller that changes the
	 * returned object changes the record too.
	 */
	private Date createDate;
	/**
	 * 购买的唯一标识
	 */
	private String tradeCodeNum; 
	/**
	 * 购买的货道号
	 */
	private Integer buySlotIndex;

	/**
	 * 实际支付价格
	 */

	private BigDecimal realPrice;

	/**
	 * 购买格子的状态
	 */
	private String buySlotRunResult;
	/**
	 * 支付类型(微信支付、支付宝支付等)
	 */
	private String paymentType;

	/**
	 * 零钱
	 */
	private BigDecimal changeCreadit;

	/**
	 * 实际收入
	 */
	private BigDecimal extraIncome;

	/**
	 * 代理会员id
	 */
	private Long memberId;

	/**
	 * 子代理会员id
	 */
	private Long childMemberId;
	
	/**
	 * 进货价
	 */
	private BigDecimal costPrice;
	
	/**
	 * 利润
	 */
	private BigDecimal profit;
	
	/**
	 * 代理商分到的钱
	 */
	private BigDecimal fee;
	
	/**
	 * 应该分出去的费用
	 */
	private BigDecimal totalFee;
	
	/**
	 * 实际分出去的总费用（如果有次级代理）
	 */
	private BigDecimal totalChildProfit;
	
	/**
	 * 子代理执行出去的费用
	 */
	private BigDecimal childProfit;

	/**
	 * 订单状态
	 */
	private Integer status;
		
	
	/**
	 * 总抵扣商品数量
	 */
	private Integer totalProductNumber;
	
	/**
	 * 商品名称
	 */
	private String productName;
	
	/**
	 * 商品图片
	 */
	private String productImg;
	
	/**
	 * 退款倒计时
	 */
	private String fefundDateStr;
	
	/**
	 * 子代理会员id2
	 */
	private Long childMemberId2;
	
	/**
	 * 子代理团队id2分得利润
	 */
	private BigDecimal childProfit2;
	
	
	/**
	 * 子代理会员id3
	 */
	private Long childMemberId3;
	
	/**
	 * 子代理团队id3分得利润
	 */
	private BigDecimal childProfit3;
	
	/**
	 * 子代理会员id4
	 */
	private Long childMemberId4;
	
	
	/**
	 * 子代理团队id4分得利润
	 */
	private BigDecimal childProfit4;
	
	/**
	 * 子代理会员id5
	 */
	private Long childMemberId5;
	/**
	 * 子代理团队id5分得利润
	 */
	private BigDecimal childProfit5;
	
	/**
	 * 子代理会员id6
	 */
	private Long childMemberId6;
	/**
	 * 子代理团队id6分得利润
	 */
	private BigDecimal childProfit6;
	
	/**
	 * 故障上报标记(0未上报 1货道故障 2抵扣失败)
	 */
	private Integer faultFlagType;
	
	/**
	 * 是否可以退款
	 */
	private boolean canRefund;
	
	/**
	 *类型(0是售货流水  1是分店自己的退款  2是本地退款)
	 */
	private Integer type;

	/**
	 * Accessors follow JavaBeans naming, so each property name comes from its getter and setter;
	 * renaming a method renames the property for anything that reads beans by reflection.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	
	public String getTradeCodeNum() {
		return tradeCodeNum;
	}

	public void setTradeCodeNum(String tradeCodeNum) {
		this.tradeCodeNum = tradeCodeNum;
	}

	public Integer getBuySlotIndex() {
		return buySlotIndex;
	}

	public void setBuySlotIndex(Integer buySlotIndex) {
		this.buySlotIndex = buySlotIndex;
	}

	/**
	 * Money fields are BigDecimal, whose equals also compares scale (2.0 is not equal to 2.00), so
	 * compare amounts with compareTo.
	 */
	public BigDecimal getRealPrice() {
		return realPrice;
	}

	public void setRealPrice(BigDecimal realPrice) {
		this.realPrice = realPrice;
	}

	public String getBuySlotRunResult() {
		return buySlotRunResult;
	}

	public void setBuySlotRunResult(String buySlotRunResult) {
		this.buySlotRunResult = buySlotRunResult;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	/**
	 * The misspelled name is part of the accessor pair and so of the bean property name;
	 * correcting only one side would split the property in two.
	 */
	public BigDecimal getChangeCreadit() {
		return changeCreadit;
	}

	public void setChangeCreadit(BigDecimal changeCreadit) {
		this.changeCreadit = changeCreadit;
	}

	public BigDecimal getExtraIncome() {
		return extraIncome;
	}

	public void setExtraIncome(BigDecimal extraIncome) {
		this.extraIncome = extraIncome;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Long getChildMemberId() {
		return childMemberId;
	}

	public void setChildMemberId(Long childMemberId) {
		this.childMemberId = childMemberId;
	}

	public BigDecimal getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(BigDecimal costPrice) {
		this.costPrice = costPrice;
	}

	public BigDecimal getProfit() {
		return profit;
	}

	public void setProfit(BigDecimal profit) {
		this.profit = profit;
	}

	/**
	 * The single-level childProfit and the numbered childProfit2 to childProfit6 are separate
	 * fields, and nothing here sums them into totalChildProfit or checks them against totalFee.
	 */
	public BigDecimal getChildProfit() {
		return childProfit;
	}

	public void setChildProfit(BigDecimal childProfit) {
		this.childProfit = childProfit;
	}

	public BigDecimal getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(BigDecimal totalFee) {
		this.totalFee = totalFee;
	}

	public BigDecimal getTotalChildProfit() {
		return totalChildProfit;
	}

	public void setTotalChildProfit(BigDecimal totalChildProfit) {
		this.totalChildProfit = totalChildProfit;
	}

	public BigDecimal getFee() {
		return fee;
	}

	public void setFee(BigDecimal fee) {
		this.fee = fee;
	}

	public Integer getStatus() {
		return status;
	}

	/**
	 * Takes any Integer, null included; the class defines no status codes of its own.
	 */
	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getTotalProductNumber() {
		return totalProductNumber;
	}

	public void setTotalProductNumber(Integer totalProductNumber) {
		this.totalProductNumber = totalProductNumber;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductImg() {
		return productImg;
	}

	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}

	/**
	 * Holds an already formatted text rather than a Date; nothing here parses, formats or checks
	 * it.
	 */
	public String getFefundDateStr() {
		return fefundDateStr;
	}

	public void setFefundDateStr(String fefundDateStr) {
		this.fefundDateStr = fefundDateStr;
	}

	/**
	 * Sub-agents are stored as fixed numbered id/profit pairs rather than a list, so supporting
	 * one more level means adding another field pair and its accessors.
	 */
	public Long getChildMemberId2() {
		return childMemberId2;
	}

	public void setChildMemberId2(Long childMemberId2) {
		this.childMemberId2 = childMemberId2;
	}

	public BigDecimal getChildProfit2() {
		return childProfit2;
	}

	public void setChildProfit2(BigDecimal childProfit2) {
		this.childProfit2 = childProfit2;
	}

	public Long getChildMemberId3() {
		return childMemberId3;
	}

	public void setChildMemberId3(Long childMemberId3) {
		this.childMemberId3 = childMemberId3;
	}

	public BigDecimal getChildProfit3() {
		return childProfit3;
	}

	public void setChildProfit3(BigDecimal childProfit3) {
		this.childProfit3 = childProfit3;
	}

	public Long getChildMemberId4() {
		return childMemberId4;
	}

	public void setChildMemberId4(Long childMemberId4) {
		this.childMemberId4 = childMemberId4;
	}

	public BigDecimal getChildProfit4() {
		return childProfit4;
	}

	public void setChildProfit4(BigDecimal childProfit4) {
		this.childProfit4 = childProfit4;
	}

	public Long getChildMemberId5() {
		return childMemberId5;
	}

	public void setChildMemberId5(Long childMemberId5) {
		this.childMemberId5 = childMemberId5;
	}

	public BigDecimal getChildProfit5() {
		return childProfit5;
	}

	public void setChildProfit5(BigDecimal childProfit5) {
		this.childProfit5 = childProfit5;
	}

	public Long getChildMemberId6() {
		return childMemberId6;
	}

	public void setChildMemberId6(Long childMemberId6) {
		this.childMemberId6 = childMemberId6;
	}

	public BigDecimal getChildProfit6() {
		return childProfit6;
	}

	public void setChildProfit6(BigDecimal childProfit6) {
		this.childProfit6 = childProfit6;
	}

	/**
	 * The setter accepts any Integer, null included, so the 0/1/2 codes in the field comment are
	 * not enforced here.
	 */
	public Integer getFaultFlagType() {
		return faultFlagType;
	}

	public void setFaultFlagType(Integer faultFlagType) {
		this.faultFlagType = faultFlagType;
	}

	/**
	 * Backed by a primitive boolean, so unlike the wrapper fields it is never null and reads false
	 * until it is set.
	 */
	public boolean getCanRefund() {
		return canRefund;
	}

	public void setCanRefund(boolean canRefund) {
		this.canRefund = canRefund;
	}

	/**
	 * The 0/1/2 codes described on the field are only a convention; both accessors pass any value,
	 * null included, straight through.
	 */
	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	
	
	
	
}
