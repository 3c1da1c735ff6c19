/*
 * Stateful customer record whose status runs through the PLUSPCUSTSTATUS value list, a custom
 * status handler and a status history relationship. New customers start INACTIVE, and every save
 * restamps who changed them and when. Deletion is blocked first by child customers and then by a
 * sweep of related records, whose localized names are gathered into one error message. A delete
 * that goes ahead also removes the customer's contacts, logs and status rows. Other methods copy
 * selected response plans and SLAs into child sets, list the statuses open to the status dialog,
 * and answer status questions about parents, agreements and associated customers.
 */
package psdi.plusp.app.pluspcust;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.mbo.StatefulMbo;
import psdi.mbo.StatusHandler;
import psdi.plusp.app.pluspcust.virtual.PlusPCustStatusHandler;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.MXSession;

@SuppressWarnings("serial")
public class PlusPCustomer extends StatefulMbo implements PlusPCustomerRemote
{

		/**
		 * Name of the value list behind status, returned by getStatusListName; the translation
		 * calls in this class pass the same name as a literal.
		 */
		public static final String CUSTOMER_STATUS_LIST = "PLUSPCUSTSTATUS";

		public PlusPCustomer(MboSet ms) throws RemoteException, MXException
		{
				super(ms);
		}

		/**
		 * The change stamp is written before the parent save runs.
		 */
		protected void save() throws MXException, RemoteException
		{


				// Both stamps are set before super.save() so they are written in the same save;
				// every setValue in this class passes this same modifier 11L.
				long modifier = 11L;


				String userId = this.getUserInfo().getPersonId();
				// The date is taken from the session object, as in add(), while the status history
				// row takes its date from MXServer.
				Date today = MXSession.getSession().getDate();



				setValue("changeby", userId, modifier);
				setValue("changedate", today, modifier);
				super.save();
		}

		public MboRemote duplicate() throws MXException, RemoteException
		{
				// Which fields carry over into the duplicate is decided by skipCopyField.
				return copy();
		}

		protected boolean skipCopyField(MboValueInfo mboinfo) throws RemoteException, MXException
		{
				// Names are matched case-insensitively; returning true leaves the field out of the
				// copy. A duplicate therefore gets no customer key, name, insurance fields,
				// billing history or bill-to address, and no other attribute is excluded here.
				String name = mboinfo.getName();
				if (name.equalsIgnoreCase("Customer") ||
						name.equalsIgnoreCase("Name") ||
						name.equalsIgnoreCase("CustomerSince") ||
						name.equalsIgnoreCase("InsuranceRef") ||
						name.equalsIgnoreCase("InsuranceEndDate") ||
						name.equalsIgnoreCase("KnownToCustAs") ||
						name.equalsIgnoreCase("ElectronicBill") ||
						name.equalsIgnoreCase("LastBillDate") ||
						name.equalsIgnoreCase("BillToAddressLine1") ||
						name.equalsIgnoreCase("BillToAddressLine2") ||
						name.equalsIgnoreCase("BillToAddressLine3") ||
						name.equalsIgnoreCase("BillToCity") ||
						name.equalsIgnoreCase("BillToRegion") ||
						name.equalsIgnoreCase("BillToCounty") ||
						name.equalsIgnoreCase("BillToStateProv") ||
						name.equalsIgnoreCase("BillToPostalCode") ||
						name.equalsIgnoreCase("BillToStreetAdd") ||
						name.equalsIgnoreCase("BillToCountry"))
				{
						return true;
				}
				else
				{
						return false;
				}
		}

		public void init() throws MXException
		{

				super.init();
			MboRemote myNestParent = null;

			try {
				getString("customer");
				// moveFirst on PLUSPCUSTSON yields the first child customer, or null when there is
				// none, so isLeaf ends up true exactly when a child exists.
				myNestParent = getMboSet("PLUSPCUSTSON").moveFirst();
			
			} catch (RemoteException e) {
				// init declares only MXException, so the remote failure is printed and rethrown as
				// the generic system remoteexception message.
				e.printStackTrace();
    			throw new MXApplicationException("system", "remoteexception");
			}
			boolean isLeaf = false;
			
			if(myNestParent==null)
			{
				isLeaf = false;
			}
			else
			{
				isLeaf = true;
			}
			
			// a customer with child customers keeps its parent fixed
			if(isLeaf)
			{	
				this.setFieldFlag("parent", MboConstants.READONLY, true);
			}
			
		}
		
		
		
		
		/**
		 * Checks run in a fixed order. An unsaved customer passes at once, and a customer with
		 * children fails at once with its own message. Only after that are all association checks
		 * collected, so one error lists every kind of blocking record.
		 */
		public void canDelete()throws MXException, RemoteException  
		{
			//  A customer that is not yet saved can be deleted right away.
			if(toBeAdded())
			{
				return;
			}
			
			
			//customer cannot be deleted while it has child customers
			MboSetRemote instantiatedNestSon = this.getMboSet("PLUSPCUSTSON");
			if(!instantiatedNestSon.isEmpty())
			{
				MXApplicationException mxae = new MXApplicationException("pluspservprov", "customerCannotDeleteCustParent");
            		throw mxae;
			}
			
			
			// Nine checkPlusPCustAssoc calls filter customer associations by owner table, four
			// calls test named relationships, and the remaining eight build ad hoc sets from a
			// where clause bound to this customer.
			List buff = new ArrayList();

			checkPlusPCustAssoc(buff, "LOCATIONS", 			"location");

			checkPlusPCustAssoc(buff, "CLASSSTRUCTURE", 	"classification");
			checkPlusPCustAssoc(buff, "SOLUTION", 			"solution");
			checkPlusPCustAssoc(buff, "SERVICEITEMS", 		"serviceitem");
			checkPlusPCustAssoc(buff, "ITEM", 				"item");
			checkPlusPCustAssoc(buff, "CI", 				"ci");
			checkPlusPCustAssoc(buff, "ASSET", 				"asset");
			checkPlusPCustAssoc(buff, "ACTCI", 				"actci");
			checkPlusPCustAssoc(buff, "BULLETINBOARD", 		"bulletinboard");

			checkCondition(buff, "PLUSPCUSTAGREEMENT", 	"agreement");
			checkCondition(buff, "PLUSPCUSTSLA", 		"sla");
			checkCondition(buff, "PERSON", 				"person");
			checkCondition(buff, "PLUSPCUSTRP", 		"responseplan");

			checkCondition(buff, "$custWO", "WORKORDER", "pluspcustomer=:customer", 			"WO");
			checkCondition(buff, "$custSO", "PLUSPSALESORDER", "customer=:customer", 		"salesorder");
			checkCondition(buff, "$custTicket", "TICKET", "pluspcustomer=:customer", 			"tickets");

			// All four reconciliation sets share one message key, and the duplicate check in the
			// five-argument checkCondition keeps it to a single entry.
			checkCondition(buff, "$custReconRule", "RECONRULE", "pluspcustomer=:customer", 			"reconciliation");
			checkCondition(buff, "$custReconCompRule", "RECONCOMPRULE", "pluspcustomer=:customer", 		"reconciliation");
			checkCondition(buff, "$custReconLinkRule", "RECONLINKRULE", "pluspcustomer=:customer", 		"reconciliation");
			checkCondition(buff, "$custReconTask", "RECONTASK", "pluspcustomer=:customer", 			"reconciliation");


			checkCondition(buff, "$custAuth", 	"PLUSPCUSTAUTH", "customer=:customer", 			"securitygroups");


			if (buff.size()>0)
				{
						StringBuffer msg = new StringBuffer("");
						int i = 0;
						// Joins the names with commas and puts a localized separator before the
						// last one. For [A, B, C], i=0 appends "A, ", i=1 equals size-2 so B is
						// followed by the separator, and i=2 adds nothing, giving "A, B <sep> C".
						// A single name gets no punctuation.
						for (Iterator it = buff.iterator(); it.hasNext(); i++)
						{
								msg.append((String) it.next());
								if (i == (buff.size()-2))
								{

										msg.append(" ");
										msg.append(getMessage("pluspcust", "sep"));
										msg.append(" ");
								}
								else if (i != (buff.size()-1))
								{
										msg.append(", ");
								}
						}

						String[] msgs = new String[1];
						msgs[0] = msg.toString();

					// With bidirectional text enabled, the joined string is rebuilt for the user's
					// language before it becomes the message parameter.
					if (BidiUtils.isBidiEnabled() )  
					{
						msgs[0] = BidiUtils.buildAndPush("", "",
				   				msgs[0], this.getUserInfo().getLangCode());
					}

						throw new MXApplicationException("pluspcust", "custISAssociatedWith", msgs);
				}

		}

		private void checkPlusPCustAssoc(List buff, String owner, String msgKey) throws RemoteException, MXException
		{
				// Filters customer associations to one owner table and reports msgKey's message
				// when any rows exist.
				checkCondition(buff, "$custAssoc", "PLUSPCUSTASSOC", "customer=:customer and ownertable = '"+ owner+"'", msgKey);
		}
		private void checkCondition(List buff, String msn, String rel) throws RemoteException, MXException
		{
			// Uses a named relationship and adds the message for rel without checking whether it
			// is already listed.
			if (!this.getMboSet(msn).isEmpty())
			{
				buff.add(this.getMessage("pluspservprov", rel));
			}
		}

		private void checkCondition(List buff, String msn, String objName, String where, String msgKey) throws RemoteException, MXException
		{
				// Builds an ad hoc set from the given name, object and where clause, and adds
				// msgKey's message only when rows exist and the same text is not already in the
				// list.
				if (!this.getMboSet(msn, objName, where).isEmpty() && !buff.contains(this.getMessage("pluspservprov", msgKey)))
				{
						buff.add(this.getMessage("pluspservprov", msgKey));
				}
		}

		/**
		 * This method returns true if any associated customer of the customer has status ACTIVE.
		 */
		public boolean custHasAnyAssociatedCustInStatusACTIVE() throws MXException, RemoteException
		{
				// Get all associated customers
				MboSetRemote associatedCustomerForms = getMboSet("PLUSPCUSTASSOCIATEDCUST");

				// The result is only whether PLUSPCUSTASSOCIATEDCUST returns any row; no status is
				// tested here.
				return !(associatedCustomerForms.isEmpty());

		}

		/**
		 * This method returns true if the customer is associated with a customer agreement that has the
		 * status APPR.
		 */
		public boolean customerIsAssociatedWithACustomerAgreementStatusAPPR() throws MXException, RemoteException
		{

				// Get all applicable agreements
				MboSetRemote applicableCustomerAgreements = getMboSet("PLUSPACTIVEAGREE");

				// A non-empty PLUSPACTIVEAGREE gives true; no status is tested in this method.
				return !applicableCustomerAgreements.isEmpty();
		}


		public boolean customerHasAParentThatIsInStatusINACTIVE() throws MXException, RemoteException
		{

				// Get all associated parents
				MboSetRemote applicableParentCustomers = getMboSet("PLUSPCUSTPARENT");

				// Only the first parent row is examined; getMbo(0) is null when there is no
				// parent, which yields false.
				MboRemote parentCustomer = applicableParentCustomers.getMbo(0);

				if (parentCustomer != null)
				{
						String parentCustomerStatus = parentCustomer.getString("status");
						// The stored status is mapped to its internal value, so any synonym of
						// INACTIVE matches.
						parentCustomerStatus = getTranslator().toInternalString("PLUSPCUSTSTATUS", parentCustomerStatus, parentCustomer);
						if ("INACTIVE".equals(parentCustomerStatus))
						{
								return true;
						}

				}

				return false;

		}

		public MboRemote customerParent() throws MXException, RemoteException
		{
				// Returns the first parent row, or null when the customer has none.
				return getMboSet("PLUSPCUSTPARENT").getMbo(0);
		}


		public boolean customerIsAssociatedWithALocation(psdi.mbo.MboSetRemote instantiatedCustomerLocations) throws RemoteException
		{
				instantiatedCustomerLocations.setWhere("");

				return false;

		}

		public void add() throws MXException, RemoteException
		{

				super.add();

				long modifier = 11L;
				// A new customer starts with the default display value that the status list
				// defines for INACTIVE.
				String newStatus = toExternalCustomerStatus("INACTIVE");
				String userId = this.getUserInfo().getPersonId();
				Date today = MXSession.getSession().getDate();
				setValue("status", newStatus, modifier);
				setValue("changeby", userId, modifier);
				setValue("changedate", today, modifier);

		}

		public String toExternalCustomerStatus(String status) throws MXException
		{
				return getTranslator().toExternalDefaultValue("PLUSPCUSTSTATUS", status, null, null);
		}

		protected StatusHandler getStatusHandler()
		{
				// A new handler bound to this customer is created on each call.
				return new PlusPCustStatusHandler(this);
		}

		protected MboSetRemote getStatusHistory() throws MXException, RemoteException
		{
				return this.getMboSet("PLUSPCUSTSTATUS");
		}

		public String getStatusListName()
		{
				return CUSTOMER_STATUS_LIST;
		}



		public MboSetRemote getValidStatusList() throws MXException, RemoteException
		{
				// The dialog variant also runs the transition rule check for each target in
				// getStatusList.
				return getStatusList(true);
		}

		private MboSetRemote getStatusList(boolean forStatusDialog) throws MXException, RemoteException
		{

				// Starts from the status attribute's value list and removes every entry the
				// customer may not move to. It returns the trimmed set, or null when there is no
				// list.
				MboSetRemote statusList = getList("status");
				if (statusList != null)
				{
						statusList.reset();
						int count = 0;
						// The list is counted by probing getMbo until it returns null, then walked
						// from the last index down, so removing an entry never shifts those still
						// to be visited.
						while (statusList.getMbo(count) != null)
						{
								count++;
						}
						for (int i = count - 1; i >= 0; i--)
						{

								MboRemote targetStatusFromTheList = statusList.getMbo(i);
								try
								{
										// Only in dialog mode, and only for a target that differs
										// from the current status, are the transition rule and
										// authorization (with true) checked; otherwise only
										// authorization is checked, with false.
										if (forStatusDialog && !targetStatusFromTheList.isNull("value") && !this.isNull("status") && !targetStatusFromTheList.getString("value").equals(this.getString("status")))
										{
												this.canChangeStatus(targetStatusFromTheList.getString("value"));
												this.checkStatusChangeAuthorization(targetStatusFromTheList.getString("value"), true);
										}
										else
										{
												this.checkStatusChangeAuthorization(targetStatusFromTheList.getString("value"), false);
										}
										// When a target status option is set, entries whose
										// maxvalue differs from it are dropped as well.
										if ( this.targetStatusOption != null  )
										{
											if ( !targetStatusFromTheList.getString("maxvalue").equals(this.targetStatusOption))
											{
												statusList.remove(targetStatusFromTheList);
											}
										}

								}
								catch (MXException me)
								{
										// A failing check removes the entry. An exception carrying
										// parameters is rethrown after the removal; otherwise it
										// is swallowed and the walk continues.
										statusList.remove(targetStatusFromTheList);
										if (me.getParameters() != null)
										{
												throw me;

										}
								}
						}

				}
				return statusList;
		}


		/*-----------------------------------------------------------------------------------*/
		/*copy RP to Customer Response Plan*/
		public void copyRPToCustRP(MboSetRemote selectedRP) throws RemoteException,
				MXException  {
				// Adds one customer response plan row for each selected response plan, copying its
				// sanum into responseplan; an empty selection adds nothing.
				Vector selectedRPResponsePlanVector = selectedRP
								.getSelection();
				MboSetRemote custRP = getMboSet("PLUSPCUSTRP");

				for (int i = 0; i < selectedRPResponsePlanVector.size(); i++) {
						MboRemote rpResponsePlan = (MboRemote) selectedRPResponsePlanVector
										.elementAt(i);
						MboRemote localCustRp = custRP.add();

						localCustRp.setValue("responseplan", rpResponsePlan.getString("sanum"),
										11L);
				}

		}
		/*end: copy RP to Customer Response Plan----------------------------------------------*/


		/*copy SLA to Customer SLA -----------------------------------------------------------*/
		public void copySLA(MboSetRemote selectedSLA) throws MXException,
				RemoteException {
				
				long modifier = 11L;
			
				// Returns early when the source set is empty or nothing is selected.
				if (selectedSLA.isEmpty()) {
						return;
				}

				Vector selectedSLAVector = selectedSLA.getSelection();

				if (selectedSLAVector.size() == 0)
				{
						return;
				}
				// Reuses an already instantiated PLUSPCUSTSLA set so new rows join any pending
				// ones, and fetches the set only when none exists yet.
				MboSetRemote custSLA = getInstanciatedMboSet("PLUSPCUSTSLA");
				if (custSLA == null) {
						custSLA = getMboSet("PLUSPCUSTSLA");
				}

				for (int i = 0; i < selectedSLAVector.size(); i++)
				{
						MboRemote sla = (MboRemote) selectedSLAVector.elementAt(i);
						MboRemote localCustSLA = custSLA.add();
						// Each new row takes the SLA's sanum and this customer's code.
						localCustSLA.setValue("slanum", sla.getString("sanum"), modifier);
						localCustSLA.setValue("customer", this.getString("customer"), modifier);
				}

		}
		/*end: copySLA ---------------------------------------------------------*/




		
		/**
		 * Deletes the contact, log and status records of the deleted customer.
		 *
		 * @param options The access options
		 */
		public void delete(long options)
		   throws MXException, RemoteException
		{
		   // super.delete runs first; then the contacts, log entries and status history that share
		   // this customer code are deleted through ad hoc sets.
		   super.delete(options);

		   getMboSet("$CUSTCONTACT","PLUSPCUSTCONTACT","customer=:customer").deleteAll();
		   getMboSet("$CUSTLOG","PLUSPCUSTOMERLOG","customer=:customer").deleteAll();
		   getMboSet("$CUSTSTATUS","PLUSPCUSTSTATUS","customer=:customer").deleteAll();



		 }

}
