// Stand-in for the host's host framework (ActualCIAppBean): written from the callers in the program.
package psdi.webclient.beans.actci;

public class ActualCIAppBean extends psdi.webclient.system.beans.AppBean
{

    public int CREATECI() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public int CREATECIS() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }
}
