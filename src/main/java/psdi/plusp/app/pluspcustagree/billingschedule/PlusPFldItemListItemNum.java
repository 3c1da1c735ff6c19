/*
 * Handles the item number on an agreement item-list record. The lookup is limited to ITEM-type
 * items in the item set of the record's organization. action unlocks or locks the CI and asset
 * fields depending on whether an item is set and whether it is rotating, and clears dependent
 * values. It then prices the record from the price book in effect, using the same owner walk and
 * date choice as the service-item field.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.pluspcustagree.PluspPriceCalculator;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldItemListItemNum extends MAXTableDomain {
	public PlusPFldItemListItemNum(MboValue mbv)
			throws RemoteException, MXException
	{
		super(mbv);
		setRelationship("ITEM", "itemnum=:itemnum");
		setLookupKeyMapInOrder
							(new String[] {"itemnum", "itemdescription"},
							 new String[] {"itemnum", "description"});
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		String osid = SqlFormat.getSQLString(getMboValue().getMbo().getString("orgid"));
        String masterPRwhere = " and itemsetid in (select itemsetid from organization where orgid='" + osid + "')";
		// This mirrors the service-item field's criteria but matches the ITEMTYPE synonym whose
		// maxvalue is ITEM.
		setListCriteria("itemtype in (select value from synonymdomain where domainid = 'ITEMTYPE' and maxvalue = 'ITEM') " + masterPRwhere);
		return super.getList();
	}

	public void setValueFromLookup(MboRemote mboRemote)
			throws MXException, RemoteException {
		MboSetRemote lookupMboSet = getList();
		// An empty list means the organization's item set has no ITEM-type item, so the error is
		// raised before the chosen number is tested.
		if (lookupMboSet.isEmpty()) {
			throw new MXApplicationException("pluspagree", "invalidItem");
		}
		String itemnum = SqlFormat.getSQLString(mboRemote.getString("itemnum"));
		// The existing where clause is ANDed with the chosen item, so a number outside the type or
		// item-set filter leaves the set empty and is rejected.
		lookupMboSet.setWhere("itemnum='" + itemnum + "' and " + lookupMboSet.getCompleteWhere());
		lookupMboSet.reset();
		if (lookupMboSet.isEmpty()) {
			throw new MXApplicationException("pluspagree", "invalidItem");
		}
		super.setValueFromLookup(mboRemote);
	}


	public void action()
		throws MXException, RemoteException {
		MboRemote itemRemote = getMboValue().getMbo();
		// With no item, the CI and asset fields are cleared and locked, and the description and
		// serial number are cleared. The price step below is skipped.
		if (itemRemote.isNull("itemnum")) {
			itemRemote.setValueNull("cinum", 11L);
			itemRemote.setFieldFlag("cinum", MboConstants.READONLY, true);
			itemRemote.setValueNull("assetnum", 11L);
			itemRemote.setFieldFlag("assetnum", MboConstants.READONLY, true);
			itemRemote.setValueNull("itemdescription", 11L);
			itemRemote.setValueNull("serialnumber", 11L);
		}
		if (!itemRemote.isNull("itemnum")) {
			itemRemote.setFieldFlag("cinum", MboConstants.READONLY, false);
			// The temporary $itemRotating relationship finds the same item in the same item set
			// with rotating=1. Only then can an asset be entered.
			if (!itemRemote.getMboSet("$itemRotating", "ITEM", "itemnum=:itemnum and itemsetid=:itemsetid and rotating=1").isEmpty()) {
				itemRemote.setFieldFlag("assetnum", MboConstants.READONLY, false);
				// Asset and serial are cleared in both branches, so an asset chosen for the
				// previous item never survives an item change.
				itemRemote.setValueNull("assetnum", 11L);
				itemRemote.setValueNull("serialnumber", 11L);
			} else {
				itemRemote.setValueNull("assetnum", 11L);
				itemRemote.setValueNull("serialnumber", 11L);
				itemRemote.setFieldFlag("assetnum", MboConstants.READONLY, true);
			}
			MboRemote agreePB = itemRemote.getOwner();
			if (agreePB != null && agreePB.getString("PRICEBOOK") != null) {
				MboRemote agree = agreePB.getOwner();
				if (agree != null) {
					MboRemote billSched = agree.getOwner();
					if (billSched != null) {
						// Pick the price book in effect on the agreement start date or the next bill date
						MboRemote appliedPriceBook = null;
						Date priceDate = null;
						String pricingScheme = MXServer.getMXServer().getMaximoDD()
								.getTranslator().toInternalString("PLUSPBSPRICEEFF",
								agreePB.getString("PRICEEFFDATE"), agreePB);
						if ("AGREEMENT_START_DATE".equals(pricingScheme)) {
							priceDate = billSched.getDate("STARTDATE");
						} else {
							// The agreement is validated before NEXTBILLDATE is read. A validation
							// exception stops the action before UNITPRICE is touched.
							agree.validate();
							priceDate = agree.getDate("NEXTBILLDATE");
						}
						// With no price book in effect on priceDate, the unit price stays as it
						// was.
						appliedPriceBook = PluspPriceCalculator.getCurrentPriceBook(billSched, agreePB.getString("PRICEBOOK"), priceDate);

						if (appliedPriceBook != null) {
							MboSetRemote agreePBLineSet = appliedPriceBook.getMboSet("PLUSPPBLINE");
							agreePBLineSet.setWhere("itemnum = '" + SqlFormat.getSQLString(itemRemote.getString("ITEMNUM"))+"'");
							agreePBLineSet.reset();
							if (!agreePBLineSet.isEmpty()) {
								// Only the first price-book line matching the item supplies
								// RECURRINGPRICE. The quantity field recomputes amount from this
								// unit price.
								itemRemote.setValue("UNITPRICE", agreePBLineSet.getMbo(0).getDouble("RECURRINGPRICE"));
							}
						}
					}
				}
			}

		}
		super.action();
	}
}
