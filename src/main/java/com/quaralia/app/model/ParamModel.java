/*
 * Reads the "key" and "text" extras from the launching Intent once and returns them; a missing
 * extra reads as null.
 */
package com.quaralia.app.model;

import android.content.Intent;

import com.quaralia.app.contract.param.ParamContract;

public class ParamModel implements ParamContract {
    private String key;
    private String text;

    public ParamModel(Intent intent) {
        key = intent.getStringExtra("key");
        text = intent.getStringExtra("text");
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getText() {
        return text;
    }
}
