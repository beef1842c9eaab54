/*
 * Groups a title with a list of PrdPromote records. The list reference is stored and returned as
 * is, so changes made through the getter show up in this object.
 */
package com.beltarel.entity.shop;

import com.beltarel.base.BaseEntity;

import java.util.List;

public class PrdPromoteWeek extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String title;

	private List<PrdPromote> prdPromotes;

	public List<PrdPromote> getPrdPromotes() {
		return prdPromotes;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public void setNone() {

	}

	public void setPrdPromotes(List<PrdPromote> prdPromotes) {
		this.prdPromotes = prdPromotes;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
