// Stand-in for the host's host framework (ItemRemote): written from the callers in the program.
package psdi.app.item;

public interface ItemRemote extends psdi.mbo.StatefulMboRemote
{
    void changeCapitalizedStatus(boolean capitalized, java.lang.String p1, java.lang.String p2) throws psdi.util.MXException, java.rmi.RemoteException;
}
