/*
 * Handles the location on an agreement item-list record. getList offers OPERATING-type locations
 * of the agreement's customer and organization, narrowed to the record's site when one is set, and
 * setValueFromLookup rejects anything outside that list. validate runs two steps that can each
 * raise a yes/no/cancel question: first determineAssetNumAction, then modifyLocation. Two flags
 * record which step threw, so a repeat call resumes at the right step.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;

import psdi.app.location.FldLocation;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class PlusPFldItemListLocation extends FldLocation {

	private static final String LOCATIONS = "LOCATIONS";
	private String[] target = null;
	private String[] source = null;
	private String whereclause = null;
    /**
     * The returned pair is fed back into determineAssetNumAction on the next validate. A CHANGE
     * answer also re-applies the stored asset number on later calls.
     */
    String changeAssetNum = "DIDNOTASK";
    String newAssetNum = "";
    /**
     * True when modifyLocation threw its question. The next validate then skips the asset step and
     * retries only the location step.
     */
    private boolean locThrow = false;
    /**
     * True when the asset step threw its question. It blocks modifyLocation until
     * determineAssetNumAction returns normally.
     */
    boolean soThrow = false;


	public PlusPFldItemListLocation(MboValue mbv)
			throws RemoteException, MXException
	{
		super(mbv);

		// set the where clause to use in the relationship
		whereclause = "siteid = :siteid and location = :location";

		// set the source and target values for the fields
		target  = new String[] { "orgid", "siteid", "location" };
		source  = new String[] { "orgid", "siteid", "location" };
		// The lookup map copies orgid, siteid and location from the chosen LOCATIONS row, matched
		// by siteid and location.
		setRelationship(LOCATIONS, whereclause);
		setLookupKeyMapInOrder(target, source);
	}

	public MboSetRemote getList()
			throws MXException, RemoteException
	{
		MboRemote itemlist = getMboValue().getMbo();
		if (itemlist != null && itemlist.getOwner() != null
			&& itemlist.getOwner().getOwner() != null && itemlist.getOwner().getOwner().getOwner() != null
			&& itemlist.getOwner().getOwner().getOwner().isBasedOn("PLUSPAGREEMENT")) {
			MboRemote mrAgreeObj = itemlist.getOwner().getOwner().getOwner();

			MboSetRemote MboResult = MXServer.getMXServer().getMboSet(LOCATIONS, getMboValue().getMbo().getUserInfo());
			String whereClause = "pluspcustomer='" + SqlFormat.getSQLString(mrAgreeObj.getString("customer")) + "' and " +
				"orgid='" + SqlFormat.getSQLString(mrAgreeObj.getString("orgid")) + "' and " +
				"type in (select value from synonymdomain where domainid = 'LOCTYPE' and maxvalue='OPERATING')";
			// Without a site on the record, operating locations at every site of the organization
			// are offered.
			if (!itemlist.isNull("siteid")) {
				whereClause = whereClause + " and siteid='" + SqlFormat.getSQLString(itemlist.getString("siteid")) + "'";
			}
			MboResult.setWhere(whereClause);
			MboResult.reset();
			return MboResult;
		} else {
			return super.getList();
		}
	}

	public void validate() throws psdi.util.MXException, RemoteException {
		super.validate();
		PlusPBSItemListRemote mbo = (PlusPBSItemListRemote)getMboValue().getMbo();
		if (!locThrow) {
			try {
				// Trace: the first call throws here, setting soThrow and skipping modifyLocation.
				// A repeat call returns here, clearing soThrow, and reaches modifyLocation. If
				// that throws, locThrow makes the next call go straight to modifyLocation.
				String[] results = mbo.determineAssetNumAction(getMboValue(), changeAssetNum, newAssetNum);
				changeAssetNum = results[0];
				newAssetNum = results[1];
				locThrow = false;
				soThrow = false;
			} catch (MXApplicationYesNoCancelException ex) {
				soThrow = true;
				throw ex;
			}
		}
		if(changeAssetNum.equals("CHANGE")){
			mbo.setValue("AssetNum",newAssetNum,MboConstants.NOACCESSCHECK);
		}
		if(!soThrow) {
			try {
				mbo.modifyLocation();
				locThrow = false;
			} catch (MXApplicationYesNoCancelException ex) {
				locThrow = true;
				throw ex;
			}
		}
	}

	public void setValueFromLookup(MboRemote mboRemote) throws MXException, RemoteException {
		MboSetRemote lookupMboSet = getList();
		if (lookupMboSet.isEmpty()) {
			throw new MXApplicationException("pluspagree", "invalidLocation");
		}
		String wonum = SqlFormat.getSQLString(mboRemote.getString("location"));
		// The chosen location is ANDed with the complete where clause, so it must also be an
		// operating location of the customer.
		lookupMboSet.setWhere("location='" + wonum + "' and " + lookupMboSet.getCompleteWhere());
		lookupMboSet.reset();
		if (lookupMboSet.isEmpty()) {
			throw new MXApplicationException("pluspagree", "invalidLocation");
		}
		super.setValueFromLookup(mboRemote);
	}

	public void action()
			throws MXException, RemoteException
	{
		MboRemote mbo = getMboValue().getMbo();
		if (mbo != null) {
			if (!mbo.isNull("siteid") && !mbo.isNull("location")) {
				// The site is compared through the record's LOCATIONS relationship. A site that
				// differs from the location's site is cleared.
				if (!mbo.getString("siteid").equalsIgnoreCase(mbo.getString(LOCATIONS + ".SITEID"))) {
	 				mbo.setValueNull("siteid",11L);
				}
			}
		}
		super.action();
	}
}
