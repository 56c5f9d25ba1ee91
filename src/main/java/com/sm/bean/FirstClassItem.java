package com.sm.bean;

import java.util.List;

/**
 * One entry of the left-hand list in the filter popups. secondList holds its sub-entries and is
 * null for an entry that has none.
 */
public class FirstClassItem {
	private String id;
	private String name;
	private List<SecondClassItem> secondList;

	public FirstClassItem(String id, String name, List<SecondClassItem> secondList) {
		super();
		setId(id);
		setName(name);
		setSecondList(secondList);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SecondClassItem> getSecondList() {
		return secondList;
	}

	public void setSecondList(List<SecondClassItem> secondList) {
		this.secondList = secondList;
	}

}
