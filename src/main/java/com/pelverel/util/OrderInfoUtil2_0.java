/*
 * Builds an Alipay APP payment request for method alipay.trade.app.pay, with a fixed amount and
 * subject and a fresh merchant order number. The same parameter map is turned into a URL-encoded
 * query string by buildOrderParam and signed by getSign. The rsa2 flag given to getSign must match
 * the one given to buildOrderParamMap, because sign_type is part of the signed text and the flag
 * also picks the digest.
 */
package com.pelverel.util;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 支付宝 APP 支付订单：参数、订单串与签名
 */
public class OrderInfoUtil2_0 {

    /**
     * 构造支付订单参数列表
     */
    public static Map<String, String> buildOrderParamMap(String app_id, boolean rsa2) {
        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("app_id", app_id);
        // biz_content is one JSON string, and buildOrderParam URL-encodes it as a whole, quotes
        // and braces included.
        keyValues.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\","
                + "\"total_amount\":\"0.01\",\"subject\":\"支付订单\",\"body\":\"支付订单\",\"out_trade_no\":\"" + getOutTradeNo() + "\"}");
        keyValues.put("charset", "utf-8");
        keyValues.put("method", "alipay.trade.app.pay");
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // The timestamp uses the device's default locale and time zone.
        keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        keyValues.put("version", "1.0");
        return keyValues;
    }

    /**
     * 构造支付订单参数信息：key=URL编码后的value，以&连接
     */
    public static String buildOrderParam(Map<String, String> map) {
        // Keys follow HashMap iteration order with no sorting, unlike getSign.
        List<String> keys = new ArrayList<>(map.keySet());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                sb.append("&");
            }
            sb.append(buildKeyValue(keys.get(i), map.get(keys.get(i)), true));
        }
        return sb.toString();
    }

    /**
     * 对支付参数信息进行签名：按key排序、不编码拼接后用私钥签名；签名失败时sign为空
     */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        List<String> keys = new ArrayList<>(map.keySet());
        // Sorting by key gives the signed text a fixed order, such as
        // app_id=…&biz_content=…&charset=…, with values left unencoded.
        Collections.sort(keys);
        StringBuilder authInfo = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            if (i > 0) {
                authInfo.append("&");
            }
            authInfo.append(buildKeyValue(keys.get(i), map.get(keys.get(i)), false));
        }
        String sign = "";
        try {
            // rsaKey must be Base64 of a PKCS#8-encoded RSA private key; decoding, key and signing
            // errors all fall to the catch below.
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(key);
            signature.update(authInfo.toString().getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 on one line, and URL-encoding turns its +, / and = into %
            // escapes so the value fits in a query string.
            sign = URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "sign=" + sign;
    }

    private static String buildKeyValue(String key, String value, boolean isEncode) {
        if (isEncode) {
            try {
                return key + "=" + URLEncoder.encode(value, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                // If UTF-8 encoding is refused, this falls back to the raw value.
                return key + "=" + value;
            }
        }
        return key + "=" + value;
    }

    /**
     * 商户订单号：时间加随机数
     */
    private static String getOutTradeNo() {
        // The number is ten digits of month, day, hour, minute and second, then 0 to 9999 without
        // zero padding, so it is 11 to 14 characters long.
        String time = new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date());
        return time + new Random().nextInt(10000);
    }
}
