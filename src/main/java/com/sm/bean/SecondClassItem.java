/*
 * A plain id-and-name pair set by the constructor. FirstClassItem extends it, and
 * SecondClassAdapter shows its name.
 */
package com.sm.bean;

/**
 * One entry of the right-hand list in the filter popups: an id and its display name.
 */
public class SecondClassItem {
	private String id;
	private String name;

	public SecondClassItem(String id, String name) {
		super();
		setId(id);
		setName(name);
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

}
