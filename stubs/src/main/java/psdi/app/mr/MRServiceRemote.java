// Stand-in for the host's host framework (MRServiceRemote): written from the callers in the program.
package psdi.app.mr;

public interface MRServiceRemote extends psdi.server.AppServiceRemote
{
    psdi.mbo.MboSetRemote getMboSet(java.lang.String objectName, psdi.security.UserInfo user) throws psdi.util.MXException, java.rmi.RemoteException;
}
