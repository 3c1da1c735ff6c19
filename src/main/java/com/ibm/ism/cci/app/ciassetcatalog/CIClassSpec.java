package com.ibm.ism.cci.app.ciassetcatalog;

import com.ibm.ism.cci.util.CCICISpecTraversalBackgroundAction;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;
import com.ibm.ism.pmcom.traversal.EmptyTraversableScope;
import com.ibm.ism.pmcom.traversal.TraversalManager;
import com.ibm.ism.pmcom.traversal.TraversalState;

import java.rmi.RemoteException;
import java.util.List;

import psdi.app.assetcatalog.ClassStructure;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.plusp.app.assetcatalog.PlusPClassSpec;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

/**
 * Maximo business object for a class spec row; on delete, undelete and save it carries the
 * matching CISPEC rows of CIs along with it.
 */
public class CIClassSpec extends PlusPClassSpec implements CIClassSpecRemote {
	
	private static final long serialVersionUID = -3118303942739838111L;
	private static final Class CLASS = CIClassSpec.class;
	
	public CIClassSpec (MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	/**
	 * We need to delete the CISPECs associated to CIs as well. This is done
	 * in a traversal, run in the background if the user is not interactive
	 * (autoscript etc).
	 * 
	 */
	@Override
	public void delete(long access) throws MXException, RemoteException
	{
		final String METHOD = "delete";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		// The class spec itself is deleted first; the matching CISPEC rows are then removed by a
		// traversal.
		super.delete(access);
		final String FILTER = "classstructureid = :classstructureid and assetattrid=:assetattrid";
		// If section is null use 'and section is null'
		String sql = FILTER;
		// A bind of ":section" against a null section would match no rows, so the null case needs
		// its own "is null" test.
		if(isNull("section")) {
			sql += " and section is null";
		} else {
			sql += " and section = :section";	
		}
		MboSetRemote ciSpecSet = getMboSet("$cispec", "CISPEC", sql);
        if(ciSpecSet != null && !ciSpecSet.isEmpty()) {
        	boolean runInBackground = !getUserInfo().isInteractive();
        	EmptyTraversableScope emptyScope = new EmptyTraversableScope();
        	CCICISpecTraversalBackgroundAction processingAction = new CCICISpecTraversalBackgroundAction(this, runInBackground);
        	// A non-interactive user gets flags 7 and an interactive user gets 1; the same choice
        	// is made in addCISpec.
        	int runFlags = runInBackground ? 7 : 1;
        	String assetAttrID = this.getString("assetattrid");
        	 TraversalManager.getInstance().Traverse("DeleteCiSpec:" + assetAttrID, ciSpecSet, emptyScope, processingAction, runFlags);
        	// The set is closed only when it held rows; an empty set is left open.
        	ciSpecSet.close();
        }
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	@Override
	public void undelete()throws MXException, RemoteException {
		final String METHOD = "undelete";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		// Unlike delete, no traversal is run here; the matching CISPEC rows are undeleted directly
		// in this transaction.
		super.undelete();
		final String FILTER = "classstructureid = :classstructureid and assetattrid=:assetattrid";
		// If section is null use 'and section is null'
		String sql = FILTER;
		if(isNull("section")) {
			sql += " and section is null";
		} else {
			sql += " and section = :section";	
		}
		MboSetRemote ciSpecSet = getMboSet("$cispec", "CISPEC", sql);
		if(ciSpecSet != null) {
			ciSpecSet.undeleteAll();
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	/**
	 * As well as the CLASSSPEC MBO being saved we need to apply the new spec to the CIs as well.
	 * 
	 * The user is prompted whether or not the existing CIs should have their actual data copied in.
	 * The prompt is only raised when there are ACTCISPEC rows for the attribute.
	 * */
	@Override
	public void save() throws MXException, RemoteException
	{
		final String METHOD = "save";
		PmCciLogHelper.debugEntry(CLASS, METHOD,
				getString("classstructureid") + ": " + getString("assetattrid"));
		
		// Only new specs whose class structure is used with CI create CISPEC rows; updates and
		// non-CI classes go straight to the normal save.
		if(toBeAdded() && isUseWithObject("CI")) {
			/**
			 * Adds all matching CIs to a set and creates new CISPECs for each of them.
			 * */
			SqlFormat sqlf = null;
			MboRemote classStructure = getClassStructure();
			if(classStructure != null ) {
				// This may throw a yes/no/cancel exception to the UI, which stops this save until
				// the user answers, so it must run before any CISPEC work.
				promptUser(classStructure);
				// A spec that is not global is limited to its own customer allocations; a global
				// spec falls back to the allocations of the class structure.
				if (getBoolean("pluspisglobal") == false) {
					MboSetRemote custset = getMboSet("PLUSPCUSTASSOC");
					// With no allocations, "1=2" matches no CI, so unallocated CIs never get the
					// spec.
					if (custset.isEmpty())
						sqlf = new SqlFormat("1=2"); // To not allow assets
					// without allocation
					else {
						sqlf = new SqlFormat(
								"classstructureid=:1 and pluspcustomer in ("
										+ getCustomersAndChildren(custset)
										+ ")");
						sqlf.setObject(1, "CI", "CLASSSTRUCTUREID",
								getString("classstructureid"));
					}
				} else {
					// CLASS SPEC is global, check CLASS STRUCTURE
					if (classStructure.getBoolean("pluspisglobal")) {
						sqlf = new SqlFormat("classstructureid=:1");
						sqlf.setObject(1, "CI", "CLASSSTRUCTUREID",
								getString("classstructureid"));
					} else {
						// Check allocations
						MboSetRemote custset = classStructure
								.getMboSet("PLUSPCUSTASSOC");
						if (custset.isEmpty())
							sqlf = new SqlFormat("1=2"); // To not allow assets
						// without allocation
						else {
							sqlf = new SqlFormat(
									"classstructureid=:1 and pluspcustomer in ("
											+ getCustomersAndChildren(custset)
											+ ")");
							sqlf.setObject(1, "CI", "CLASSSTRUCTUREID",
									getString("classstructureid"));
						}
					}
				}
				
				// "1=2" stays the where clause if the set-up above produced no format, so the CI
				// set is then empty.
				String whereClause = "1=2";
				if (sqlf != null) {
					whereClause = sqlf.format();
				}
				PmCciLogHelper.debugNote(CLASS, METHOD,
						"Adding CISPEC for attribute " + getString("assetattrid")
							+ " to CIs where: " + whereClause);
				
				MboSetRemote ciset = getMboSet("$ciset", "CI", whereClause);
	
				// check if there are any CIs that use this class - no
				// point in getting specs if not.
				if (!ciset.isEmpty()) {
					addCISpec(ciset, classStructure);
				} else {
					// Flag 39 is set on the empty CI set before the class spec is saved.
					ciset.setFlag(39L, true);
				}
			}
		}
		
		// The class spec is saved after the CISPEC traversal has been started, and also for specs
		// that need no CISPEC rows.
		super.save();
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Creates a CISPEC for each CI passed in, whose assetattrid and classstructureid comes from this classspec.
	 * @param cisForThisSpec - a query set of allocated CIs
	 * @param classStructure - the class structure holding the copy value and background choices
	 * 
	 * The work is done in a traversal, run in the background if requested by the class structure
	 * or if the user is not interactive.
	 * @throws MXException, RemoteException 
	 * 
	 */
	private void addCISpec(MboSetRemote cisForThisSpec, MboRemote classStructure) throws MXException, RemoteException {
		
		final String METHOD = "addCISpec";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		PmCciLogHelper.debugNote(CLASS, METHOD, "got some CIs with this class - calling getClassSpecUseWithForObject  " + cisForThisSpec.getName());
		
		MboRemote classSpecUseWith = getClassSpecUseWithForObject("CI");
		
		String aai = this.getString("assetattrid");
		
		boolean copyValue = ((CCIClassStructure)classStructure).getCopyValue();
		// The non-short-circuit "|" calls both operands; either true value is enough to run in the
		// background.
		boolean runInBackground = ((CCIClassStructure)classStructure).getRunInBackground() |  !this.getUserInfo().isInteractive();
		
		EmptyTraversableScope emptyScope = new EmptyTraversableScope();
    	CCICISpecTraversalBackgroundAction processingAction = new CCICISpecTraversalBackgroundAction(this, classSpecUseWith, copyValue, runInBackground);
    	int runFlags = runInBackground ? 7 : 1;
    	
    	// The traversal is named after the attribute, for example "AddCiSpec:CPU".
    	List<TraversalState> results = TraversalManager.getInstance().Traverse("AddCiSpec:" + aai, cisForThisSpec, emptyScope, processingAction, runFlags);
    	PmCciLogHelper.debugExit(CLASS, METHOD, "results size=" + results.size());
	}
	
	/**
	 * Gets the class structure for this class spec, then loops over all
	 * associated object names, returning true if the value in object name
	 * matches the given String.
	 */
	public boolean isUseWithObject(String objectName) throws MXException, RemoteException {
		final String METHOD = "isUseWithObject";
		boolean rc = false;
		PmCciLogHelper.debugEntry(CLASS, METHOD, objectName);
		ClassStructure classStruct = getClassStructure();
		if(classStruct == null) {
			PmCciLogHelper.debugExit(CLASS, METHOD, "No class structure -return false");
			return false;
		}
		// for each class use we see if we have a match with the object name.
		MboSetRemote classUseSet = classStruct.getMboSet("CLASSUSEWITH");
		MboRemote classUse = classUseSet.moveFirst();
		// The "!rc" test is redundant because of the break, but harmless.
		while(classUse != null && !rc) {
			if(classUse.getString("objectname").equalsIgnoreCase(objectName)) {
					rc = true;
					break;
			}
			classUse = classUseSet.moveNext();
		}
		// The CLASSUSEWITH set is closed on every path that reaches here; the null-structure exit
		// never opens it.
		classUseSet.close();
		PmCciLogHelper.debugExit(CLASS, METHOD, "returning " + rc);
		return rc;
	}
	
	/**
	 * <p><b>Description</b>
	 * Gets the CLASSSPECUSEWITH set for this classspec and loops over
	 * the records until one is found whose objectname matches the input
	 * and returns that classspecusewith.
	 * </p>
	 * @param objectName
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public MboRemote getClassSpecUseWithForObject(String objectName) throws MXException, RemoteException {
		final String METHOD = "getClassSpecUseWithForObject";
		PmCciLogHelper.debugEntry(CLASS, METHOD, objectName);
		MboRemote classSpecUse = null;
		MboSetRemote classSpecUseSet = this.getMboSet("CLASSSPECUSEWITH");
		// check if we have one already for this class spec.
		for(int i = 0; i < classSpecUseSet.getSize(); i++) {
			classSpecUse = classSpecUseSet.getMbo(i);
			if(classSpecUse.getString("objectname").equalsIgnoreCase(objectName)) {
				PmCciLogHelper.debugExit(CLASS, METHOD, "");
				return classSpecUse;
			}
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return null;
	}
	
	/**
	 * <p><b>Description</b>
	 * This method is intended as a utility to add not just customers passed 
	 * in the setRemote but also children of the customers to the same string.
	 * </p>
	 * @param parentSet
	 * @return
	 * @throws MXException
	 * @throws RemoteException
	 */
	public String getCustomersAndChildren(MboSetRemote parentSet) throws MXException, RemoteException {
		final String METHOD = "getCustomersAndChildren";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		StringBuffer customers = new StringBuffer();
		// Returns null for a null set; callers put the result into an IN list.
		if (parentSet == null)
			return null;
		MboSetEnumeration mse = new MboSetEnumeration(parentSet);
		boolean first = true;
		while (mse.hasMoreElements()) {
			MboRemote currentCust = mse.nextMbo();
			// Customers already marked for deletion in this transaction are left out of the list.
			if (currentCust.toBeDeleted())
				continue;
			String custString = currentCust.getString("customer");
			if(!first) {
				customers.append(",");				
			} else {
				first = false;
			}
			customers.append("'");
			// Each value is quoted and escaped, giving for example 'A','A1','A2' for customer A
			// with children A1 and A2.
			customers.append(psdi.mbo.SqlFormat.getSQLString(custString));
			customers.append("'");
			// add all child customers to the string.
			addChildCustomers(custString, customers);
		}
		String ret = customers.toString();
		PmCciLogHelper.debugExit(CLASS, METHOD, ret);
		return ret;
	}

	/**
	 * Adds the children of the given customer to the given buffer then returns.
	 * 
	 * @param custString
	 * @param customers
	 * @throws MXException
	 * @throws RemoteException
	 */
	void addChildCustomers(String custString, StringBuffer customers)
			throws MXException, RemoteException {
		final String METHOD = "addChildCustomers";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		SqlFormat sqlFormat = new SqlFormat("parent = :1");
		sqlFormat.setObject(1, "PLUSPCUSTOMER", "PARENT", custString);
		String whereClause = sqlFormat.format();
		PmCciLogHelper.debugNote(CLASS, METHOD,
				"Getting customers where: " + whereClause);
		MboSetRemote childSet = getMboSet("$childset", "PLUSPCUSTOMER",
				whereClause);
		childSet.setWhere(whereClause);
		childSet.reset();
		MboSetEnumeration mse = new MboSetEnumeration(childSet);
		while (mse.hasMoreElements()) {
			MboRemote currentCust = mse.nextMbo();
			String child = currentCust.getString("customer");
			// The leading comma is always written because the parent customer is already in the
			// buffer.
			customers.append(",'");
			customers.append(psdi.mbo.SqlFormat.getSQLString(child));
			customers.append("'");
			PmCciLogHelper.debugNote(CLASS, METHOD, "Adding customer to list: "
					+ child);
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}
	
	/**
	 * Prompts the user for whether or not they want to populate new CISPEC 
	 * values from actual CI customisation.
	 * 
	 * Calls toCopyValue on the class structure passed in based on the results
	 * of the user prompt.
	 * 
	 */
	void promptUser(MboRemote classStructure) throws MXException, RemoteException {
		String METHOD = "promptUser";
		PmCciLogHelper.debugEntry(CLASS, METHOD, classStructure.getString("classstructureid") + ": " + getString("assetattrid"));
		UserInfo userInfo = this.getUserInfo();
        
		if(userInfo.isInteractive()) {
		
			MXServer server = MXServer.getMXServer();
			int userInput  = MXApplicationYesNoCancelException.getUserInput("copy_actualci_value", server, userInfo);
			switch(userInput) {
			// -1 means no answer has been given yet; the question is raised at most once per class
			// structure.
			case -1:
	            // No answer yet - ask the question unless already prompted.
	            if(!((CCIClassStructure)classStructure).getAlreadyPrompted()) {
	            	// Only ask when there are actual CI values for this attribute.
	        		MboSetRemote actciSpecSet = this.getMboSet("$actcispec", "ACTCISPEC", "assetattrid=:assetattrid");

	        		// The flag is set before throwing so the re-run of save after the answer does
	        		// not ask again.
	        		if(!actciSpecSet.isEmpty()) {
	        			((CCIClassStructure)classStructure).setAlreadyPrompted(true);
	                	throw new MXApplicationYesNoCancelException("copy_actualci_value", "ccicicatalog",
	                    		"copy_actualci_value", new Object[0]);
	            	}
	            }
	        	break;
			// 8 and 16 are the yes and no answers; any other answer, such as cancel, leaves the
			// copy choice unchanged.
			case 8: // yes
				((CCIClassStructure)classStructure).toCopyValue(true);
				break;
			case 16: // no
				((CCIClassStructure)classStructure).toCopyValue(false);
				break;
			default:
				break;
			}
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}

}
