// Stand-in for the host's host framework (CIRemote): written from the callers in the program.
package psdi.app.ci;

public interface CIRemote extends psdi.mbo.MboRemote
{
    void actionOnAssetNumFld(psdi.mbo.MboRemote asset) throws psdi.util.MXException, java.rmi.RemoteException;
    void setLinkToActualCI(java.lang.String actcinum, long accessModifier) throws psdi.util.MXException, java.rmi.RemoteException;
    boolean statusAllowsChange() throws java.rmi.RemoteException, psdi.util.MXException;
}
