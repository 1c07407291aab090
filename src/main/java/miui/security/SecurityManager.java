/*
 * Abstract contract for per-user boolean queries about a package's access control and notification
 * masking, all left to subclasses.
 */
package miui.security;

public abstract class SecurityManager {
    public abstract boolean checkAccessControlPassAsUser(String packageName, int userId);

    public abstract boolean getApplicationAccessControlEnabledAsUser(String packageName, int userId);

    public abstract boolean getApplicationMaskNotificationEnabledAsUser(String packageName, int userId);
}
