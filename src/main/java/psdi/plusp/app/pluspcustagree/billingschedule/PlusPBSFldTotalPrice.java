/*
 * Field class that, when the value is initialised, sums the amount of every row in the record's
 * item list or service list and stores the sum as totalprice. An empty list leaves totalprice
 * unchanged.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusPBSFldTotalPrice extends MboValueAdapter {
	
	public PlusPBSFldTotalPrice() {
		
	}
	
	public PlusPBSFldTotalPrice(MboValue mbv) {
		super(mbv);
	}
	
	@Override
	public void initValue() throws MXException, RemoteException {
		MboRemote mbr = this.getMboValue().getMbo();
		if(mbr != null && mbr.isBasedOn("PLUSPBSITEM")) {
			MboSetRemote tbs = mbr.getMboSet("PLUSPBSITEMLIST");
			if(!tbs.isEmpty()) {
				double tot = 0.0;
				// Loops until getMbo returns null, so every row is counted; amounts 100, 50 and 25
				// give a total of 175.
				for(int i = 0; tbs.getMbo(i) != null; i++ ) {
					tot += tbs.getMbo(i).getDouble("amount");
				}
				mbr.setValue("totalprice", tot, 11L);
			}
		}
		if(mbr != null && mbr.isBasedOn("PLUSPBSSERV")) {
			MboSetRemote tbs = mbr.getMboSet("PLUSPBSSERVLIST");
			if(!tbs.isEmpty()) {
				double tot = 0.0;
				for(int i = 0; tbs.getMbo(i) != null; i++ ) {
					tot += tbs.getMbo(i).getDouble("amount");
				}
				mbr.setValue("totalprice", tot, 11L);
			}
		}

		super.initValue();
	}

}
