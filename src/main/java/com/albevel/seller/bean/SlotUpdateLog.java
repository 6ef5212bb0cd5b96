/*
 * Serializable holder for one slot change entry, keeping its content, the member's name and the
 * date as plain strings.
 */
package com.albevel.seller.bean;

import java.io.Serializable;

public class SlotUpdateLog implements Serializable{
	private static final long serialVersionUID = -4244363621098299506L;
	private String content;
	private String updateMemberName;
	/**
	 * The date is kept as preformatted text; nothing here parses or checks it.
	 */
	private String createDateStr;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUpdateMemberName() {
		return updateMemberName;
	}
	public void setUpdateMemberName(String updateMemberName) {
		this.updateMemberName = updateMemberName;
	}
	public String getCreateDateStr() {
		return createDateStr;
	}
	public void setCreateDateStr(String createDateStr) {
		this.createDateStr = createDateStr;
	}
}
