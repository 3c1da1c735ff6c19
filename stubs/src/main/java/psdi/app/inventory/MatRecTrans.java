// Stand-in for the host's host framework (MatRecTrans): written from the callers in the program.
package psdi.app.inventory;

public class MatRecTrans extends psdi.mbo.Mbo implements psdi.app.inventory.MatRecTransRemote
{

    /** the receipt's purchase order: the first record of its PO relationship */
    public psdi.app.po.PORemote getPO() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return (psdi.app.po.PORemote) getMboSet("PO").getMbo(0);
    }

    public java.lang.String getReceiptStatus() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return getString("status");
    }

    public psdi.app.workorder.WORemote getWOReference() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return null;
    }

    public boolean isInvoice() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public boolean isMisclReceipt() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public boolean isSwitchoffWOUpdate() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public boolean isTransfer() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public boolean useIntegration(psdi.app.workorder.WORemote wo, java.lang.String p1) throws psdi.util.MXException, java.rmi.RemoteException
    {
        return false;
    }

    public MatRecTrans(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** the receipt's purchase order line: the first record of its POLINE relationship */
    public psdi.app.po.POLineRemote getPOLine() throws psdi.util.MXException, java.rmi.RemoteException
    {
        return (psdi.app.po.POLineRemote) getMboSet("POLINE").getMbo(0);
    }
}
