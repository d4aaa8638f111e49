// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask, an SDK no registry serves. A billing stand-in: no
// payment is ever made, so payV2 always answers unpaid: "4000" when the order string lacks its app_id or its
// sign, otherwise "6001" (the payer left without paying).
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Uri order = Uri.parse("?" + (orderInfo == null ? "" : orderInfo));
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(order.getQueryParameter("app_id")) || TextUtils.isEmpty(order.getQueryParameter("sign"))) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单信息无效，未支付");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "未支付");
        }
        result.put("result", "");
        return result;
    }
}
