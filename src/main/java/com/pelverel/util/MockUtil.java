/*
 * Builds a signed order string from the app id and private key constants through OrderInfoUtil2_0.
 */
package com.pelverel.util;

import java.util.Map;

public class MockUtil {
    /**
     *  支付宝支付业务：入参app_id
     */
    public static final String APPID = "YOUR_APP_ID";

    /**
     *  支付宝支付业务：入参私钥 RSA2_PRIVATE
     *  pkcs8格式
     */
    public static final String RSA2_PRIVATE = "YOUR_RSA2_PRIVATE_KEY";

    /**
     * The result is the parameter string, then "&", then the string that getSign returns.
     */
    public static String generalOrder() {
        //1. 构造支付订单参数列表
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(APPID,true);
        //2. 构造支付订单参数信息
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
        //3. 对支付订单参数 信息进行签名
        String sign = OrderInfoUtil2_0.getSign(params, RSA2_PRIVATE, true);
        //4. 订单信息
        final String orderInfo = orderParam + "&" + sign ;
        return orderInfo;
    }

}
