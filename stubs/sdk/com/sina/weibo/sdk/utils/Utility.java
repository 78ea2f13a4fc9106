// Stand-in of the Weibo SDK's Utility (com.sina.weibo.sdk.utils), not the SDK.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
