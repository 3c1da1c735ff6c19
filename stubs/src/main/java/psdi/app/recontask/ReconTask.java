// Stand-in for the host's host framework (ReconTask): written from the callers in the part folders.
package psdi.app.recontask;

public class ReconTask
{

    public psdi.mbo.MboSetRemote getMboSet(java.lang.String p0) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }
}
