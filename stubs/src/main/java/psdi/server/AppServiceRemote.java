// Stand-in for the host framework's AppServiceRemote: what callers may ask of a registered service.
package psdi.server;

public interface AppServiceRemote extends ServiceRemote
{
    /** a named where clause of the service, or null */
    String getCriteria(String name) throws psdi.util.MXException, java.rmi.RemoteException;

    /** a set of the named object for the user */
    psdi.mbo.MboSetRemote getMboSet(String objectName, psdi.security.UserInfo user) throws psdi.util.MXException, java.rmi.RemoteException;
}
