// Stand-in for the host's host framework (MatRecTransRemote): written from the callers in the program.
package psdi.app.inventory;

public interface MatRecTransRemote extends psdi.mbo.MboRemote
{
    psdi.app.po.POLineRemote getPOLine() throws psdi.util.MXException, java.rmi.RemoteException;
}
