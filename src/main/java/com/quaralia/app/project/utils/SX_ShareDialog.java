/*
 * A dialog docked to the bottom of the screen that offers three WeChat targets. Tapping a row
 * passes the matching ShareSDK platform name to the listener, which SX_EJSAPI uses to start the
 * share and dismiss the dialog. The listener must be set before the user can tap, because onClick
 * calls it without a null check.
 */
package com.quaralia.app.project.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quaralia.app.R;

public class SX_ShareDialog extends Dialog implements View.OnClickListener {

    private LinearLayout ll_wechat, ll_friends,ll_favorite;

    /**
     * Set through setListener, and null until then.
     */
    private OnShareListener listener;

    public void setListener(OnShareListener listener) {
        this.listener = listener;
    }

    public SX_ShareDialog(Context context) {
        super(context,R.style.shareDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sx_share);
        ll_wechat = findViewById(R.id.ll_wechat);
        ll_friends = findViewById(R.id.ll_friends);
        ll_favorite = findViewById(R.id.ll_favorite);
        ll_wechat.setOnClickListener(this);
        ll_friends.setOnClickListener(this);
        ll_favorite.setOnClickListener(this);
    }

    @Override
    public void show() {
        // Runs after super.show() on every show. It pins the window to the bottom, stretches it to
        // full width with height fitting its content, and clears the decor padding so the panel
        // reaches the screen edges.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Only the three rows bound in onCreate reach a case; any other id does nothing.
        switch (v.getId()) {
            case R.id.ll_wechat:
                listener.onShare(Wechat.NAME);
                break;
            case R.id.ll_friends:
                listener.onShare(WechatMoments.NAME);
                break;
            case R.id.ll_favorite:
                listener.onShare(WechatFavorite.NAME);
                break;
            default:
                break;
        }
    }

    public interface OnShareListener {
        void onShare(String platform);
    }
}
