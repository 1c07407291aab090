package miui.external;

/**
 * Stand-in for the ROM SDK's miui.external.Application: an application that hands its work to a
 * delegate. It asks onCreateApplicationDelegate() for the delegate once its own base context is
 * set, attaches the delegate to itself, and forwards onCreate to it.
 */
public abstract class Application extends android.app.Application {

    private ApplicationDelegate mDelegate;

    public abstract ApplicationDelegate onCreateApplicationDelegate();

    @Override
    protected void attachBaseContext(android.content.Context base) {
        super.attachBaseContext(base);
        mDelegate = onCreateApplicationDelegate();
        mDelegate.attach(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mDelegate.onCreate();
    }
}
