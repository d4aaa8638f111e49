/*
 * Receives the WeChat payment result and hands it to the static SX_EJSAPI.call callback when one
 * is set. ERR_OK is reported as success; any other code is reported as failure with the error
 * text.
 */
package com.pelverel.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.quaralia.app.project.restapi.SX_EJSAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果Activity：把支付结果回给发起支付的页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent passes the intent to onReq or onResp, and the activity then finishes at
        // once since it sets no layout.
        WXAPIFactory.createWXAPI(this, null, false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (SX_EJSAPI.call != null) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                SX_EJSAPI.call.applySuccess();
            } else {
                SX_EJSAPI.call.applyFail(baseResp.errStr);
            }
        }
    }
}
