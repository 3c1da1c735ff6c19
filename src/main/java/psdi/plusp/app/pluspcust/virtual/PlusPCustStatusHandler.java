/*
 * Enforces customer status rules for a two-state model, ACTIVE and INACTIVE. canChangeStatus runs
 * the base check, then looks for agreements, work orders, sales orders, tickets, contacts,
 * associations, SLAs, response plans, security groups and reconciliation rules that still name the
 * customer, and throws one error listing them. These checks ignore both statuses, so references
 * block a change in either direction. Only when nothing is found does possibleStatusChange run,
 * adding at most one non-blocking warning. changeStatus writes status and statusdate straight onto
 * the customer after the base change.
 */
package psdi.plusp.app.pluspcust.virtual;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSetRemote;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.plusp.app.pluspcust.PlusPCustomer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PlusPCustStatusHandler extends StatusHandler {

	public static final String CUSTOMER_STATUS_LIST = "PLUSPCUSTSTATUS";

	/**
	 * Maps an internal status to a matrix index; any value other than ACTIVE or INACTIVE, in any
	 * letter case, gives -1.
	 */
	static int convertStatusToInt(String s) {
		if (s.equalsIgnoreCase("ACTIVE")) {
			return ACTIVE;
		}
		if (s.equalsIgnoreCase("INACTIVE")) {
			return INACTIVE;
		} else {
			return -1;
		}
	}

	/**
	 * The same stateful record is kept here for translation and is cast to PlusPCustomer wherever
	 * customer checks are needed.
	 */
	private StatefulMbo parent;

	protected static final int ACTIVE = 0;
	protected static final int INACTIVE = 1;

	/**
	 * Rows are the current status and columns the new one, and only a real switch is allowed.
	 * Example: INACTIVE to ACTIVE reads [1][0], which is true, while ACTIVE to ACTIVE reads
	 * [0][0], which is false.
	 */
	static final boolean statusChangeMatrix[][] = {
			{ false, true }, // active
			{ true, false } // inactive
	};

	/**
	 * Marker for association kinds that block the change but get no label in the message.
	 */
	private static final String REMOVE = "REMOVE";

	public PlusPCustStatusHandler(StatefulMbo parent) {
		super(parent);
		this.parent = parent;
	}

	/**
	 * This handler applies no authorization rule of its own.
	 */
	@Override
	public void checkStatusChangeAuthorization(String status)
			throws MXException, RemoteException {
		// do nothing
	}

	public String toInternalStatus(String newStatus) throws MXException {
		return parent.getTranslator().toInternalString(CUSTOMER_STATUS_LIST,
				newStatus, parent);
	}

	public void possibleStatusChange(String currentStatus, String newStatus)
			throws MXException, RemoteException {
		int currentStatusInt = convertStatusToInt(toInternalStatus(currentStatus));
		int newStatusInt = convertStatusToInt(toInternalStatus(newStatus));
		PlusPCustomer mboCust = (PlusPCustomer) parent;

		// All three lookups run before the branches, whatever warning ends up chosen.
		boolean custHasAParentThatIsInStatusINACTIVE = mboCust.customerHasAParentThatIsInStatusINACTIVE();
		boolean custHasAnyAssociatedCustInStatusACTIVE = mboCust.custHasAnyAssociatedCustInStatusACTIVE();
		boolean customerIsAssociatedWithACustomerAgreementStatusAPPR = mboCust.customerIsAssociatedWithACustomerAgreementStatusAPPR();
		// The else-if chain adds only the first matching warning, so an inactive parent hides
		// every later check.
		if (custHasAParentThatIsInStatusINACTIVE) {
			mboCust.getThisMboSet().addWarning(new MXApplicationException(
					"pluspservprov", "custHasParentInStatusINACTIVE"));
		} else if (custHasAnyAssociatedCustInStatusACTIVE && !"INACTIVE".equals(toInternalStatus(currentStatus))) {
			mboCust.getThisMboSet().addWarning(new MXApplicationException(
					"pluspservprov", "custHasAssocCustInStatusACTIVE"));
		} else if (customerIsAssociatedWithACustomerAgreementStatusAPPR) {
			mboCust.getThisMboSet().addWarning(new MXApplicationException(
					"pluspservprov",
					"custAssocWithCustAgreeInStatusAPPR"));
		} else if (!statusChangeMatrix[currentStatusInt][newStatusInt]) {
			mboCust.getThisMboSet().addWarning(
					new MXApplicationException("contract",
							"invalidstatuschange"));
		}
	}

	@Override
	public void canChangeStatus(String currentStatus, String newStatus,
			long journalMboKey) throws MXException, RemoteException {
		super.canChangeStatus(currentStatus, newStatus, journalMboKey);

		PlusPCustomer customer = (PlusPCustomer) parent;
		MboSetRemote mboset;
		// check to see if there are any records that still reference this
		// customer
		{

			StringBuffer errorGroups = new StringBuffer();
			List<String> groupList = new ArrayList<String>();

			// Agreement
			mboset = customer.getMboSet("PLUSPCUSTAGREEMENT");
			// Narrows the agreement relationship to agreements whose status maps to one of the
			// listed open or pending internal values.
			mboset
					.setWhere("status in (select value from synonymdomain where domainid='PLUSPAGREESTATUS' and maxvalue in('WAPPR','APPR','PNDREV','SUSPND','REVISED','WSTART','DRAFT'))");
			if (!mboset.isEmpty()) {
				groupList.add(customer.getMessage("pluspservprov", "agreement"));
			}

			// Work Order
			mboset = customer.getMboSet("$custWO", "WORKORDER",
					"pluspcustomer=:customer");
			if (!mboset.isEmpty()) {
				groupList.add(customer.getMessage("pluspservprov", "WO"));
			}

			// Sales Order
			mboset = customer.getMboSet("$custSO", "PLUSPSALESORDER",
					"customer=:customer");
			if (!mboset.isEmpty()) {
				groupList.add(customer.getMessage("pluspservprov",
						"salesorder"));
			}

			// Customer Association
			mboset = customer
					.getMboSet("$custAssoc",
							"PLUSPCUSTASSOC",
							"customer=:customer and ownertable = 'LOCATIONS'");
			// Location associations add the REMOVE marker rather than a label.
			if (!mboset.isEmpty()) {
				groupList.add(REMOVE);
			}

			// Ticket
			mboset = customer.getMboSet("$custTicket", "TICKET",
					"pluspcustomer=:customer");
			if (!mboset.isEmpty()) {
				groupList.add(customer.getMessage("pluspservprov", "tickets"));
			}

			// SLA
			mboset = customer.getMboSet("PLUSPCUSTSLA");
			if (!mboset.isEmpty()) {
				groupList.add(customer.getMessage("pluspservprov", "sla"));
			}

			// Person and Customer Contacts
			mboset = customer.getMboSet("PERSON");
			if (!mboset.isEmpty()) {
				groupList.add(customer.getMessage("pluspservprov", "person"));
			} else {
				// Contacts are checked only when PERSON is empty; both give the same label, so it
				// appears at most once.
				mboset = customer.getMboSet("PLUSPPERSONCUST");
				if (!mboset.isEmpty()) {
					groupList.add(customer.getMessage("pluspservprov",
							"person"));
				}
			}

			// Classification
			mboset = customer
					.getMboSet("$custClass", "PLUSPCUSTASSOC",
							"ownertable='CLASSSTRUCTURE' and customer=:customer");
			if (!mboset.isEmpty()) {
				groupList.add(customer.getMessage("pluspservprov",
						"classification"));
			}

			// Bulletin Board
			mboset = customer
					.getMboSet("$custClass", "PLUSPCUSTASSOC",
							"ownertable='BULLETINBOARD' and customer=:customer");
			if (!mboset.isEmpty()) {
				groupList.add(customer.getMessage("pluspservprov",
						"bulletinboard"));
			}

			// Solution
			mboset = customer
					.getMboSet("$custAssoc", "PLUSPCUSTASSOC",
							"customer=:customer and ownertable = 'SOLUTION'");
			if (!mboset.isEmpty()) {
				groupList.add(customer.getMessage("pluspservprov", "solution"));
			}

			// Item
			mboset = customer
					.getMboSet("$custAssoc", "PLUSPCUSTASSOC",
							"customer=:customer and ownertable = 'ITEM'");
			if (!mboset.isEmpty()) {
				groupList.add(customer.getMessage("pluspservprov", "item"));
			}

			// Configuration/Items
			mboset = customer
					.getMboSet("$custAssoc", "PLUSPCUSTASSOC",
							"customer=:customer and ownertable = 'CI'");
			if (!mboset.isEmpty()) {
				groupList.add(customer.getMessage("pluspservprov", "ci"));
			}

			// Asset
			mboset = customer
					.getMboSet("$custAssoc", "PLUSPCUSTASSOC",
							"customer=:customer and ownertable = 'ASSET'");
			if (!mboset.isEmpty()) {
				groupList.add(REMOVE);
			}

			// Response Plan
			mboset = customer.getMboSet("PLUSPCUSTRP");
			if (!mboset.isEmpty()) {
				groupList.add(customer.getMessage("pluspservprov",
						"responseplan"));
			}

			// Service/Items
			mboset = customer
					.getMboSet("$custAssoc", "PLUSPCUSTASSOC",
							"customer=:customer and ownertable = 'SERVICEITEMS'");
			if (!mboset.isEmpty()) {
				groupList.add(customer.getMessage("pluspservprov",
						"serviceitem"));
			}

			// Security Group
			mboset = customer.getMboSet("$custAuth", "PLUSPCUSTAUTH",
					"customer=:customer");
			if (!mboset.isEmpty()) {
				groupList.add(customer.getMessage("pluspservprov",
						"securitygroups"));
			}

			// Reconciliation
			mboset = customer.getMboSet("$custReconRule", "RECONRULE",
					"pluspcustomer=:customer");
			// Short-circuit evaluation stops at the first non-empty reconciliation object, so the
			// label is added at most once.
			if (!mboset.isEmpty()
							|| !((mboset = customer.getMboSet(
									"$custReconRule", "RECONCOMPRULE",
									"pluspcustomer=:customer")).isEmpty())
							|| !((mboset = customer.getMboSet(
									"$custReconRule", "RECONLINKRULE",
									"pluspcustomer=:customer")).isEmpty())
							|| !((mboset = customer.getMboSet(
									"$custReconRule", "RECONTASK",
									"pluspcustomer=:customer")).isEmpty())) {
				groupList.add(customer.getMessage("pluspservprov",
						"reconciliation"));
			}

			if (groupList.size() > 0) {
				// List.remove(Object) drops one entry per call, so the loop runs until every
				// marker is gone.
				while (groupList.contains(REMOVE)) {
					groupList.remove(REMOVE);
				}
				Iterator<String> iterator = groupList.iterator();
				int i = 0;
				while (iterator.hasNext()) {
					String value = iterator.next();
					errorGroups.append(value);
					// Joins labels with commas and puts the translated separator before the last
					// one. For labels A, B and C, i equals 1 just before C, giving "A, B
					// <separator> C"; a single label is written alone.
					if (i == (groupList.size() - 2)) {
						errorGroups.append(" ");
						errorGroups.append(customer.getMessage("pluspcust",
								"sep"));
						errorGroups.append(" ");
					} else if (i != (groupList.size() - 1)) {
						errorGroups.append(", ");
					}
					i++;
				}
				String resp[] = null;
				// If only markers were found, the list is empty after removal, resp stays null,
				// and the error is still thrown without a list.
				if (errorGroups.length() != 0) {
					resp = new String[1];
					resp[0] = errorGroups.toString();
					if (BidiUtils.isBidiEnabled())
					{
					  resp[0] = BidiUtils.buildAndPush("", "", resp[0], customer.getUserInfo()
					    .getLangCode());
					}
				}

				throw new MXApplicationException("pluspcust",
						"cantChangeCustomerStatus", resp);
			}

			// Runs only when no references were found, because any found reference throws above.
			this.possibleStatusChange(currentStatus, newStatus);
		}

	}

	@Override
	public void changeStatus(String currentStatus, String newStatus,
			Date journalMboKey, String memo) throws MXException,
			RemoteException {
		// journalMboKey here is the date value that becomes statusdate.
		super.changeStatus(currentStatus, newStatus, journalMboKey, memo);

		// NOVALIDATION_AND_NOACTION writes status and date without validation or field actions.
		parent.setValue("status", newStatus, MboConstants.NOVALIDATION_AND_NOACTION);
		parent.setValue("statusdate", journalMboKey, MboConstants.NOVALIDATION_AND_NOACTION);

	}

}
