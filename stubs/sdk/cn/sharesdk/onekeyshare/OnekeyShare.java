// Stand-in for ShareSDK (cn.sharesdk.onekeyshare.OnekeyShare), an SDK no registry serves: show() sends the title,
// text and URL through the system's ACTION_SEND chooser and then tells the callback the share completed
// (or failed, when no app takes it).
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class OnekeyShare {

    private static final int ACTION_SHARE = 9;

    private String platform;
    private String title;
    private String titleUrl;
    private String url;
    private String text;
    private PlatformActionListener callback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void disableSSOWhenAuthorize() {
        // No platform sign-in happens here, so there is nothing to turn off.
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setImagePath(String imagePath) {
        // The chooser carries text only; the image is not sent.
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        String body = text == null ? "" : text;
        String link = TextUtils.isEmpty(url) ? titleUrl : url;
        if (!TextUtils.isEmpty(link) && !body.contains(link)) {
            body = body + "\n" + link;
        }
        send.putExtra(Intent.EXTRA_TEXT, body);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Platform target = new Platform() {
            @Override
            public String getName() {
                return platform;
            }
        };
        try {
            context.startActivity(chooser);
        } catch (RuntimeException e) {
            callback.onError(target, ACTION_SHARE, e);
            return;
        }
        callback.onComplete(target, ACTION_SHARE, new HashMap<String, Object>());
    }
}
