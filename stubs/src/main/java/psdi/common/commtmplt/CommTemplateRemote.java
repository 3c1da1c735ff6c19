// Stand-in for the host's host framework (CommTemplateRemote): written from the callers in the program.
package psdi.common.commtmplt;

public interface CommTemplateRemote extends psdi.mbo.MboRemote
{
    java.lang.String convertSendTo(java.lang.String relationship, psdi.mbo.MboRemote record) throws psdi.util.MXException, java.rmi.RemoteException;
    void sendMessage() throws psdi.util.MXException, java.rmi.RemoteException;
    void sendMessage(psdi.mbo.MboRemote record) throws psdi.util.MXException, java.rmi.RemoteException;
}
