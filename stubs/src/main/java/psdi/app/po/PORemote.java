// Stand-in for the host's host framework (PORemote): written from the callers in the program.
package psdi.app.po;

public interface PORemote extends psdi.mbo.MboRemote
{
    void determineReceiptStatus(psdi.app.po.POLineRemote line) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.app.workorder.WORemote getSharedWorkorder(psdi.app.inventory.MatRecTransRemote receipt, java.lang.String wonum) throws psdi.util.MXException, java.rmi.RemoteException;
}
