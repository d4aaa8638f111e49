/*
 * Shows one contact. go passes userguid and sequenceid as extras. onCreate sends both to the
 * contact plugin's getUserDetail operation and writes the name, unit name and mobile number from
 * the response into three text views.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 联系人详情：按 userguid（或 sequenceid）向通讯录插件取联系人并显示
 */
public class ContactDetailActivity extends FrmBaseActivity {

    public static void go(Context context, String userguid, String sequenceid) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra("userguid", userguid);
        intent.putExtra("sequenceid", sequenceid);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_contactdetail_activity);
        setTitle(getString(R.string.contact_detail_title));
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserDetail");
        params.put("userguid", getIntent().getStringExtra("userguid"));
        // Both ids are always sent, and either may be null.
        params.put("sequenceid", getIntent().getStringExtra("sequenceid"));
        PluginManager.getInstance().invoke(this, "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            // The response must contain displayname, ouname and mobile. JsonObject.get returns
            // null for a missing key, and getAsString on null would then throw.
            @Override
            public void onResponse(JsonObject response) {
                ((TextView) findViewById(R.id.tv_name)).setText(response.get("displayname").getAsString());
                ((TextView) findViewById(R.id.tv_ouname)).setText(response.get("ouname").getAsString());
                ((TextView) findViewById(R.id.tv_mobile)).setText(response.get("mobile").getAsString());
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                // The plugin's error message is shown as a toast and the fields stay empty.
                toast(errorMsg);
            }
        });
    }
}
