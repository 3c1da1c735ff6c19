/*
 * Handles the asset number on an agreement item-list record. When the record's third-level owner
 * is based on PLUSPAGREEMENT, getList offers only assets of the record's item that belong to the
 * agreement's customer, and only if the item is rotating. validate asks the record what to do with
 * its location, keeping that answer in two fields across calls. action forces quantity to 1,
 * copies the serial number, and drops a site or location that no longer fits the asset.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.app.asset.FldAssetnum;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldItemListAssetNum extends FldAssetnum {

	private static final String LOCATIONS = "LOCATIONS";
	private static final String ASSET ="ASSET";
    /**
     * This state lives on the field instance. Each validate passes the previous pair into
     * determineLocationAction and stores the pair it returns, so a decision survives to the next
     * call.
     */
    String changeLocation = "CANCEL";
    String newLocation = "";


	public PlusPFldItemListAssetNum(MboValue mbv)
			throws psdi.util.MXException
	{
		super(mbv);
	}

	public PlusPFldItemListAssetNum(MboValue mbv, String zeroValue)
			throws psdi.util.MXException
	{
		super(mbv, zeroValue);
	}

	public PlusPFldItemListAssetNum(MboValue mbv, String orgIDField, String siteIDField)
			throws psdi.util.MXException
	{
		super(mbv, orgIDField, siteIDField);
	}

	public void validate() throws MXException, RemoteException {
		// The owning record must implement PlusPBSItemListRemote, or this cast throws
		// ClassCastException.
		PlusPBSItemListRemote mbo = (PlusPBSItemListRemote) getMboValue().getMbo();
		// FldAssetnum's own checks run first, so the location decision is made only for an asset
		// that passed them.
		super.validate();
		String[] results = mbo.determineLocationAction(getMboValue(), changeLocation, newLocation);
		changeLocation = results[0];
		newLocation = results[1];
		// The location is moved only when the answer is CHANGE and an asset is still set.
		if (changeLocation.equals("CHANGE") && !mbo.isNull("assetnum")) {
			mbo.setValue("Location",newLocation,11L);
		}
	}

	/**
	 * Returns true only when the record's location is an OPERATING-type location of the
	 * agreement's customer and organization, and of the record's site when one is set. Returns
	 * false when the owner chain does not reach a PLUSPAGREEMENT.
	 */
	private boolean isLocationValid() throws MXException, RemoteException {
		MboRemote itemlist = getMboValue().getMbo();
		if (itemlist != null && itemlist.getOwner() != null
			&& itemlist.getOwner().getOwner() != null && itemlist.getOwner().getOwner().getOwner() != null
			&& itemlist.getOwner().getOwner().getOwner().isBasedOn("PLUSPAGREEMENT")) {
			MboRemote mrAgreeObj = itemlist.getOwner().getOwner().getOwner();
			// A fresh LOCATIONS set is opened for each check and closed in finally, even if the
			// query throws.
			MboSetRemote MboResult = MXServer.getMXServer().getMboSet(LOCATIONS, getMboValue().getMbo().getUserInfo());
			try {
				String whereClause = "pluspcustomer='" + SqlFormat.getSQLString(mrAgreeObj.getString("customer")) + "' and " +
					"orgid='" + SqlFormat.getSQLString(mrAgreeObj.getString("orgid")) + "' and " +
					"type in (select value from synonymdomain where domainid = 'LOCTYPE' and maxvalue='OPERATING')"
					+ " and location='" + SqlFormat.getSQLString(itemlist.getString("location")) + "'" ;
				// With no site on the record, a matching location at any site counts.
				if (!itemlist.isNull("siteid")) {
					whereClause = whereClause + " and siteid='" + SqlFormat.getSQLString(itemlist.getString("siteid")) + "'";
				}
				MboResult.setWhere(whereClause);
				MboResult.reset();
				if (!MboResult.isEmpty()) {
					return true;
				}
			} finally {
				MboResult.close();
			}
		}
		return false;
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		MboRemote itemlist = getMboValue().getMbo();
		if (itemlist != null && itemlist.getOwner() != null
			&& itemlist.getOwner().getOwner() != null && itemlist.getOwner().getOwner().getOwner() != null
			&& itemlist.getOwner().getOwner().getOwner().isBasedOn("PLUSPAGREEMENT")) {
			MboRemote mrAgreeObj = itemlist.getOwner().getOwner().getOwner();
			String itemnum = SqlFormat.getSQLString(itemlist.getString("itemnum"));
			MboSetRemote MboResult = MXServer.getMXServer().getMboSet(ASSET, getMboValue().getMbo().getUserInfo());
			// When there is no item number or the item is not rotating, the clause 1>2 matches
			// nothing. The lookup is then empty and setValueFromLookup rejects every asset with
			// invalidAsset.
			if (itemnum == null || itemnum.equalsIgnoreCase("") || !itemlist.getBoolean("ITEM.ROTATING")) {
				MboResult.setWhere("1>2");
			} else {
				MboResult.setWhere("itemnum='" + itemnum + "' and pluspcustomer='" + SqlFormat.getSQLString(mrAgreeObj.getString("customer")) + "'");
			}
			MboResult.reset();
			return MboResult;
		} else {
			return super.getList();
        }
	}

	public void action() throws MXException, RemoteException {
		MboRemote mbo = getMboValue().getMbo();
		if (mbo != null) {
			if (!mbo.isNull("assetnum") ) {
				// Setting an asset forces quantity to 1, matching the quantity field's rule that
				// it must be 1 when an asset or serial number is present.
				mbo.setValue("quantity", 1, MboConstants.NOACCESSCHECK);
			}
			// Clear the site when it differs from the asset's site
			if (!mbo.isNull("siteid") && !mbo.isNull("assetnum") && !mbo.getString("siteid").equalsIgnoreCase(mbo.getString(ASSET + ".SITEID"))) {
				mbo.setValueNull("siteid", 11L);
			}
			// The asset's serial number is copied only into an empty serialnumber, so a value the
			// user already typed is kept.
			if (!mbo.isNull(ASSET + ".SERIALNUM") && mbo.isNull("serialnumber")) {
				mbo.setValue("serialnumber", mbo.getString(ASSET + ".SERIALNUM"));
			}
		}
		// isLocationValid runs on every action. With an asset set, a location that is not one of
		// the customer's operating locations is cleared.
		if (!this.isLocationValid() && !mbo.isNull("assetnum")) {
			mbo.setValueNull("location");
		}
		super.action();
	}

	public void setValueFromLookup(MboRemote mboRemote) throws MXException, RemoteException {
		// The list is closed in finally once the checks pass or fail, before the parent copies the
		// lookup values.
		MboSetRemote lookupMboSet = getList();
		try {
			if (lookupMboSet.isEmpty()) {
				throw new MXApplicationException("pluspagree", "invalidAsset");
			}
			String assetNum = SqlFormat.getSQLString(mboRemote.getString("assetnum"));
			// The complete where clause is kept, so the asset must match both the chosen number
			// and the item/customer filter.
			lookupMboSet.setWhere("assetnum='" + assetNum + "' and " + lookupMboSet.getCompleteWhere());
			lookupMboSet.reset();
			if (lookupMboSet.isEmpty()) {
				throw new MXApplicationException("pluspagree", "invalidAsset");
			}
		} finally {
			lookupMboSet.close();
		}
		super.setValueFromLookup(mboRemote);
	}

}
