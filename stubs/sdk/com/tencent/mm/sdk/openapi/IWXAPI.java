// Stand-in of the WeChat open SDK's IWXAPI (com.tencent.mm.sdk), not the SDK: only the members this app calls.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);
}
