// Stand-in for the host's host framework (AdminModeManager): written from the callers in the program; the admin
// mode's changes the server is asked for (MXServer.reloadAdminModeByThread) and its logout time's cache key.
package psdi.security;

public class AdminModeManager
{
    public static final java.lang.Object ADMIN_LOGOUTMIN = "ADMIN_LOGOUTMIN";
    public static final java.lang.Object ADMIN_OFF = "ADMIN_OFF";
    public static final java.lang.Object ADMIN_ON = "ADMIN_ON";
}
