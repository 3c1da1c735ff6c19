/*
 * A row in a sales order's status history. When the row is added, it copies the order's status,
 * status date, order number and GL account, plus the current person. It then locks the row's
 * identifying fields.
 */
package psdi.plusp.app.pluspso;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPSOStatus extends Mbo
	implements PlusPSOStatusRemote
{
		/**
		 * Fields that are made read-only once the row has been filled from its sales order.
		 */
		private static final String alwaysReadOnly[] =
		{
			"SALESORDERNUM", "STATUS", "ORGID"
		};

    public PlusPSOStatus(MboSet mboset)
        throws MXException, RemoteException
    {
        super(mboset);
    }

    public void add()
        throws MXException, RemoteException
    {
        super.add();
        MboRemote mboremote = getOwner();
        // Without an owning order, nothing is copied and the fields stay editable.
        if (mboremote != null)
        {
            long l = 11L;
            Date date = mboremote.getDate("statusdate");
            String s = mboremote.getString("status");
            String s1 = mboremote.getString("salesordernum");
            String s2 = getUserInfo().getPersonId();
            String s3 = mboremote.getString("glaccount");
            setValue("CHANGEDATE", date, l);
            setValue("STATUS", s, l);
            setValue("SALESORDERNUM", s1, l);
            setValue("CHANGEBY", s2, l);
            setValue("GLACCOUNT", s3, l);
            // HASLD is always set to "1" on a new status row.
            setValue("HASLD", "1", l);
            setFieldFlag(alwaysReadOnly, MboConstants.READONLY, true);
        }
    }
    	
 
}
