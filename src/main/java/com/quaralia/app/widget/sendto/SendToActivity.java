/*
 * Screen with two send targets built by SendToPresenter. The "my PC" row confirms the send at
 * once. The other row opens the person picker, and the selection is confirmed only when the picker
 * returns RESULT_OK. The presenter is created in onCreate from pageControl and does the sending;
 * this activity only wires the rows and the result.
 */
package com.quaralia.app.widget.sendto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.ChoosePersonActivity;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * 文件发送页面：发送到“我的电脑”，或选择联系人后发送
 */
public class SendToActivity extends FrmBaseActivity {
    /**
     * Request code matched in onActivityResult to tell the picker's result apart from any other.
     */
    private static final int REQUEST_CHOOSE_PERSON = 1;

    private SendToPresenter presenter;

    public static void go(Activity activity) {
        activity.startActivity(new Intent(activity, SendToActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_sendto_activity);
        setTitle(getString(R.string.sendto_title));
        presenter = new SendToPresenter(pageControl);
        LinearLayout llSendTo = (LinearLayout) findViewById(R.id.ll_sendto);
        llSendTo.addView(presenter.createItemView(getString(R.string.org_mypc), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.confirmMyPc();
            }
        }));
        llSendTo.addView(presenter.createItemView(getString(R.string.sendto_choose), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoosePersonActivity.go(SendToActivity.this, true, true, null, null, null, REQUEST_CHOOSE_PERSON);
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick, meaning any result other than RESULT_OK, sends nothing.
        if (requestCode == REQUEST_CHOOSE_PERSON && resultCode == RESULT_OK) {
            presenter.confirmSelected();
        }
    }
}
