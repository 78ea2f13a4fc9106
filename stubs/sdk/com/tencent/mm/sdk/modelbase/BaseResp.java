// Stand-in of the WeChat open SDK's BaseResp (com.tencent.mm.sdk), not the SDK: only what this app uses.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public String errStr;
}
