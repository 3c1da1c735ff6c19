// Stand-in for the host's host framework (ServiceInvoker): an invocation channel's call of an outside service.
package psdi.iface.mic;

public interface ServiceInvoker
{
    byte[] invoke(java.util.Map<java.lang.String, java.lang.Object> metaData, psdi.mbo.MboRemote sourceMbo, psdi.mbo.MboRemote targetMbo, java.lang.String endPointName) throws psdi.util.MXException, java.rmi.RemoteException;

    byte[] invoke(java.util.Map<java.lang.String, java.lang.Object> metaData, psdi.mbo.MboRemote sourceMbo, psdi.mbo.MboSetRemote targetMboSet, int action, java.lang.String endPointName) throws psdi.util.MXException, java.rmi.RemoteException;

    byte[] invoke(java.util.Map<java.lang.String, java.lang.Object> metaData, psdi.mbo.MboSetRemote sourceMboSet, psdi.mbo.MboRemote targetMbo, java.lang.String endPointName) throws psdi.util.MXException, java.rmi.RemoteException;

    byte[] invoke(java.util.Map<java.lang.String, java.lang.Object> metaData, psdi.mbo.MboSetRemote sourceMboSet, psdi.mbo.MboSetRemote targetMboSet, int action, java.lang.String endPointName) throws psdi.util.MXException, java.rmi.RemoteException;
}
