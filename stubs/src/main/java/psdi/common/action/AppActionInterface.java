// Stand-in for the host's host framework (AppActionInterface): written from the callers in the program.
package psdi.common.action;

public interface AppActionInterface
{
    psdi.mbo.MboRemote getServiceAddress() throws psdi.util.MXException, java.rmi.RemoteException;
    void setLinkToActualCI(java.lang.String actcinum, long accessModifier) throws psdi.util.MXException, java.rmi.RemoteException;
}
