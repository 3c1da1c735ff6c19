/*
 * Billing-line transaction record that can put itself back in the to-be-billed queue.
 * restoreToBeBilledTransaction adds a row to the given set and copies org, site, agreement and
 * work order from the billed record, plus this record's owner id and table. It then reads the
 * owning transaction row and, if one is found, copies its transaction date and financial period.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusPBillLineTr extends Mbo implements PlusPBillLineTrRemote {
	public PlusPBillLineTr(MboSet ms) throws RemoteException {
		super(ms);
	}
	
	public void restoreToBeBilledTransaction(MboRemote billedMbo, MboSetRemote tobilledSet) throws RemoteException, MXException {
		MboRemote nMbo = tobilledSet.add(MboConstants.NOACCESSCHECK);
		nMbo.setValue("orgid", billedMbo.getString("orgid"));
		nMbo.setValue("siteid", billedMbo.getString("siteid"));
		nMbo.setValue("agreement", billedMbo.getString("agreement"));
		nMbo.setValue("wonum", billedMbo.getString("wonum"));
		nMbo.setValue("ownerid", this.getLong("ownerid"));
		nMbo.setValue("ownertable", this.getString("ownertable"));
		
		// The owner key column is the table name plus "id", e.g. ownertable LABTRANS with ownerid
		// 42 gives the filter "LABTRANSid = 42".
		String ownertable = this.getString("ownertable");
		String whereClause = ownertable + "id" + " = " + getLong("ownerid");
		MboSetRemote ownerSet = getMboSet("$" + ownertable, ownertable, whereClause);
		ownerSet.setFlag(55L, true);
		// With no owner row, transdate and financialperiod are left unset on the new row.
		if (!ownerSet.isEmpty()) {
			MboRemote ownerMbo = ownerSet.getMbo(0);
			nMbo.setValue("transdate", ownerMbo.getDate("transdate"));
			nMbo.setValue("financialperiod", ownerMbo.getString("financialperiod"));
		}
		// The lookup set is used for a single read and then released.
		ownerSet.cleanup();
		ownerSet.close();
	}

}
