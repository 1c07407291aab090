/*
 * A Robolectric shadow of ServiceManager. It answers lookups for TcExternalService.SERVICE_NAME
 * with one TcExternalService binder and passes every other name to
 * ShadowServiceManager.getService.
 */
package com.mivarex.search;

import android.os.IBinder;
import android.os.ServiceManager;

import com.mivarex.standin.TcExternalService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;

/** The phone's service manager, which also holds the system service "tcexternal" (its stand-in). */
@Implements(ServiceManager.class)
public class ShadowTcServiceManager extends ShadowServiceManager {
    /**
     * Static and final, so every lookup in a test run gets this same instance.
     */
    private static final TcExternalService TC_EXTERNAL = new TcExternalService();

    @Implementation
    protected static IBinder getService(String name) {
        return TcExternalService.SERVICE_NAME.equals(name) ? TC_EXTERNAL : ShadowServiceManager.getService(name);
    }
}
