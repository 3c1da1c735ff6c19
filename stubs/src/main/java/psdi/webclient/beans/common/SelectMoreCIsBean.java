// Stand-in for the host's host framework (SelectMoreCIsBean): written from the callers in the part folders.
package psdi.webclient.beans.common;

public class SelectMoreCIsBean extends psdi.webclient.system.beans.DataBean
{

    public int execute(psdi.mbo.MboSetRemote p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public void updateClassstructure(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
