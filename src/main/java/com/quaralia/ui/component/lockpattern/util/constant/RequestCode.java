/*
 * Four distinct request codes, one for each lock page action, for telling activity results apart.
 */
package com.quaralia.ui.component.lockpattern.util.constant;

/**
 * 手势密码、指纹解锁页面的请求码
 */
public final class RequestCode {
    public static final int CREATE = 0x0701;
    public static final int VERIFY = 0x0702;
    public static final int CLOSE = 0x0703;
    public static final int FINGER_LOGIN = 0x0704;
}
