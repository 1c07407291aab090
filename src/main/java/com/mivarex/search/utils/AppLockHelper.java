package com.mivarex.search.utils;

import android.content.Context;
import android.os.Process;

import java.util.HashMap;

import miui.security.SecurityManager;

/**
 * App-lock state through the system's "security" service (miui.security.SecurityManager). On a
 * system that serves no such service, no app is locked.
 */
public class AppLockHelper {
    private static final String TAG = "AppLockHelper";
    private static final String SECURITY_SERVICE = "security";
    /**
     * Uids per user, so the current user id is the uid divided by it.
     */
    private static final int PER_USER_RANGE = 100000;

    /**
     * Lock state per package for the current user, kept until clearACLockEnabledAsUser.
     */
    private static final HashMap<String, Boolean> sLockedPackages = new HashMap<>();

    /**
     * A package is locked when access control is enabled for it and the user has not passed the
     * check yet.
     */
    public static synchronized boolean isAppLocked(Context context, String pkg) {
        Boolean locked = sLockedPackages.get(pkg);
        if (locked == null) {
            locked = false;
            Object service = context.getSystemService(SECURITY_SERVICE);
            if (service instanceof SecurityManager) {
                SecurityManager securityManager = (SecurityManager) service;
                int userId = Process.myUid() / PER_USER_RANGE;
                locked = securityManager.getApplicationAccessControlEnabledAsUser(pkg, userId)
                        && !securityManager.checkAccessControlPassAsUser(pkg, userId);
            }
            sLockedPackages.put(pkg, locked);
            SLog.d(TAG, "isAppLocked " + pkg + ": " + locked);
        }
        return locked;
    }

    /**
     * Forgets the lock states read so far, so the next isAppLocked asks the service again.
     */
    public static synchronized void clearACLockEnabledAsUser() {
        sLockedPackages.clear();
    }
}
