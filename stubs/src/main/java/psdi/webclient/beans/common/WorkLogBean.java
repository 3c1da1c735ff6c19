// Stand-in for the host's host framework (WorkLogBean): written from the callers in the program.
package psdi.webclient.beans.common;

public class WorkLogBean extends psdi.webclient.system.beans.DataBean
{

    public int servicelog() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public int selectlog() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }
}
