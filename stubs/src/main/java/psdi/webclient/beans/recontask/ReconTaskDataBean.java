// Stand-in for the host's host framework (ReconTaskDataBean): written from the callers in the part folders.
package psdi.webclient.beans.recontask;

public class ReconTaskDataBean extends psdi.webclient.system.beans.DataBean
{

    public int addlinkrule() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public int addRule(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }
}
