// Stand-in of the QQ open SDK's QQToken (com.tencent.connect.auth), not the SDK: an empty handle.
package com.tencent.connect.auth;

public class QQToken {
}
