// Stand-in for the host's host framework (CommTemplateRemote): written from the callers in the part folders.
package psdi.common.commtmplt;

public interface CommTemplateRemote extends psdi.mbo.MboRemote
{
    java.lang.String convertSendTo(java.lang.String p0, psdi.mbo.MboRemote p1) throws psdi.util.MXException, java.rmi.RemoteException;
    void sendMessage() throws psdi.util.MXException, java.rmi.RemoteException;
    void sendMessage(psdi.mbo.MboRemote p0) throws psdi.util.MXException, java.rmi.RemoteException;
}
