package miui.app;

/**
 * Stand-in for the ROM SDK's miui.app.Activity, the base of the app's activities. The app calls
 * nothing of its own on it, so it is a plain android.app.Activity.
 */
public class Activity extends android.app.Activity {
}
