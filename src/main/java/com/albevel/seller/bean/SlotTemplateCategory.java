package com.albevel.seller.bean;

import java.io.Serializable;

/**
 * A slot template category (模板分类).
 */
public class SlotTemplateCategory implements Serializable {
	private static final long serialVersionUID = 5050714169362745200L;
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
