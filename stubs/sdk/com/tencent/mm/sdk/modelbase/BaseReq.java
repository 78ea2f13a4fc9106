// Stand-in of the WeChat open SDK's BaseReq (com.tencent.mm.sdk), not the SDK: only what this app uses.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
