/*
 * Wraps a response whose single JSON key, realInfo, fastjson maps into a LifeRealAuthBean
 * verification record.
 */
package com.dk.life.module.mine.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class RspRealAuthBean  implements Serializable {

    @JSONField(name = "realInfo")
    private LifeRealAuthBean realInfo;

    public LifeRealAuthBean getRealInfo() {
        return realInfo;
    }

    public void setRealInfo(LifeRealAuthBean realInfo) {
        this.realInfo = realInfo;
    }

}
