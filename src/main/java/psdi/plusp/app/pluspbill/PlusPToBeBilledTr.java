/*
 * Stores a to-be-billed transaction and can rebuild a billing transaction row from it, adding the
 * row to a given set and filling its keys from this record and a bill line.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class PlusPToBeBilledTr extends Mbo implements PlusPToBeBilledTrRemote {

	public PlusPToBeBilledTr(MboSet set) throws RemoteException  {
		super(set);
	}


	public void restoreBillLineTransaction( MboRemote billLine,
			MboSetRemote billTransactionSet ) throws RemoteException, MXException {
		
		// Org and owner come from this record, while batch number and line number come from the
		// bill line.
		MboRemote billTransaction = billTransactionSet.add();
		
		try {
			billTransaction.setValue("orgid", this.getString( "orgid" ) );
			billTransaction.setValue("billbatchnum", billLine.getString( "billbatchnum" ) );
			billTransaction.setValue("linenum", billLine.getString( "linenum" ) );
			billTransaction.setValue("ownertable", this.getString( "ownertable" ) );
			billTransaction.setValue("ownerid", this.getLong( "ownerid" ) );
		} catch(MXException mx) {
			billTransaction.delete();
		}
	}

}
