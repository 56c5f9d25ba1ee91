/*
 * Holds the full detail of one offer read from a JSON object: price strings, buyer and remaining
 * counts, four yes/no quality tags, validity, rating, the business's scores, a collected flag, and
 * three nested lists of discounts, user reviews and CarMsg entries. The constructor reads the flat
 * keys first and then walks the three arrays, turning each element into an object with the
 * Discount, Comment or CarMsg constructor. The list fields are created lazily by their getters, so
 * an offer with no reviews has a null comments field until getComments is called.
 */
package com.sm.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠详情
 *
 */
public class YHDetails {

    /**
     * Filled from "pid", the same key that Comment reads for its own pid.
     */
    private String pid;
    private ComBase comBase;
    private String title;/* 优惠标题 */
    private String ourPrice;/* 普通价格 */
    private String oldPrice;/* 原价 */
    private String userPrice;
    private String qtype;/* 优惠类型 */
    private String buyNum;/* 购买人数 */
    private String leftNum;/* 剩余数量 */
    /**
     * Each tag is true only when its JSON value reads as the integer 1; an absent key reads as 0
     * and so gives false.
     */
    private boolean tagYZ;/* 优质 */
    private boolean tagJD;/* 监督 */
    private boolean tagZP;/* 正品 */
    private boolean tagDB;/* 担保 */
    private String indate;/* 有效期 */
    private String score;/* 消费者评分 */
    private String commentCount;/* 评论数量 */
    private String infoURL;

    private ArrayList<Discount> comDiscounts;/* 商家优惠 */
    private String comScoreService;/* 服务评分 */
    private String comScorePrice;/* 价格评分 */
    private String comScoreEnvironment;/* 环境评分 */
    /**
     * The JSON constructor does not read these three offer-level scores; they change only through
     * their setters.
     */
    private String pScoreService;/* 服务评分 */
    private String pScorePirce;/* 价格评分 */
    private String pScoreEnvironment;/* 环境评分 */
    private ArrayList<Comment> comments;/* 用户评论 */

    private ArrayList<CarMsg> carMsgs;

    /**
     * The collected flag, true only when "hadCollection" reads as the text "1".
     */
    private boolean collectioned;

    public YHDetails() {
        super();
    }

    /**
     * Absent keys give "" for strings, 0 for the int tags and null for arrays; for example, JSON
     * with only "pid" and "tit" gives empty prices, four false tags, a false collected flag and
     * three unset lists.
     */
    public YHDetails(JSONObject json) {
        super();

        // optJSONObject yields null when "comBase" is absent, and that null goes to the ComBase
        // constructor unchanged.
        setComBase(new ComBase( json.optJSONObject( "comBase" ) ));
        setPid(json.optString("pid"));
        setTitle(json.optString("tit"));
        // The prices are read from the keys ending in "str" and are kept as strings; nothing here
        // parses them to numbers.
        setOldPrice(json.optString("oldpricestr"));
        setUserPrice(json.optString("userpricestr"));
        setOurPrice(json.optString("ourpricestr"));
        setQtype(json.optString("qtype"));
        setBuyNum(json.optString("buynum"));
        // The test is on the integer value, so both "1" and 1 count, while 2 or a non-numeric text
        // do not.
        setTagYZ(json.optInt("ifyouzhi") == 1);
        setTagJD(json.optInt("ifjiandu") == 1);
        setTagZP(json.optInt("ifzhengpin") == 1);
        setTagDB(json.optInt("ifdanbao") == 1);
        setLeftNum(json.optString("leftnum"));
        setIndate(json.optString("indate"));
        setScore(json.optString("pingfen"));
        setCommentCount(json.optString("commentnum"));
        // Unlike the tags, this compares text: the value must read exactly "1", so an absent key
        // gives "" and false.
        setCollectioned( "1".equals( json.optString( "hadCollection" ) ) );// 是否收藏

        // The business scores use the bare keys "service", "price" and "environment", the same
        // ones Comment reads for a review's scores.
        setComScoreService(json.optString("service"));
        setComScorePrice(json.optString("price"));
        setComScoreEnvironment(json.optString("environment"));


        // "info" is stored as infoURL, while Comment uses the same key name for its text.
        setInfoURL(json.optString("info"));

        JSONArray tjArray = json.optJSONArray("comtj");
        // The three loops below share the counter i; each loop resets it to 0, so changing their
        // order does not affect the result.
        int i = 0;
        if (tjArray != null && tjArray.length() > 0) {
            for (i = 0; i < tjArray.length(); i++) {
                // Discounts keep the order of the "comtj" array.
                getComDiscounts().add(new Discount(tjArray.optJSONObject(i)));
            }
        }

        // Each element of "commentarr" becomes a Comment, so review keys such as "username" and
        // "ctime" are read there, not here.
        JSONArray commentArray = json.optJSONArray("commentarr");
        if (commentArray != null && commentArray.length() > 0) {
            for (i = 0; i < commentArray.length(); i++) {
                getComments().add(new Comment(commentArray.optJSONObject(i)));
            }
        }

        JSONArray carMsgArray = json.optJSONArray("carmsg");
        if (carMsgArray != null && carMsgArray.length() > 0) {
            for (i = 0; i < carMsgArray.length(); i++) {
                // The "carmsg" elements become CarMsg objects in array order.
                getCarMsgs().add(new CarMsg(carMsgArray.optJSONObject(i)));
            }
        }

    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOurPrice() {
        return ourPrice;
    }

    public void setOurPrice(String ourPrice) {
        this.ourPrice = ourPrice;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getQtype() {
        return qtype;
    }

    public void setQtype(String qtype) {
        this.qtype = qtype;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }

    public String getLeftNum() {
        return leftNum;
    }

    public void setLeftNum(String leftNum) {
        this.leftNum = leftNum;
    }

    public String getIndate() {
        return indate;
    }

    public void setIndate(String indate) {
        this.indate = indate;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Always returns a list, creating an empty one on first use; the constructor adds through this
     * getter, and setComDiscounts(null) only resets the list until the next call.
     */
    public ArrayList<Discount> getComDiscounts() {
        if (comDiscounts == null) {
            comDiscounts = new ArrayList<Discount>();
        }
        return comDiscounts;
    }

    public void setComDiscounts(ArrayList<Discount> comDiscounts) {
        this.comDiscounts = comDiscounts;
    }

    public String getComScoreService() {
        return comScoreService;
    }

    public void setComScoreService(String comScoreService) {
        this.comScoreService = comScoreService;
    }

    public String getComScorePrice() {
        return comScorePrice;
    }

    public void setComScorePrice(String comScorePrice) {
        this.comScorePrice = comScorePrice;
    }

    public String getComScoreEnvironment() {
        return comScoreEnvironment;
    }

    public void setComScoreEnvironment(String comScoreEnvironment) {
        this.comScoreEnvironment = comScoreEnvironment;
    }

    public String getpScoreService() {
        return pScoreService;
    }

    public void setpScoreService(String pScoreService) {
        this.pScoreService = pScoreService;
    }

    public String getpScorePirce() {
        return pScorePirce;
    }

    public void setpScorePirce(String pScorePirce) {
        this.pScorePirce = pScorePirce;
    }

    public String getpScoreEnvironment() {
        return pScoreEnvironment;
    }

    public void setpScoreEnvironment(String pScoreEnvironment) {
        this.pScoreEnvironment = pScoreEnvironment;
    }

    public ArrayList<Comment> getComments() {
        if (comments == null) {
            comments = new ArrayList<Comment>();
        }
        return comments;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public ArrayList<CarMsg> getCarMsgs() {
        if (carMsgs == null) {
            carMsgs = new ArrayList<>();
        }
        return carMsgs;
    }

    public void setCarMsgs(ArrayList<CarMsg> carMsgs) {
        this.carMsgs = carMsgs;
    }

    public String getUserPrice() {
        return userPrice;
    }

    public void setUserPrice(String userPrice) {
        this.userPrice = userPrice;
    }

    public boolean isTagYZ() {
        return tagYZ;
    }

    public void setTagYZ(boolean tagYZ) {
        this.tagYZ = tagYZ;
    }

    public boolean isTagJD() {
        return tagJD;
    }

    public void setTagJD(boolean tagJD) {
        this.tagJD = tagJD;
    }

    public boolean isTagZP() {
        return tagZP;
    }

    public void setTagZP(boolean tagZP) {
        this.tagZP = tagZP;
    }

    public boolean isTagDB() {
        return tagDB;
    }

    public void setTagDB(boolean tagDB) {
        this.tagDB = tagDB;
    }

    public String getInfoURL() {
        return infoURL;
    }

    public void setInfoURL(String infoURL) {
        this.infoURL = infoURL;
    }

    public ComBase getComBase() {
        return comBase;
    }

    public void setComBase(ComBase comBase) {
        this.comBase = comBase;
    }

    public boolean isCollectioned() {
        return collectioned;
    }

    public void setCollectioned(boolean collectioned) {
        this.collectioned = collectioned;
    }
}
