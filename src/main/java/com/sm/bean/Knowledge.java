/*
 * Holds one car-knowledge article. The same constructor serves both list rows and the detail
 * reply, so each field is filled whenever its key is present. KnowledgeDetailsActivity uses only
 * content from the fetched object and takes title, author and date from its launching intent.
 */
package com.sm.bean;

import org.json.JSONObject;

/**
 * 汽车知识
 *
 */
public class Knowledge {

    private String id;/* 文章ID */
    private String title;/* 标题 */
    private String author;/* 作者 */
    /**
     * Copied unparsed from "ctime"; no date handling happens here.
     */
    private String createDT;/* 发布时间 */
    private String imageUrl;
    private String content;/* 详情 (HTML, only in Article/articleDetail) */

    public Knowledge() {
        super();
    }

    /**
     * json must be non-null. The list rows have no "html", so content is "" there.
     */
    public Knowledge(JSONObject json) {
        super();

        setId(json.optString("id"));
        setTitle(json.optString("tit"));
        setAuthor(json.optString("author"));
        setCreateDT(json.optString("ctime"));
        // The picture address comes from "imgurl", the key that BannerInfo, Event, ImageEXT and
        // StoreCase also read.
        setImageUrl(json.optString("imgurl"));
        setContent(json.optString("html"));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCreateDT() {
        return createDT;
    }

    public void setCreateDT(String createDT) {
        this.createDT = createDT;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
