/*
 * Holds one review parsed by fastjson: the reviewer's face URL and nick name, a float star, the
 * review time as a string, the text, the goods reviewed and a list of picture URLs. "imgs" arrives
 * as a JSON array parsed into List<String>, unlike the comma-joined string LifeSendCritiqueBean
 * sends. deinit nulls every reference but leaves star.
 */
package com.dk.life.module.common.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * One review of a storefront (RspUserPraiseBean "list"); praiseAt is yyyyMMddHHmmss.
 */
public class LifeUserPraiseItemBean implements Serializable {

    @JSONField(name = "faceUrl")
    private String faceUrl;
    @JSONField(name = "nickName")
    private String nickName;
    @JSONField(name = "star")
    private float star;
    @JSONField(name = "praiseAt")
    private String praiseAt;
    @JSONField(name = "content")
    private String content;
    @JSONField(name = "goodsName")
    private String goodsName;
    /**
     * If the key is absent, this field stays null rather than an empty list, and deinit also sets
     * it to null. Readers should therefore check for null before iterating.
     */
    @JSONField(name = "imgs")
    private List<String> imgs;

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public String getPraiseAt() {
        return praiseAt;
    }

    public void setPraiseAt(String praiseAt) {
        this.praiseAt = praiseAt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void deinit() {
        faceUrl = null;
        nickName = null;
        praiseAt = null;
        content = null;
        goodsName = null;
        imgs = null;
    }
}
