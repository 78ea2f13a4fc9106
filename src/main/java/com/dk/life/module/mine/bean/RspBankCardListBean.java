/*
 * Wraps the card list that fastjson reads from the JSON key list; the list is null when the key is
 * absent and may also be empty.
 */
package com.dk.life.module.mine.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * The user's bound bank cards.
 */
public class RspBankCardListBean implements Serializable {

    @JSONField(name = "list")
    private List<LifeBankCardBean> list;

    public List<LifeBankCardBean> getList() {
        return list;
    }

    public void setList(List<LifeBankCardBean> list) {
        this.list = list;
    }
}
