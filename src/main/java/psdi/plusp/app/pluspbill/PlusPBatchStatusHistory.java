/*
 * Status history record that, when added under a bill line or a bill batch, stamps itself with the
 * owner's status, batch number and org, plus the current user's person id and the server date. It
 * then locks its key fields read-only.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusPBatchStatusHistory extends Mbo
    implements PlusPBatchStatusHistoryRemote
{

    /**
     * These fields are locked once an added record has an owner; the bill line branch fills
     * LINESTATUS and the batch branch fills STATUS.
     */
    private static final String alwaysReadOnly[] = {
        "billbatchnum", "STATUS", "ORGID", "LINESTATUS"
    };

    public PlusPBatchStatusHistory(MboSet mboset)
        throws MXException, RemoteException
    {
        super(mboset);
    }

    public void add()
        throws MXException, RemoteException
    {
        super.add();
        MboRemote mboremote = getOwner();
        // Without an owner, nothing is stamped and no field is locked.
        if(mboremote != null)
        {
            if(mboremote instanceof PlusPBillLine)
            {
                // History for a bill line also records the line number and line status, but the
                // batch status is not copied.
                long access = 11L;
                Date chngdate = MXServer.getMXServer().getDate();
                String linestatus = mboremote.getString("status");
                String billbatch = mboremote.getString("billbatchnum");
                int linenum = mboremote.getInt("linenum");
                String orgid = mboremote.getString("orgid");
                setValue("CHANGEDATE", chngdate, access);
                setValue("LINESTATUS", linestatus, access);
                setValue("BILLBATCHNUM", billbatch, access);
                setValue("LINENUM", linenum, access);
                setValue("ORGID", orgid, access);
                setValue("CHANGEBY", getUserInfo().getPersonId(), access);
            } else
            if(mboremote instanceof PlusPBillBatch)
            {
                long access = 11L;
                Date chngdate = MXServer.getMXServer().getDate();
                String status = mboremote.getString("status");
                String billbatch = mboremote.getString("billbatchnum");
                String orgid = mboremote.getString("orgid");
                setValue("CHANGEBY", getUserInfo().getPersonId(), access);
                setValue("CHANGEDATE", chngdate, access);
                setValue("STATUS", status, access);
                setValue("billbatchnum", billbatch, access);
                setValue("ORGID", orgid, access);
            }
            // Runs for any owner, including one of neither type, in which case locking is the only
            // thing that happens.
            setFieldFlag(alwaysReadOnly, MboConstants.READONLY, true);
        }
    }
}
