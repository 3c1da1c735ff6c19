// Stand-in for the host's host framework (CommLogRemote): written from the callers in the program.
package psdi.common.commlog;

public interface CommLogRemote extends psdi.mbo.MboRemote
{
    void addRecipients() throws psdi.util.MXException, java.rmi.RemoteException;
    void sendMessage() throws psdi.util.MXException, java.rmi.RemoteException;
}
