package miui.security;

/**
 * Subclasses must supply all three checks, since no defaults or state exist here.
 */
public abstract class SecurityManager {
    public abstract boolean checkAccessControlPassAsUser(String str, int i);

    public abstract boolean getApplicationAccessControlEnabledAsUser(String str, int i);

    public abstract boolean getApplicationMaskNotificationEnabledAsUser(String str, int i);
}
