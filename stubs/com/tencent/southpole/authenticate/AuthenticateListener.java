package com.tencent.southpole.authenticate;

/**
 * Stand-in for the phone's account service SDK: told the sign-in state by AuthenticateManager.
 */
public interface AuthenticateListener {
    void onAuthenticateSuccess(AuthenticateInfo info);

    void onAuthenticateFailure(int code, String msg);

    void onAuthenticateChanged();
}
