/*
 * Builds a non-persistent status-change row that is filled from the owning customer when added. It
 * takes the current server date for AsOfDate and CHANGEDATE, the owner's customer and current
 * status, and the user's person ID for CHANGEBY. CUSTOMER is then made read-only.
 */
package psdi.plusp.app.pluspcust.virtual;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.mbo.NonPersistentMboRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PlusPCustStatusV extends NonPersistentMbo implements
		NonPersistentMboRemote {
	private static final String[] alwaysReadOnly = { "CUSTOMER" };

	public PlusPCustStatusV(MboSet mboset) throws MXException, RemoteException {
		super(mboset);
	}

	@Override
	public void add() throws MXException, RemoteException {
		super.add();
		// set the initial data
		final Date currentDate = MXServer.getMXServer().getDate();
		final long options = 11;
		// STATUS starts as the owner's current status.
		final String status = this.getOwner().getString("status");
		final String customer = this.getOwner().getString("customer");
		// CHANGEBY holds the person ID of the session user.
		final String userName = this.getUserInfo().getPersonId();

		setValue("AsOfDate", currentDate, options);
		setValue("CHANGEDATE", currentDate, options);
		setValue("CUSTOMER", customer, options);
		setValue("STATUS", status, options);
		setValue("CHANGEBY", userName, options);
		// CUSTOMER is made read-only, so the dialog cannot retarget another customer.
		this.setFieldFlag(alwaysReadOnly, MboConstants.READONLY, true);		
	}

}
