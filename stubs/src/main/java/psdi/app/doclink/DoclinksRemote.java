// Stand-in for the host's host framework (DoclinksRemote): written from the callers in the program.
package psdi.app.doclink;

public interface DoclinksRemote extends psdi.mbo.MboRemote
{
    void appValidateAddInfo() throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.mbo.MboRemote copySelf(psdi.mbo.MboSetRemote target, long accessModifier) throws psdi.util.MXException, java.rmi.RemoteException;
}
