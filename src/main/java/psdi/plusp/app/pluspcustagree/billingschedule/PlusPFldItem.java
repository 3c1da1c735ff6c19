/*
 * Validates the service item number on a price-book line and reprices the line when the item
 * changes. getList limits the lookup to standard-service items in the item set of the record's
 * organization, and setValueFromLookup reuses that list to reject any item outside it. action
 * climbs three owners from the record to reach the billing schedule. It picks a price date, finds
 * the price book in effect on that date, and copies the item's recurring price into UNITPRICE.
 */
package psdi.plusp.app.pluspcustagree.billingschedule;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.pluspcustagree.PluspPriceCalculator;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPFldItem extends MAXTableDomain {
	public PlusPFldItem(MboValue mbv)
			throws RemoteException, MXException
	{
		super(mbv);
		// The lookup map works by position: the chosen ITEM row's ITEMNUM and DESCRIPTION fill
		// this record's ITEMNUM and ITEMDESCRIPTION.
		setRelationship("ITEM", "itemnum=:itemnum");
		setLookupKeyMapInOrder
							(new String[] {"ITEMNUM", "ITEMDESCRIPTION"},
							 new String[] {"ITEMNUM", "DESCRIPTION"});
	}

	public void setValueFromLookup(MboRemote mboRemote)
			throws MXException, RemoteException {
		// getList rebuilds its criteria on each call. An empty list means the organization's item
		// set has no standard-service item, so the error is raised before the list is narrowed.
		MboSetRemote lookupMboSet = getList();
		if (lookupMboSet.isEmpty()) {
			throw new MXApplicationException("pluspagree", "invalidItem");
		}
		String itemnum = SqlFormat.getSQLString(mboRemote.getString("itemnum"));
		// The existing where clause is ANDed with the chosen item. A number that exists but fails
		// the type or item-set filter still leaves the set empty and is rejected.
		lookupMboSet.setWhere("itemnum='" + itemnum + "' and " + lookupMboSet.getCompleteWhere());
		lookupMboSet.reset();
		if (lookupMboSet.isEmpty()) {
			throw new MXApplicationException("pluspagree", "invalidItem");
		}
		super.setValueFromLookup(mboRemote);
	}

	public MboSetRemote getList() throws MXException, RemoteException {
		// The organization is read from the record on every call, so a changed orgid changes the
		// list.
		String osid = SqlFormat.getSQLString(getMboValue().getMbo().getString("orgid"));
        String masterPRwhere = " and itemsetid in (select itemsetid from organization where orgid='" + osid + "')";
		// The item type is matched through the ITEMTYPE synonym domain, so any synonym value whose
		// maxvalue is STDSERVICE qualifies.
		setListCriteria("itemtype in (select value from synonymdomain where domainid = 'ITEMTYPE' and maxvalue = 'STDSERVICE') " + masterPRwhere);
		return super.getList();
	}

	public void action()
		throws MXException, RemoteException {
		MboRemote agree_line = getMboValue().getMbo();
		if(!agree_line.isNull("itemnum")) {
			MboRemote agreePB = agree_line.getOwner();
			// Pricing runs only when the owner exists. A missing agreement or billing-schedule
			// owner leaves UNITPRICE as it was.
			if (agreePB != null && agreePB.getString("PRICEBOOK") != null) {
				MboRemote agree = agreePB.getOwner();
				if (agree != null) {
					MboRemote billSched = agree.getOwner();
					if (billSched != null) {
						// Pick the price book in effect on the agreement start date or the next bill date
						MboRemote appliedPriceBook = null;
						Date priceDate = null;
						// PRICEEFFDATE is translated to its internal PLUSPBSPRICEEFF value. Any
						// value other than AGREEMENT_START_DATE prices by the next bill date.
						String pricingScheme = MXServer.getMXServer().getMaximoDD()
								.getTranslator().toInternalString("PLUSPBSPRICEEFF",
								agreePB.getString("PRICEEFFDATE"), agreePB);
						if ("AGREEMENT_START_DATE".equals(pricingScheme)) {
							priceDate = billSched.getDate("STARTDATE");
						} else {
							// The agreement is validated before NEXTBILLDATE is read. A validation
							// exception ends the action before any price is set.
							agree.validate();
							priceDate = agree.getDate("NEXTBILLDATE");
						}
						// When no price book is returned for the date, UNITPRICE keeps its current
						// value.
						appliedPriceBook = PluspPriceCalculator.getCurrentPriceBook(billSched, agreePB.getString("PRICEBOOK"), priceDate);

						if (appliedPriceBook != null) {
							MboSetRemote agreePBLineSet = appliedPriceBook.getMboSet("PLUSPPBLINE");
							agreePBLineSet.setWhere("itemnum = '" + SqlFormat.getSQLString(agree_line.getString("ITEMNUM"))+"'");
							agreePBLineSet.reset();
							if (!agreePBLineSet.isEmpty()) {
								// Only the first matching line is used. If several lines share the
								// item number, the others are ignored.
								agree_line.setValue("UNITPRICE", agreePBLineSet.getMbo(0).getDouble("RECURRINGPRICE"));
							}
						}
					}
				}
			}
		} else {
			// Clearing the item also clears its description. super.action still runs after either
			// branch.
			getMboValue("ITEMDESCRIPTION").setValueNull(3L);
	    }
		super.action();
	}
}
