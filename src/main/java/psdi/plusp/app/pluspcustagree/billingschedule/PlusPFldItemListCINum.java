/*
 * Handles the CI number on an agreement item-list record. When the third-level owner is based on
 * PLUSPAGREEMENT, getList offers only CIs carrying the record's item number and owned by the
 * agreement's customer. setValueFromLookup rejects any chosen CI outside that list with invalidCI.
 * Outside that context, FldCINum's list is used.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.app.ci.FldCINum;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldItemListCINum extends FldCINum {

	private static final String CI ="CI";
	
	public PlusPFldItemListCINum(MboValue mbv, String orgIDField)
			throws psdi.util.MXException
	{
		super(mbv, orgIDField);
	}
	
	public PlusPFldItemListCINum(MboValue mbv)
			throws psdi.util.MXException
	{
		super(mbv);
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		MboRemote itemlist = getMboValue().getMbo();
		if (itemlist != null && itemlist.getOwner() != null
			&& itemlist.getOwner().getOwner() != null && itemlist.getOwner().getOwner().getOwner() != null
			&& itemlist.getOwner().getOwner().getOwner().isBasedOn("PLUSPAGREEMENT")) {
			MboRemote mrAgreeObj = itemlist.getOwner().getOwner().getOwner();
			String itemnum = SqlFormat.getSQLString(itemlist.getString("itemnum"));
			MboSetRemote MboResult = MXServer.getMXServer().getMboSet(CI, getMboValue().getMbo().getUserInfo());
			// The is-not-null test keeps CIs without an item out of the list, whatever the
			// record's item number is.
			MboResult.setWhere("itemnum is not null and itemnum='" + itemnum + "' and pluspcustomer='" + SqlFormat.getSQLString(mrAgreeObj.getString("customer")) + "'");
			MboResult.reset();
			return MboResult;
		} else {
			return super.getList();
        }
	}

	
	public void setValueFromLookup(MboRemote mboRemote) throws MXException, RemoteException {
		// The list is closed in finally, so it is released whether validation passes or throws.
		MboSetRemote lookupMboSet = getList();
		try {
			if (lookupMboSet.isEmpty()) {
				throw new MXApplicationException("pluspagree", "invalidCI");
			}
			String CINum = SqlFormat.getSQLString(mboRemote.getString("cinum"));
			// Narrowing by the chosen CI while keeping the item/customer filter means only a CI in
			// the offered list can be accepted.
			lookupMboSet.setWhere("cinum='" + CINum + "' and " + lookupMboSet.getCompleteWhere());
			lookupMboSet.reset();
			if (lookupMboSet.isEmpty()) {
				throw new MXApplicationException("pluspagree", "invalidCI");
			}
		} finally {
			lookupMboSet.close();
		}
		super.setValueFromLookup(mboRemote);
	}


}
