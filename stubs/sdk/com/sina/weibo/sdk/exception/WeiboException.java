// Stand-in of the Weibo SDK's WeiboException (com.sina.weibo.sdk.exception), not the SDK.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
