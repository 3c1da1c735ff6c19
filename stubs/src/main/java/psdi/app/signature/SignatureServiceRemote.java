// Stand-in for the host's host framework (SignatureServiceRemote): written from the callers in the program.
package psdi.app.signature;

public interface SignatureServiceRemote extends psdi.server.AppServiceRemote
{
    SigCache getSigCache() throws psdi.util.MXException, java.rmi.RemoteException;
    boolean hasPasswordExpired(java.lang.String username, psdi.security.UserInfo userInfo) throws psdi.util.MXException, java.rmi.RemoteException;
    java.lang.String passwordWillExpire(java.lang.String username, psdi.security.UserInfo userInfo) throws psdi.util.MXException, java.rmi.RemoteException;
    boolean showPasswordWarning(java.lang.String username, psdi.security.UserInfo userInfo) throws psdi.util.MXException, java.rmi.RemoteException;
}
