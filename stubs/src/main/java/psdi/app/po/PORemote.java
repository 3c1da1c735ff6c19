// Stand-in for the host's host framework (PORemote): written from the callers in the part folders.
package psdi.app.po;

public interface PORemote extends psdi.mbo.MboRemote
{
    void determineReceiptStatus(psdi.app.po.POLineRemote p0) throws psdi.util.MXException, java.rmi.RemoteException;
    psdi.app.workorder.WORemote getSharedWorkorder(psdi.app.inventory.MatRecTransRemote p0, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException;
}
