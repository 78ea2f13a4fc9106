package cn.com.dk.bdapi;

/**
 * Static mutable fields shared process-wide; values are placeholders to be replaced before the
 * location service is used.
 */
public class BdApiConfig {
    /**
     * 定位接口使用的应用名称
     */
    // TODO: 这里请自己改成自己的
    public static String appName = "YOUR_APP_NAME";

    // TODO: 这里请自己改成自己的
    public static String secretKey = "YOUR_SECRET_KEY";
}
