// Stand-in for the host's host framework (CreateLogBean): written from the callers in the program.
package psdi.webclient.beans.servicedesk;

public class CreateLogBean extends psdi.webclient.system.beans.DataBean
{

    public int createNewSR() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public int createSR() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }
}
