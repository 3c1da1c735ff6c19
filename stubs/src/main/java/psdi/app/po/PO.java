// Stand-in for the host's host framework (PO): written from the callers in the program.
package psdi.app.po;

public class PO extends psdi.mbo.Mbo implements psdi.app.po.PORemote
{

    public PO(psdi.mbo.MboSet ms)
    {
        super(ms);
    }

    /** its receipt status (RECEIPTS): COMPLETE when each of its lines' receipts is complete (RECEIPTSCOMPLETE), the
     *  line given as it stands, else PARTIAL */
    public void determineReceiptStatus(psdi.app.po.POLineRemote line) throws psdi.util.MXException, java.rmi.RemoteException
    {
        boolean complete = line.getBoolean("receiptscomplete");
        psdi.mbo.MboSetRemote lines = getMboSet("POLINE");
        psdi.mbo.MboRemote l;
        for (int i = 0; complete && (l = lines.getMbo(i)) != null; i++)
            if (l.getInt("polinenum") != line.getInt("polinenum"))
                complete = l.getBoolean("receiptscomplete");
        setValue("receipts", complete ? "COMPLETE" : "PARTIAL", NOACCESSCHECK);
    }

    /** the work order of that number at the receipt's site, one record held by the purchase order for all its receipts */
    public psdi.app.workorder.WORemote getSharedWorkorder(psdi.app.inventory.MatRecTransRemote receipt, java.lang.String wonum) throws psdi.util.MXException, java.rmi.RemoteException
    {
        psdi.mbo.SqlFormat s = new psdi.mbo.SqlFormat(receipt, "wonum = :1 and siteid = :siteid");
        s.setObject(1, "WORKORDER", "WONUM", wonum);
        return (psdi.app.workorder.WORemote) getMboSet("$SHAREDWORKORDER" + wonum, "WORKORDER", s.format()).getMbo(0);
    }
}
