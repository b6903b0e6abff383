package com.caltevio.coupon.network;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Server constants. The server address is read once from /server.properties on the class path
 * (key server.url); the web page addresses are built from it.
 */
public class Container {

    /** 服务器地址，以 "/" 结尾 */
    public static final String serverUrl = readServerUrl();

    /** 请求成功时服务器返回的 code */
    public static final String HttpSuccess = "200";

    public static final String xieyi = serverUrl + "page/xieyi.html";
    public static final String yonghuxieyi = serverUrl + "page/yonghuxieyi.html";
    public static final String yinsizhengce = serverUrl + "page/yinsizhengce.html";
    public static final String notice = serverUrl + "page/notice.html";
    public static final String freeOrder = serverUrl + "page/freeOrder.html";
    public static final String helpNovice = serverUrl + "page/helpNovice.html";
    public static final String fqa = serverUrl + "page/fqa.html";
    public static final String feedback = serverUrl + "page/feedback.html";

    private static String readServerUrl() {
        Properties properties = new Properties();
        try (InputStream in = Container.class.getResourceAsStream("/server.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("server.properties", e);
        }
        return properties.getProperty("server.url");
    }
}
