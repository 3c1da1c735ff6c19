package com.ibm.ism.cci.app.actualci;

import com.ibm.ism.cci.app.ccideletedactualci.CCIDeletedActualCIRemote;
import com.ibm.ism.cci.app.ccideletedactualci.CCIDeletedActualCISet;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import psdi.app.actualci.ActualCIService;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.common.PlusPCommonCustAssocMboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Custom Application Service Class for Actual CI.
 * @see psdi.app.actualci.ActualCIService
 */
public class CCIActualCIService extends ActualCIService 
implements CCIActualCIServiceRemote {

	private static final long serialVersionUID = -6944363955567088051L;
	private final static Class<CCIActualCIService> CLASS = CCIActualCIService.class;
	public static final String FETCHLIMIT = "mxe.db.fetchResultStopLimit";
	public static final String ITIC_NOT_COMPLETE = "NO";
	public static final String ITIC_COMPLETE = "YES";
	public static final String ITIC_COMPLETE_VARNAME = "CCIITICCOMPLETE";
	
	/**
	 * Constructor
	 * @throws RemoteException
	 */
	public CCIActualCIService() throws RemoteException {
		
		super();
		final String METHOD = "CCIActualCIService()";
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	
	}
	
	/**
	 * Constructor
	 * @throws RemoteException
	 */
	public CCIActualCIService(MXServer mxServer) throws RemoteException {
		
		super(mxServer);
		final String METHOD = "CCIActualCIService(mxServer)";
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	
	}
	
	/**
	 * Delete all actualCIs associated with CIs from the ITIC list.
	 * @param mbo
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void deleteActualCIs(MboRemote mbo) throws MXException, RemoteException {		
		
		final String METHOD = "deleteActualCIs";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		// Deletes are processed in chunks bounded by the fetch stop limit system property.
		String propertyValue = MXServer.getMXServer().getConfig().getProperty(FETCHLIMIT);
		// The property is parsed with no default, so a missing or non-numeric value fails here
		// before any row is touched.
		int maxFetchValue = Integer.parseInt(propertyValue);
		
		// Get the MboSet containing actual CIs that need to be deleted
		CCIDeletedActualCISet deletedActCISet = getActualCIsToDelete(mbo);
		int deletedCount = deletedActCISet.count();
		
		PmCciLogHelper.debugNote(CLASS, METHOD, "CCIDeletedActualCISet size = " + deletedCount);
		
		Date systemDate = getMXServer().getDate();
		
		// Each pass handles at most maxFetchValue rows, then saves and re-queries; rows marked in
		// one pass drop out of the next query because it only selects a null DELETEDINCCMDB. With
		// 2500 pending and a limit of 1000, passes handle 1000, 1000 and 500.
		while (deletedCount > 0) {
		
			// Bounds the loop to the smaller of the pending count and the limit, e.g. 250 pending
			// with a limit of 1000 gives 250.
			int upperLimit = ( maxFetchValue > 0 && deletedCount > maxFetchValue )  ? maxFetchValue : deletedCount;
		
			for (int i=0; i < upperLimit; i++) {
			
				CCIDeletedActualCIRemote deletedActCI = (CCIDeletedActualCIRemote) deletedActCISet.getMbo(i);
			
				// If an Entry was read properly from deletedactci table.
				if (deletedActCI != null) {
					PmCciLogHelper.debugNote(CLASS, METHOD, "Got a CCIDeletedActualCI");
				
					// Extract specific values from the deletedactualci
					String actCINum = deletedActCI.getString("ACTCINUM");
					String sourceToken = deletedActCI.getString("SOURCETOKEN");
					
					try {
						// Look up the corresponding actCI and if it exists on the server, delete it
						// This try/catch prevents failure if the actCI does not exist.
						MboSetRemote tempci;
						
						PmCciLogHelper.debugNote(CLASS, METHOD, "starting a new transaction for the ACTCI lookup");
						
						// The lookup set comes from the server rather than from the deleted entry,
						// so its save and clear do not carry the deleted entry's changes; those
						// are saved with deletedActCISet after the pass.
						tempci = MXServer.getMXServer().getMboSet("ACTCI", deletedActCI.getUserInfo()); 
						SqlFormat sqlf = new SqlFormat(deletedActCI.getUserInfo(), "actcinum=:1");
						sqlf.setObject(1, "ACTCI", "ACTCINUM", actCINum);
						
						if (tempci != null)
							tempci.setWhere(sqlf.format());
					
						// Only delete when a matching actual CI was found
						if (tempci != null && tempci.getMbo(0) != null) {
							
							// Grab the line from tempci and cast as a CCIActCIRemote
							CCIActCIRemote actci = (CCIActCIRemote) tempci.getMbo(0);
							
							// Delete the actci without access checks
							PmCciLogHelper.debugNote(CLASS, METHOD, "Attempting to delete " + actCINum + " with GUID='" + sourceToken + "'");
							// The delete is only written when tempci is saved below, after
							// updateDeletedActCI has filled in the reporting fields.
							actci.delete(MboConstants.NOACCESSCHECK);
							updateDeletedActCI(deletedActCI, actci, systemDate);
							
						} else { // Catch the condition where an actCI is not found on server
							PmCciLogHelper.debugNote(CLASS, METHOD, "This Actual CI does not exist.  Marking as deleted: " + actCINum );
							// A missing actual CI still gets a deletion date so that the next
							// query no longer returns it and the loop can finish.
							deletedActCI.setValue("deletedinccmdb", systemDate, MboConstants.NOACCESSCHECK);
							deletedActCI.setValue("changedate", systemDate, MboConstants.NOACCESSCHECK);
							deletedActCI.setValue("changeby", mbo.getUserInfo().getUserName(), MboConstants.NOACCESSCHECK);
						}
						
						if (tempci != null)
							tempci.save();
						
						if (tempci != null)
							tempci.clear();
						
						if (tempci != null)
							tempci.close();
						
					} catch (Exception ex) {
						System.err.println("Exception " + ex.getClass().getName() + " was thrown and caught.");
						ex.printStackTrace();
						
						
						PmCciLogHelper.debugNote(CLASS, METHOD, "An Exception was caught.  This deletedActCI has not been marked for deletion.");
					}
					
				}
				
			}
			
			deletedActCISet.save(); // Mark all the new deletion dates
			deletedActCISet.clear(); // Start from scratch
			
			// The set is fetched again after the save so the loop sees only entries still lacking
			// a deletion date.
			deletedActCISet = getActualCIsToDelete(mbo);
			int previousCount = deletedCount;
			
			// No new records to delete, so stop deleting
			if (deletedActCISet != null && deletedActCISet.getMbo(0) != null) {
				deletedCount = deletedActCISet.count();
				// Stop when a pass marked nothing, as the remaining entries keep failing
				if (deletedCount >= previousCount)
					deletedCount = 0;
			} else {
				deletedCount = 0;
			}
			
		} // end while
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	
	/**
	 * Update values on a deleted Actual CI entry for use in reporting.
	 * @param deletedActCI
	 * @param actci
	 * @param systemDate
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void updateDeletedActCI(CCIDeletedActualCIRemote deletedActCI, MboRemote actci, 
			Date systemDate) throws MXException, RemoteException {
		
		final String METHOD = "updateDeletedActCI";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		// Incrementally Update the service record with fields related to deletion
		deletedActCI.setValue("deletedinccmdb", systemDate, MboConstants.NOACCESSCHECK);
		deletedActCI.setValue("changedate", systemDate, MboConstants.NOACCESSCHECK);
		deletedActCI.setValue("changeby", deletedActCI.getUserInfo().getUserName(), MboConstants.NOACCESSCHECK);

		// Extract specific values from the actci
		String actcinum = deletedActCI.getString("actcinum");
		// The CI number comes from the actual CI being deleted, while the lookup below uses the
		// entry's own ACTCINUM.
		String cinum = actci.getString("cinum");
		
		// Fill in the related CI name
		if (cinum == null || cinum.equals("")) {
			// Nothing to do; leave this field blank
		} else {
			
			deletedActCI.setValue("cinum", cinum);
			
			MboSetRemote tempci;
			PmCciLogHelper.debugNote(CLASS, METHOD, "starting a new transaction for the CI name lookup");
			
			tempci = MXServer.getMXServer().getMboSet("CI", deletedActCI.getUserInfo()); 
			SqlFormat sqlf1 = new SqlFormat(deletedActCI.getUserInfo(), "actcinum=:1");
			sqlf1.setObject(1, "ACTCI", "ACTCINUM", actcinum);
			tempci.setWhere(sqlf1.format());
			
			// Only copy the CI name when a matching CI was found
			if (!tempci.isEmpty()) {
				MboRemote ciMbo = tempci.getMbo(0);
				deletedActCI.setValue("ciname", ciMbo.getString("ciname"));
			}
			
			tempci.clear();
			tempci.close();
			
			PmCciLogHelper.debugExit(CLASS, METHOD, "");
		}
	}

	/**
	 * Method to obtain a refined set of actualCIs that need to be deleted.
	 * 
	 * @param mbo
	 * @throws MXException
	 * @throws RemoteException
	 */
	public CCIDeletedActualCISet getActualCIsToDelete(MboRemote mbo) 
	throws MXException, RemoteException {

		final String METHOD = "getActualCIsToDelete";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");

		// Find deleted actual CIs that have not yet been marked as deleted.
		// deletedinccmdb is a field on the ccideletedactualci table
		SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), "DELETEDINCCMDB is null");
		
		// Get the MboSet
		CCIDeletedActualCISet ret = (CCIDeletedActualCISet) mbo.getMboSet("$CCIDELETEDACTCI", "CCIDELETEDACTCI", sqf.format());
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return ret;
	}
	
	/**
	 * Method to set the ITIC complete variable to "NO", indicating the
	 * ITIC input is not complete.
	 * @param mbo
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void setITICAsNotComplete(MboRemote mbo) 
	throws MXException, RemoteException {
		final String METHOD = "setITICAsNotComplete";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		// Find the Maximo variable that identifies the status of the ITIC Input
		// and take the first result
		SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), "varname=:1");
		sqf.setObject(1, "MAXVARS", "VARNAME", ITIC_COMPLETE_VARNAME);
		MboSetRemote maxVarsSet = mbo.getMboSet("$MAXVARS", "MAXVARS", sqf.format());
		// A missing CCIITICCOMPLETE row gives a null mbo here, so the setValue below would fail.
		MboRemote maxVarsMbo = maxVarsSet.getMbo(0);
		
		
		// Modify the MAXVAR
		maxVarsMbo.setValue("varvalue", CCIActualCIService.ITIC_NOT_COMPLETE);
		maxVarsSet.save();

		PmCciLogHelper.debugExit(CLASS, METHOD, "ITIC_NOT_COMPLETE HAS BEEN SET");
	}
	
	/**
	 * Method to set the ITIC complete variable to "YES", indicating the
	 * ITIC input is complete.
	 * @param mbo
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void setITICAsComplete(MboRemote mbo) 
	throws MXException, RemoteException {
		
		final String METHOD = "setITICAsComplete";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		// Find the Maximo variable that identifies the status of the ITIC Input
		// and take the first result
		SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), "varname=:1");
		sqf.setObject(1, "MAXVARS", "VARNAME", ITIC_COMPLETE_VARNAME);
		MboSetRemote maxVarsSet = mbo.getMboSet("$MAXVARS", "MAXVARS", sqf.format());
		MboRemote maxVarsMbo = maxVarsSet.getMbo(0);
		

		// Modify the MAXVAR
		maxVarsMbo.setValue("varvalue", CCIActualCIService.ITIC_COMPLETE);
		maxVarsSet.save();
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "ITIC_COMPLETE HAS BEEN SET");
	}
	
	/**
	 * Method to get the value of the ITIC complete variable.
	 * @param mbo
	 * @return the current value of the ITIC complete variable
	 * @throws MXException
	 * @throws RemoteException
	 */
	public String getITICCompleteValue(MboRemote mbo) 
	throws MXException, RemoteException {
		
		final String METHOD = "getITICCompleteValue";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		// Find the Maximo variable that identifies the status of the ITIC Input
		// and take the first result
		SqlFormat sqf = new SqlFormat(mbo.getUserInfo(), "varname=:1");
		sqf.setObject(1, "MAXVARS", "VARNAME", ITIC_COMPLETE_VARNAME);
		MboSetRemote maxVarsSet = mbo.getMboSet("$MAXVARS", "MAXVARS", sqf.format());
		MboRemote maxVarsMbo = maxVarsSet.getMbo(0);

		// Grab the value
		String retValue = maxVarsMbo.getString("varvalue");
		PmCciLogHelper.debugExit(CLASS, METHOD, retValue);
		return retValue;
	}
	
	
	/**
	 * Returns null when every actual CI succeeded, otherwise the actcinum of each one that failed;
	 * the set is saved once at the end even if some failed, since failed ones have had their
	 * changes undone.
	 */
	@Override
	public ArrayList<String> addCustomerAssociations(MboSetRemote actCISet, String primaryCustomer,
			ArrayList<String> customers, boolean continueOnError) throws MXException, RemoteException {
		final String METHOD = "addCustomerAssociations";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "primaryCustomer=" + primaryCustomer + 
				",continueOnError=" + continueOnError);
		
		ArrayList<String> failedMbos = null;
		
		if (actCISet != null && !actCISet.isEmpty()) {
			// With no primary customer and an empty or null list nothing is added, but the set is
			// still saved.
			if (!isEmpty(primaryCustomer) || (customers != null && !customers.isEmpty())) {
				MboSetEnumeration actCIEnum = new MboSetEnumeration(actCISet);
				while (actCIEnum.hasMoreElements()) {
					MboRemote actCI = actCIEnum.nextMbo();
					// saveSet is false so that one save of the whole set follows the loop instead
					// of one per actual CI.
					String failedMbo = addCustomerAssociationsToMbo(actCI, primaryCustomer, customers, 
							continueOnError, false);
					if (failedMbo != null) {
						if (failedMbos == null) {
							failedMbos = new ArrayList<String>();
						}
						failedMbos.add(failedMbo);
					}
				}
			}
		
			PmCciLogHelper.debugNote(CLASS, METHOD, "Saving customer associations.");
			actCISet.save();
		}
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return failedMbos;
	}
	
	@Override
	public String addCustomerAssociations(MboRemote actCI, String primaryCustomer,
			ArrayList<String> customers, boolean continueOnError) throws MXException, RemoteException {
		final String METHOD = "addCustomerAssociations";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "primaryCustomer=" + primaryCustomer + 
				",continueOnError=" + continueOnError);
		String failedMbo = addCustomerAssociationsToMbo(actCI, primaryCustomer, customers, continueOnError, true);
		PmCciLogHelper.debugExit(CLASS, METHOD, failedMbo);
		return failedMbo;
	}

	
	/**
	 * Returns the actcinum of actCI when any customer could not be associated, else null.
	 * Processing stops at the first failure; empty customer names are skipped.
	 */
	String addCustomerAssociationsToMbo(MboRemote actCI, String primaryCustomer,
			ArrayList<String> customers, boolean continueOnError, boolean saveSet) throws MXException, RemoteException {
		final String METHOD = "addCustomerAssociationsToMbo";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "primaryCustomer=" + primaryCustomer + 
				",continueOnError=" + continueOnError);
		
		String failedMbo = null;
		
		if (actCI != null) {
			String numField = "actcinum";
			String originalPrimary = actCI.getString("PLUSPCUSTOMER");
			MboSetRemote customerAssociations = actCI.getMboSet("PLUSPCUSTASSOC");			
			MboRemote newCustAssociation = null;
			
			if (!isEmpty(primaryCustomer)) {
				PmCciLogHelper.debugNote(CLASS, METHOD, "Attempting to associate primary customer " + primaryCustomer);				
				// The primary customer is added first and flagged as primary before the rest of
				// the list.
				newCustAssociation = addCustomerAssociationToCustAssocSet(customerAssociations, primaryCustomer, true, continueOnError);
				if (newCustAssociation == null) {
					PmCciLogHelper.debugNote(CLASS, METHOD, "Failed to associate primary customer " + primaryCustomer);
					failedMbo = actCI.getString(numField);
				}
			}
			if (failedMbo == null && customers != null) {
				Iterator it = customers.iterator();
				while (it.hasNext() && failedMbo == null) {
					String nextCustomer = (String) it.next();
					if (!isEmpty(nextCustomer)) {
						PmCciLogHelper.debugNote(CLASS, METHOD, "Attempting to associate customer " + nextCustomer);
						newCustAssociation = addCustomerAssociationToCustAssocSet(customerAssociations, nextCustomer, false, continueOnError);						
						if (newCustAssociation == null) {
							PmCciLogHelper.debugNote(CLASS, METHOD, "Failed to associate customer " + nextCustomer);
							failedMbo = actCI.getString(numField);
						}
					}
				}
			}
						
			if (failedMbo != null) {
				// Undo runs only for the set-level call; for a single actual CI the changes stay
				// unsaved and are left to the caller.
				if (!saveSet) {
					// undo any changes to the customer associations
					if (isEmpty(originalPrimary)) {
						customerAssociations.deleteAll();
					} else {
						MboSetEnumeration custEnum = new MboSetEnumeration(customerAssociations);
						while (custEnum.hasMoreElements()) {
							MboRemote currAssoc = custEnum.nextMbo();
							// New rows are dropped; an existing row matching the original primary
							// gets its primary flag back.
							if (currAssoc.toBeAdded()) {
								currAssoc.delete(MboConstants.NOACCESSCHECK);
							} else {
								if (originalPrimary.equals(currAssoc.getString("CUSTOMER")) && 
										!currAssoc.getBoolean("ISPRIMARY")) {
									currAssoc.setValue("ISPRIMARY", true);
								}
							}
						}
					}
				}
			} else if (saveSet) {
				PmCciLogHelper.debugNote(CLASS, METHOD, "Saving customer associations for " + actCI.getName() + " " + actCI.getString(numField));
				actCI.getThisMboSet().save();
			}
	
			if (customerAssociations != null) {
				customerAssociations.close();
			}
		}
	
		PmCciLogHelper.debugExit(CLASS, METHOD, failedMbo);
		return failedMbo;
	}
	
	MboRemote addCustomerAssociationToCustAssocSet(MboSetRemote ownerSet, 
			String customer, boolean isPrimary, boolean continueOnError) 
			throws RemoteException, MXException {
		
		final String METHOD = "addCustomerAssociationToCustAssocSet";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "customer=" + customer + ",isPrimary=" + isPrimary);
		
		MboRemote owner = ownerSet.getOwner();
		String numField = "actcinum";
		MboRemote newCustAssoc = null;
		
		MboRemote customerMbo = getCustomerMbo(customer, ownerSet.getUserInfo());
		if (customerMbo != null) {	
			// tryToAddCustomer returns null when the customer cannot be added; an existing
			// association for that customer that is not marked for deletion is then reused as
			// success.
			newCustAssoc = ((PlusPCommonCustAssocMboSetRemote) ownerSet).tryToAddCustomer(customerMbo);
			if (newCustAssoc == null) {
				MboRemote custAssoc = getCustomerAssociationForCustomer((PlusPCommonCustAssocMboSetRemote) ownerSet, customer);
				if (custAssoc != null && !custAssoc.toBeDeleted()) {
					PmCciLogHelper.debugNote(CLASS, METHOD, "Customer " + customer + " already associated with " + owner.getName() + " " + owner.getString(numField));
					newCustAssoc = custAssoc;
				}
			} else {
				PmCciLogHelper.debugNote(CLASS, METHOD, "Associated customer " + customer + " with " + owner.getName() + " " + owner.getString(numField));
			}
		}
	
		if (newCustAssoc != null) {
			if (isPrimary) {
				PmCciLogHelper.debugNote(CLASS, METHOD, "Designated primary customer " + customer + " for " + owner.getName() + " " + owner.getString(numField));
				newCustAssoc.setValue("isprimary", true);
			}
		} else if (!continueOnError) {
			Object[] params = new Object[3]; 
			params[0] = customer; 
			params[1] = owner.getName();
			params[2] = owner.getString(numField);
			String langCode = owner.getUserInfo().getLangCode();
			// With bidirectional text enabled, the message parameters are wrapped for the user's
			// language before the error is raised.
			if (BidiUtils.isBidiEnabled()) {
				params[0] = BidiUtils.buildAndPush(ownerSet.getName(), "customer", (String) params[0], langCode);
				params[1] = BidiUtils.buildAndPush("", "", (String) params[1], langCode);					
				params[2] = BidiUtils.buildAndPush(owner.getName(), numField, (String) params[2], langCode);
			}
			
			PmCciLogHelper.errorNote(CLASS, METHOD, "Could not associate customer " + customer + " with " + owner.getName() + " " + owner.getString(numField));
			throw new MXApplicationException("cciactualci", "ErrorAddingCustomer", params);
		} else {
			PmCciLogHelper.errorNote(CLASS, METHOD, "Could not associate customer " + customer + " with " + owner.getName() + " " + owner.getString(numField));
		}
		
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return newCustAssoc;
	}
	
	MboRemote getCustomerMbo(String customerName, UserInfo userInfo) 
	throws RemoteException, MXException {

		final String METHOD = "getCustomerMbo";
		PmCciLogHelper.debugEntry(CLASS, METHOD, customerName);

		MboRemote ret = null;

		// A null or empty name returns null without a query.
		if (isEmpty(customerName)) {
			PmCciLogHelper.debugExit(CLASS, METHOD, "return null");
			return ret;
		}

		MboSetRemote customerSet = MXServer.getMXServer().getMboSet("PLUSPCUSTOMER", userInfo);		
		SqlFormat sqlf = new SqlFormat(userInfo, "customer=:1");
		sqlf.setObject(1, "PLUSPCUSTOMER", "CUSTOMER", customerName);
		customerSet.setWhere(sqlf.format());

		if (!customerSet.isEmpty()) {
			ret = customerSet.getMbo(0);
		}

		PmCciLogHelper.debugExit(CLASS, METHOD, "");

		return ret;
	}

	MboRemote getCustomerAssociationForCustomer(PlusPCommonCustAssocMboSetRemote customers, String customer)
			throws RemoteException, MXException {

		final String METHOD = "getCustomerAssociationForCustomer";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "customer=" + customer);

		MboRemote ret = null;

		if (customers == null || customers.isEmpty()) {
			PmCciLogHelper.debugExit(CLASS, METHOD, "");
			return ret;
		}

		MboSetEnumeration custEnum = new MboSetEnumeration(customers);
		while (custEnum.hasMoreElements() && ret == null) {
			MboRemote custAssoc = custEnum.nextMbo();
			// Matching ignores case, unlike the exact customer=:1 query used in getCustomerMbo.
			if (custAssoc.getString("CUSTOMER").equalsIgnoreCase(customer)) {
				ret = custAssoc;
			}
		}

		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return ret;
	}

	boolean isEmpty(String input) {
		if (input == null || input.equals("")) {
			return true;
		}
		return false;
	}

}
