/*
 * Fixed-amount bill schedule line that locks its type, description, site, location and amount once
 * both schedule bill dates have passed. It copies its description onto the sales orders and
 * billing transactions built by the base class, and its type onto the transactions.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PlusPBSFixed extends PlusPBSBase implements MboRemote {

	public PlusPBSFixed(MboSet ms) throws RemoteException {
		super(ms);
	}

	@Override
	public void init() throws MXException {
		// Assigned before super.init so that the base init applies the date lock to these fields.
		readonlyFinalAndLastBillDateInThePast = new String[] { "TYPE","DESCRIPTION","SITEID","LOCATION", "AMOUNT" };
		super.init();
	}

	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		// The site is cleared after the base add has copied the owner keys.
		this.setValueNull("siteid", 3L);
	}

	@Override
	public MboRemote createSalesOrder(MboRemote sched) throws RemoteException, MXException {
		MboRemote salesOrder = super.createSalesOrder(sched);
		salesOrder.setValue("DESCRIPTION", this.getString("DESCRIPTION"), 11L);
		return salesOrder;
	}

	@Override
	public MboRemote createGBTrans(MboRemote transOwner) throws MXException, RemoteException {
		MboRemote gbTrans = super.createGBTrans(transOwner);
		gbTrans.setValue("DESCRIPTION", this.getString("DESCRIPTION"), 11L);
		gbTrans.setValue("TYPE", this.getString("TYPE"), 11L);
		return gbTrans;
	}
}
