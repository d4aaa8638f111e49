/*
 * Sets the gesture, fingerprint and login-mode switches shown on screen.
 */
package com.quaralia.app.contract.security;

public interface SecurityView {
    void setGestureChecked(boolean checked);

    void setFingerChecked(boolean checked);

    void setLoginModeChecked(boolean checked);
}
