// Stand-in for the host's host framework (AdminMonitor): a record of the admin mode dialog (ADMINMONITOR, not kept):
// the admin mode's STATUS (on or off, as the server has it) and the user's CONFIRM of the database configuration.
package psdi.app.configure.virtual;

public class AdminMonitor extends psdi.mbo.Mbo
{
    public AdminMonitor(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** STATUS reads the server's admin mode */
    public String getString(String attribute) throws psdi.util.MXException, java.rmi.RemoteException
    {
        if ("STATUS".equalsIgnoreCase(attribute))
            return psdi.server.MXServer.getMXServer().isAdminModeOn(false) ? "ON" : "OFF";
        return super.getString(attribute);
    }
}
