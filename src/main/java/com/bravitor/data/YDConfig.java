/*
 * Holds the endpoint URLs that the event reporter posts to, with user events and pay events split
 * across two hosts, plus a reported SDK version and a request encoding name.
 */
package com.bravitor.data;

public class YDConfig {

    private static final String APP_HOST= "https://user.sdkhost.example/";
    private static final String APP_PAY = "https://pay.sdkhost.example/";

    public static final String SdkVerison = "10002"; //上报使用的版本号

    /**
     * Each endpoint is the host constant joined directly to a path, so the host strings must keep
     * their trailing slash.
     */
    public static final String ACTIVE = APP_HOST+ "api/v3/device/log/active";
    public static final String LOGIN = APP_HOST + "api/v3/device/log/login";
    public static final String REGISTER = APP_HOST + "api/v3/device/log/register";
    public static final String CREATE_ROLE = APP_HOST + "api/v3/device/log/role";

    public static final String PAY_SUBMIT = APP_PAY + "api/v3/device/log/order/submit";
    public static final String PAY_RESULT = APP_PAY + "api/v3/device/log/order/result";

    public static final String ENCODE = "UTF-8";   //请求编码格式

}
