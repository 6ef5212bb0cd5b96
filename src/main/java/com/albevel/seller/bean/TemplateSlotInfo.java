/*
 * Describes one slot of a slot template: its index, price, count and capacity, the product
 * category and name chosen for it, the product names offered, cost, goods name and image, and
 * whether the slot is in use or faulty. It is a plain serializable bean whose accessors pass
 * values through without checks or copies. The three-argument constructor builds a slot that
 * carries only its index and status flags.
 */
package com.albevel.seller.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 模板货道信息
 */
public class TemplateSlotInfo implements Serializable {
	private Long id;
	private Integer slotIndex;
	private BigDecimal slotPrice;
	/**
	 * Count and capacity are independent Integers; nothing here relates one to the other, so any
	 * limit between them is up to callers.
	 */
	private Integer slotCount;
	private Integer slotCapacity;
	
	private Long productCategoryId;
	private Long productNameId;
	/**
	 * Holds a reference to the owning template object; the setter stores whatever is passed, null
	 * included.
	 */
	private SlotTemplate slotTemplate;
	/**
	 * The getter returns this same list and the setter stores the caller's list as is, so changes
	 * on either side show up on both.
	 */
	private List<ProductName> productNameList;
	/**
	 * 成本价格
	 */
	private BigDecimal costPrice;
	/**
	 * 商品名称
	 */
	private String goodsName;
	/**
	 * 商品图片
	 */
	private String goodsImage;
	/**
	 * 是否启用货道
	 */
	private Boolean isOnUse;
	/**
	 * 是否故障
	 */
	private Boolean isFaultFlag;
	
	/**
	 * Leaves every field null, which lets code that creates beans reflectively build an instance
	 * before filling it through setters.
	 */
	public TemplateSlotInfo() {
	}
	
	/**
	 * Sets only the index and the two flags, so price, counts, product data and the template
	 * reference remain null until set.
	 */
	public TemplateSlotInfo(Integer slotIndex, Boolean onUse,Boolean isFaultFlag) {
		this.slotIndex = slotIndex;
		this.isOnUse=onUse;
		this.isFaultFlag=isFaultFlag;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getSlotIndex() {
		return slotIndex;
	}

	public void setSlotIndex(Integer slotIndex) {
		this.slotIndex = slotIndex;
	}

	public BigDecimal getSlotPrice() {
		return slotPrice;
	}

	public void setSlotPrice(BigDecimal slotPrice) {
		this.slotPrice = slotPrice;
	}

	public Integer getSlotCount() {
		return slotCount;
	}

	public void setSlotCount(Integer slotCount) {
		this.slotCount = slotCount;
	}

	public Integer getSlotCapacity() {
		return slotCapacity;
	}

	public void setSlotCapacity(Integer slotCapacity) {
		this.slotCapacity = slotCapacity;
	}

	/**
	 * Boolean wrappers allow null as a third state besides true and false; unboxing a null result
	 * in an if or a boolean variable throws NullPointerException.
	 */
	public Boolean getIsOnUse() {
		return isOnUse;
	}

	public void setIsOnUse(Boolean isOnUse) {
		this.isOnUse = isOnUse;
	}

	public Boolean getIsFaultFlag() {
		return isFaultFlag;
	}

	public void setIsFaultFlag(Boolean isFaultFlag) {
		this.isFaultFlag = isFaultFlag;
	}

	public Long getProductNameId() {
		return productNameId;
	}

	public void setProductNameId(Long productNameId) {
		this.productNameId = productNameId;
	}

	public SlotTemplate getSlotTemplate() {
		return slotTemplate;
	}

	public void setSlotTemplate(SlotTemplate slotTemplate) {
		this.slotTemplate = slotTemplate;
	}

	public Long getProductCategoryId() {
		return productCategoryId;
	}

	public void setProductCategoryId(Long productCategoryId) {
		this.productCategoryId = productCategoryId;
	}

	public List<ProductName> getProductNameList() {
		return productNameList;
	}

	public void setProductNameList(List<ProductName> productNameList) {
		this.productNameList = productNameList;
	}

	public BigDecimal getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(BigDecimal costPrice) {
		this.costPrice = costPrice;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsImage() {
		return goodsImage;
	}

	public void setGoodsImage(String goodsImage) {
		this.goodsImage = goodsImage;
	}
	
	
	
	
	

	
}
