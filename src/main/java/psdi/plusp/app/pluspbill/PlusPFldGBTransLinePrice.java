/*
 * Field class for a transaction's line price. After each change it copies the price into billprice
 * when agreement, revnum and pricesched are all set, and it marks an owning work order as
 * modified.
 */
package psdi.plusp.app.pluspbill;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class PlusPFldGBTransLinePrice extends MboValueAdapter {

	public PlusPFldGBTransLinePrice(MboValue mbv) {
		super(mbv);
	}
	@Override
	public void action() throws MXException, RemoteException {
		super.action();
		Mbo mbo = getMboValue().getMbo();
		if (mbo == null) return;
		if (!mbo.isNull("agreement") && !mbo.isNull("revnum") && !mbo.isNull("pricesched")) {
			// set the standard line price to accommodate the price schedule
			mbo.setValue("billprice", getMboValue().getDouble(), MboConstants.NOACCESSCHECK | MboConstants.NOVALIDATION | MboConstants.NOACTION);
		}
		MboRemote parent = mbo.getOwner();
		// Only a WORKORDER owner is flagged, so the work order itself shows as changed and not
		// just this line.
		if (parent != null && parent.isBasedOn("WORKORDER"))
		    parent.setModified(true);
	}
}
