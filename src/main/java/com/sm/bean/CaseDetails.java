/*
 * Holds one image entry of a case as plain strings, filled either field by field through the
 * setters or in one step from a JSON object by the second constructor. Every value is kept as
 * text, including size, order and upload time, so callers parse them if they need numbers or
 * dates.
 */
package com.sm.bean;

import org.json.JSONObject;

public class CaseDetails {
	private String id;
	private String nyId;
	private String authorId;
	private String author;
	private String imageUrl;
	private String imageSize;
	private String imageType;
	private String imageOrigin;
	private String imageRight;
	private String imageDiscri;
	private String imageUploadDT;
	private String imageOrder;

	/**
	 * Leaves every field null; use this when filling the object through setters.
	 */
	public CaseDetails() {
		super();
	}
	
	/**
	 * Reads twelve keys with optString, so a missing key becomes an empty string rather than null;
	 * for example, a JSON object without "imgorder" makes getImageOrder() return "".
	 */
	public CaseDetails(JSONObject json) {
		super();
		
		setId(json.optString("id"));				/* 案例ID*/
		setNyId(json.optString("nyid"));
		setAuthorId(json.optString("authorid"));										/* 提供者id */
		setAuthor(json.optString("author"));									/* 姓名 */
		setImageUrl(json.optString("imgurl"));
		setImageSize(json.optString("imgsize"));
		setImageType(json.optString("imgtype"));
		setImageOrigin(json.optString("imgorigin"));
		// From here on the key names do not match the field names: "imgorigininfo" fills
		// imageRight, "imginfo" fills imageDiscri and "imgtime" fills imageUploadDT.
		setImageRight(json.optString("imgorigininfo"));
		setImageDiscri(json.optString("imginfo"));
		setImageUploadDT(json.optString("imgtime"));
		setImageOrder(json.optString("imgorder"));
		
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNyId() {
		return nyId;
	}

	public void setNyId(String nyId) {
		this.nyId = nyId;
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageType() {
		return imageType;
	}

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}

	public String getImageRight() {
		return imageRight;
	}

	public void setImageRight(String imageRight) {
		this.imageRight = imageRight;
	}

	public String getImageUploadDT() {
		return imageUploadDT;
	}

	public void setImageUploadDT(String imageUploadDT) {
		this.imageUploadDT = imageUploadDT;
	}

	public String getImageOrder() {
		return imageOrder;
	}

	public void setImageOrder(String imageOrder) {
		this.imageOrder = imageOrder;
	}

	public String getImageOrigin() {
		return imageOrigin;
	}

	public void setImageOrigin(String imageOrigin) {
		this.imageOrigin = imageOrigin;
	}

	public String getImageSize() {
		return imageSize;
	}

	public void setImageSize(String imageSize) {
		this.imageSize = imageSize;
	}

	public String getImageDiscri() {
		return imageDiscri;
	}

	public void setImageDiscri(String imageDiscri) {
		this.imageDiscri = imageDiscri;
	}

}
