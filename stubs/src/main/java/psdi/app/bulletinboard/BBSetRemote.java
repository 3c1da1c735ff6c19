// Stand-in for the host's host framework (BBSetRemote): written from the callers in the program.
package psdi.app.bulletinboard;

public interface BBSetRemote extends psdi.mbo.MboSetRemote
{
    void addBBMsgStatus(int bulletinBoardUid) throws psdi.util.MXException, java.rmi.RemoteException;
}
