/*
 * Adds a sub-list to a SecondClassItem, so one type can serve as a left-hand row whose secondList
 * fills the right-hand list. Id and name come from the superclass.
 */
package com.sm.bean;

import java.util.List;

/**
 * One entry of the left-hand list in the filter popups: a SecondClassItem with its sub-entries.
 * secondList is null for an entry that has none.
 */
public class FirstClassItem extends SecondClassItem {
	private List<SecondClassItem> secondList;

	public FirstClassItem(String id, String name, List<SecondClassItem> secondList) {
		super(id, name);
		setSecondList(secondList);
	}

	public List<SecondClassItem> getSecondList() {
		return secondList;
	}

	public void setSecondList(List<SecondClassItem> secondList) {
		this.secondList = secondList;
	}

}
