package com.tencent.southpole.authenticate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the phone's account service SDK. No account service exists here, so the signed-in
 * account is the one a run sets with setSignedInAccount (none by default). bindService asks for the
 * sign-in state and reports it to every registered listener on the main thread: success with the
 * account, or failure (CODE_NOT_SIGNED_IN) when nobody is signed in. A registered listener is told
 * the state at once, and onAuthenticateChanged when a run changes the account.
 */
public class AuthenticateManager {

    public static final int CODE_NOT_SIGNED_IN = -1;

    private static final List<AuthenticateListener> sListeners = new CopyOnWriteArrayList<>();
    private static volatile AuthenticateInfo sSignedInAccount;

    public static void registerListener(Context context, AuthenticateListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
        bindService(context);
    }

    public static void unregisterListener(Context context, AuthenticateListener listener) {
        sListeners.remove(listener);
    }

    public static void bindService(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AuthenticateInfo account = sSignedInAccount;
                for (AuthenticateListener listener : sListeners) {
                    if (account != null) {
                        listener.onAuthenticateSuccess(account);
                    } else {
                        listener.onAuthenticateFailure(CODE_NOT_SIGNED_IN, "not signed in");
                    }
                }
            }
        });
    }

    /**
     * Signs an account in (null signs out), as a user would in the account app; registered
     * listeners are told the account changed.
     */
    public static void setSignedInAccount(AuthenticateInfo account) {
        if (account == sSignedInAccount) {
            return;
        }
        sSignedInAccount = account;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (AuthenticateListener listener : sListeners) {
                    listener.onAuthenticateChanged();
                }
            }
        });
    }
}
