/*
 * Runs one Alipay payment for the order string passed in the intent extra "key". The screen first
 * shows a paying message. A background thread then calls the SDK, and the outcome is written back
 * to the same text view on the UI thread.
 */
package com.pelverel;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.quaralia.app.R;

import java.util.Map;

/**
 * 支付宝支付：取出订单串（key），在子线程中调起支付，显示支付结果
 */
public class PayActivity extends Activity {

    private TextView tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity);
        tvResult = (TextView) findViewById(R.id.tv_pay_result);
        tvResult.setText(R.string.pay_paying);
        final String orderInfo = getIntent().getStringExtra("key");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 does not return until the payment flow ends, so it runs here rather than
                // on the main thread. The result is posted back through runOnUiThread because
                // views may only be touched on the UI thread.
                final Map<String, String> result = new PayTask(PayActivity.this).payV2(orderInfo, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a resultStatus of "9000" counts as paid; any other status shows the
                        // unpaid text with the SDK's memo filled in.
                        if ("9000".equals(result.get("resultStatus"))) {
                            tvResult.setText(R.string.pay_success);
                        } else {
                            tvResult.setText(getString(R.string.pay_unpaid, result.get("memo")));
                        }
                    }
                });
            }
        }).start();
    }
}
