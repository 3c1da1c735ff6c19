// Stand-in for the host's host framework (DPAMProcessor): written from the callers in the part folders.
package psdi.app.dpamproc;

public class DPAMProcessor
{

    public void canDelete() throws psdi.util.MXException, java.rmi.RemoteException
    {
    }

    public long getLong(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return 0;
    }

    public psdi.mbo.MboSetRemote getMboSet(java.lang.String p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean isNull(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public DPAMProcessor(psdi.mbo.MboSet p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
    }
}
