// Stand-in for the host's host framework (DesktopReqAppBean): written from the callers in the program.
package psdi.webclient.beans.desktopreq;

public class DesktopReqAppBean extends psdi.webclient.system.beans.AppBean
{

    public void editdr() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public int editdraft(long uid) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }
}
