/*
 * Classifies user ids as XSpace or not; the check always returns false.
 */
package miui.securityspace;

public class XSpaceUserHandle {
    public static boolean isXSpaceUserId(int userId) {
        return false;
    }
}
