/*
 * Supplies the login id and clears login and message session state.
 */
package com.quaralia.app.contract.account;

/**
 * 账号会话数据
 */
public interface AccountContract {

    String getLoginId();

    void clearLoginInfo();

    void disconnectMessage();
}
