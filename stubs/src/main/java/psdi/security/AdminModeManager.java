// Stand-in for the host's host framework (AdminModeManager): written from the callers in the part folders.
package psdi.security;

public class AdminModeManager
{
    public static final java.lang.Object ADMIN_LOGOUTMIN = null;
    public static final java.lang.Object ADMIN_OFF = null;
    public static final java.lang.Object ADMIN_ON = null;
}
