package com.albevel.seller.bean;

import java.io.Serializable;

/**
 * A slot template (货道模板) and the category it belongs to.
 */
public class SlotTemplate implements Serializable {
	private static final long serialVersionUID = 1317895151479119697L;
	private Long id;
	private String name;
	private Long categoryId;
	private String categoryName;
	private Integer order;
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
	public Long getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public Integer getOrder() {
		return order;
	}
	public void setOrder(Integer order) {
		this.order = order;
	}
}
