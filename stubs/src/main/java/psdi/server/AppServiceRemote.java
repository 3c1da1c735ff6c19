// Stand-in for the host framework's AppServiceRemote: what callers may ask of a registered service.
package psdi.server;

public interface AppServiceRemote extends ServiceRemote
{
    /** a named where clause of the service, or null */
    String getCriteria(String name) throws psdi.util.MXException, java.rmi.RemoteException;
}
