package com.albevel.seller.bean;

import java.io.Serializable;

/**
 * A product category (商品分类).
 */
public class ProductCategory implements Serializable {
	private static final long serialVersionUID = 7420660704685551156L;
	private Long id;
	private String name;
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
}
