// Stand-in for the host's host framework (TicketAppBean): written from the callers in the part folders.
package psdi.webclient.beans.servicedesk;

public class TicketAppBean extends psdi.webclient.system.beans.AppBean
{

    public int CREATESOL() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public void setAppDefaults() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
