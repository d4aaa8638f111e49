/*
 * Exposes a React Native method that opens PayActivity with an order string stored under the extra
 * "key". When the script passes an empty string, a locally generated order is used instead.
 */
package com.pelverel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelverel.util.MockUtil;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class PayNativeModule extends ReactContextBaseJavaModule {

    private Context mContext;
    public PayNativeModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript looks this module up by this name.
        return "PayNativeModule";
    }


    @ReactMethod
    public void rnCallNative(String ps){
        Intent intent = new Intent(mContext, PayActivity.class);
        // The context here is not an Activity, so starting an activity from it needs a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // Only the exact empty string triggers the generated order; a null argument is stored as
        // null.
        if ("".equals(ps)) {
            bundle.putString("key", MockUtil.generalOrder());
        } else {
            bundle.putString("key", ps);
        }
        intent.putExtras(bundle);
        mContext.startActivity(intent,bundle);
    }

}
