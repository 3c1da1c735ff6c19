// Stand-in for the host's host framework (CreateCommBean): written from the callers in the part folders.
package psdi.webclient.beans.common;

public class CreateCommBean extends psdi.webclient.system.beans.DataBean
{

    public int sendmessage() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }
}
