/*
 * Serializable holder that groups a comment count, a LifeUserPraiseItemBean, a tag id, a shop id
 * and a LifeWarepagItemBean. The setters store the given references directly, so changes made to
 * those objects elsewhere show through the getters.
 */
package com.dk.life.module.common.bean;

import java.io.Serializable;

public class LifeTicketDetailsExtanBean implements Serializable{

    private int commentCnt;

    private LifeUserPraiseItemBean bean;

    private int tagId;
    private int shopId;
    private LifeWarepagItemBean pagBean;

    public int getCommentCnt() {
        return commentCnt;
    }

    public void setCommentCnt(int commentCnt) {
        this.commentCnt = commentCnt;
    }

    public LifeUserPraiseItemBean getBean() {
        return bean;
    }

    public void setBean(LifeUserPraiseItemBean bean) {
        this.bean = bean;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public LifeWarepagItemBean getPagBean() {
        return pagBean;
    }

    public void setPagBean(LifeWarepagItemBean pagBean) {
        this.pagBean = pagBean;
    }
}
