/*
 * Security settings actions covering lifecycle, password change, gesture and fingerprint switches
 * and verification, and activity results.
 */
package com.quaralia.app.contract.security;

import android.content.Intent;

public interface SecurityPresenterApi {
    void start();

    void destroy();

    void onChangePwdClick();

    void onGestureSwitchChanged(boolean isChecked);

    void onFingerSwitchChanged(boolean isChecked);

    void onFingerLockClick();

    void onGestureVerifyClick();

    void onActivityResult(int requestCode, Intent data);
}
