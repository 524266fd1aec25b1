/*
 * Shared strings: a reassignable platform tag and a final HTTPS URL.
 */
package com.huawei.android.hms.agent.pay.constant;

public class Constant {
    public static String FLATFORM = "xiaomi";        //平台，如 huawei、xiaomi
    public static final String PRICE_URL = "https://vip-config.example/vip/bsq-vip";
}
