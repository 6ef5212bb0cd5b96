/*
 * Holds one merchant member record as a serializable bean: identifiers, a member type, a set of
 * money amounts, creation and expiry dates, an expiry flag and a string of merchant ids. It has no
 * logic of its own. Every getter returns its field as stored and every setter overwrites it, so
 * any relation between the amounts is kept by the code that fills the object. Unset fields stay
 * null, including the Boolean flag.
 */
package com.albevel.seller.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 描述：商户的会员信息
 */
public class MerchantMember implements Serializable{
    private Long id;
    private Date createDate;// 创建时间
    private String merchantMemberType;// 会员类型
    /**
     * All amounts are BigDecimal, which keeps exact decimal values. Compare them with compareTo,
     * because equals also compares scale, so 1.0 and 1.00 are not equal under equals.
     */
    private BigDecimal totalMoney;// 总计金额
    private BigDecimal useMoney;// 消费金额
    private BigDecimal rechargeMoney;// 充值金额
    private BigDecimal rechargeExtraMoney;// 充值赠送金额
    private BigDecimal productDiscountMoney;// 优惠金额（促销产品的优惠）
    private BigDecimal useOutProductMoney;// 出货金额
    private BigDecimal discountFee;// 优惠的手续费
    private BigDecimal sellerReceivedMoney;// 商户实际到账金额
    private Long marketId;
    private Long memberId;
    private Long userId;// 商户的id
    private Date expireDate;// 过期时间
    /**
     * A Boolean wrapper, so it has three states: true, false, and null when it was never set.
     */
    private Boolean isOver;// 是否是过期
    /**
     * Several merchant ids held in one String; its format is set by whoever builds it, and nothing
     * here splits or checks it.
     */
    private String userIdString;// 多个商户的id的字符串

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public Date getCreateDate() {
        return createDate;
    }
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
    public String getMerchantMemberType() {
        return merchantMemberType;
    }
    public void setMerchantMemberType(String merchantMemberType) {
        this.merchantMemberType = merchantMemberType;
    }
    public BigDecimal getTotalMoney() {
        return totalMoney;
    }
    public void setTotalMoney(BigDecimal totalMoney) {
        this.totalMoney = totalMoney;
    }
    public BigDecimal getUseMoney() {
        return useMoney;
    }
    public void setUseMoney(BigDecimal useMoney) {
        this.useMoney = useMoney;
    }
    public BigDecimal getRechargeMoney() {
        return rechargeMoney;
    }
    public void setRechargeMoney(BigDecimal rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    public BigDecimal getRechargeExtraMoney() {
        return rechargeExtraMoney;
    }
    public void setRechargeExtraMoney(BigDecimal rechargeExtraMoney) {
        this.rechargeExtraMoney = rechargeExtraMoney;
    }
    public BigDecimal getProductDiscountMoney() {
        return productDiscountMoney;
    }

    public void setProductDiscountMoney(BigDecimal productDiscountMoney) {
        this.productDiscountMoney = productDiscountMoney;
    }

    public BigDecimal getUseOutProductMoney() {
        return useOutProductMoney;
    }
    public void setUseOutProductMoney(BigDecimal useOutProductMoney) {
        this.useOutProductMoney = useOutProductMoney;
    }
    public BigDecimal getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(BigDecimal discountFee) {
        this.discountFee = discountFee;
    }

    public Long getMarketId() {
        return marketId;
    }
    public void setMarketId(Long marketId) {
        this.marketId = marketId;
    }
    public Long getMemberId() {
        return memberId;
    }
    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * Named getOver rather than getIsOver, so JavaBeans introspection reports the property as
     * over, not isOver; a caller binding by property name must use over.
     */
    public Boolean getOver() {
        return isOver;
    }

    /**
     * Pairs with getOver under the property name over; the parameter name differs from the field,
     * so the assignment needs no this.
     */
    public void setOver(Boolean over) {
        isOver = over;
    }

    public String getUserIdString() {
        return userIdString;
    }

    public void setUserIdString(String userIdString) {
        this.userIdString = userIdString;
    }

    public BigDecimal getSellerReceivedMoney() {
        return sellerReceivedMoney;
    }

    public void setSellerReceivedMoney(BigDecimal sellerReceivedMoney) {
        this.sellerReceivedMoney = sellerReceivedMoney;
    }
}
