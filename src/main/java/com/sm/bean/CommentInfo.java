/*
 * Summarises the reviews of one business: a title, a reviewer count, score strings for overall,
 * service, price and environment, and the parsed Comment list. The JSON constructor fills
 * everything from one reply. The empty constructor starts a holder whose comment list grows as
 * pages arrive.
 */
package com.sm.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论汇总
 *
 */
public class CommentInfo {

    private String title;/* 标题 */
    /**
     * All four scores are kept as the text the server sent; nothing here converts them to numbers.
     */
    private String scoreAvg;/* 综合评分 */
    /**
     * Read from "commentnum" as a string, so it is never checked against the size of comments.
     */
    private String sum;/* 评论人数 */
    private String scoreService;/* 服务评分 */
    private String scorePrice;/* 价格评分 */
    private String scoreEnv;/* 环境评分 */
    private ArrayList<Comment> comments;/* 评论 */

    public CommentInfo() {
        super();
    }

    /**
     * json must be non-null. An absent or empty "list" leaves no comments.
     */
    public CommentInfo(JSONObject json) {
        super();

        setTitle(json.optString("tit"));
        setScoreAvg(json.optString("average"));
        setSum(json.optString("commentnum"));
        setScoreService(json.optString("service"));
        setScorePrice(json.optString("price"));
        setScoreEnv(json.optString("environment"));
        JSONArray commentArray = json.optJSONArray("list");
        if (commentArray != null && commentArray.length() > 0) {
            for (int i = 0; i < commentArray.length(); i++) {
                // Appends through getComments, which creates the list on first use; a fresh object
                // always starts from an empty list.
                getComments().add(new Comment(commentArray.optJSONObject(i)));
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScoreAvg() {
        return scoreAvg;
    }

    public void setScoreAvg(String scoreAvg) {
        this.scoreAvg = scoreAvg;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getScoreService() {
        return scoreService;
    }

    public void setScoreService(String scoreService) {
        this.scoreService = scoreService;
    }

    public String getScorePrice() {
        return scorePrice;
    }

    public void setScorePrice(String scorePrice) {
        this.scorePrice = scorePrice;
    }

    public String getScoreEnv() {
        return scoreEnv;
    }

    public void setScoreEnv(String scoreEnv) {
        this.scoreEnv = scoreEnv;
    }

    /**
     * Never returns null, also on new CommentInfo(): CommentActivity adds each page to it.
     */
    public ArrayList<Comment> getComments() {
        if (comments == null) {
            comments = new ArrayList<Comment>();
        }
        return comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }
}
