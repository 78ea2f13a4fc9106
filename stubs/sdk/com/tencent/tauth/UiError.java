// Stand-in of the QQ open SDK's UiError (com.tencent.tauth), not the SDK: a plain data holder.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
