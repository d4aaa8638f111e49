package com.pelverel.wxapi;

import cn.jiguang.share.wechat.WeChatHandleActivity;

/**
 * 微信分享Activity
 */

public class WXEntryActivity extends WeChatHandleActivity {
}
