package miui.external;

import android.content.ContextWrapper;

/**
 * Stand-in for the ROM SDK's miui.external.ApplicationDelegate: the application's delegate, a
 * ContextWrapper over the application that attaches it (see Application), so it serves as the
 * app's Context. onCreate runs from the application's onCreate.
 */
public abstract class ApplicationDelegate extends ContextWrapper {

    public ApplicationDelegate() {
        super(null);
    }

    void attach(Application application) {
        attachBaseContext(application);
    }

    public void onCreate() {
    }
}
