package com.ibm.ism.cci.app.ci;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.app.ci.CIRelation;
import psdi.app.ci.CIRelationHisSetRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.server.AppService;
import psdi.util.MXException;

/**
 *    
 * This is an extended version of the product CIRelation Mbo. 
 * When a relationship between a parent and a child CI is added, the status of the
 * child CI is changed to match the parent status only if the child still has its default status.
 * 
 * @see CIRelation
 */
public class CCICIRelation extends CIRelation implements CCICIRelationRemote {

	private static final long serialVersionUID = -3681225183566905330L;

	// Private attributes (no accessor methods)
	private static final Class CLASS = CCICIRelation.class;
	
	/**
	 * Message id passed as the memo for the child status change, so the status history records a
	 * message id rather than free text.
	 */
	private static final String CHANGE_CHILD_STATUS_TO_MATCH_PARENT_MEMO_MSGID = "CTGCC1134I";
	   
	/**
	 * Fixed slots in the array returned by getParentAndChildCIs; save relies on parent being at 0
	 * and child at 1.
	 */
	private static final int PARENT_INDEX = 0;
	private static final int CHILD_INDEX = 1;

	/**
	 * This method throws a RemoteException that should be caught by the caller.
	 * 
	 * @exception RemoteException
	 *                This exception is thrown if a problem occurs during the
	 *                instantiation process.
	 */
	public CCICIRelation(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}
	
	/**
	 * Closes only the first history row whose end date is empty, stamping it with the server date
	 * and the current user. Rows that already have an end date are left alone. The flag 11L is
	 * passed unchanged to setValue.
	 */
	protected void updateCIRelationHis() throws MXException, RemoteException{
		final String METHOD = "updateCIRelationHis";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		//Close the open history record: set enddate and changeby
		CIRelationHisSetRemote cirelationhisSet = (CIRelationHisSetRemote)getMboSet("CIRelationHis");
		MboSetEnumeration mse = new MboSetEnumeration(cirelationhisSet);
		while(mse.hasMoreElements()) {
			MboRemote cirelationhis = mse.nextMbo();
			if ( cirelationhis.isNull("enddate") ) {
				cirelationhis.setValue("enddate",((AppService) getMboServer()).getMXServer().getDate(),11L);
				cirelationhis.setValue("changeby",getUserInfo().getUserName(),11L);
				break;				
			}
		}
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}
    
	/**
	 * The product save runs first. After that, for a newly added parent and child relation, the
	 * child takes the parent's status, but only when the child still has its default status. A
	 * status that differs from the default is kept.
	 */
	public void save() throws MXException, RemoteException {
		final String METHOD = "save";
		
		if (PmCciLogHelper.isDebugEnabled()) PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		
		//Let the product behavior take place.
		super.save();
		
		// Only inserts take part. An update to an existing relation never changes the child's
		// status.
		if ( toBeAdded() ) {
			//This is an insertion of a new CIRelation.  
			
			final CCICIRemote[] parentAndChildCIs = getParentAndChildCIs();
			
			//Is there a parent-to-child relationship (parched)?
			if ( parentAndChildCIs != null ) {
				final CCICIRemote parent = parentAndChildCIs[PARENT_INDEX];
				final CCICIRemote child = parentAndChildCIs[CHILD_INDEX];  
				
				//Parent and child are parched.
				//Check to see if the parent's status and the child's status are the same or differ.
				final String[] statuses = parentAndChildHaveSameStatus(parent, child);
				if ( statuses != null ) {
					//Parent status and child status differ.
					
					final String childStatus = statuses[1];
					
					//Does the Child ci have the default local CI status? 
					//If it has some other status then it was purposefully assigned and should be preserved.
					if ( hasDefaultStatus(child) ) {
						final String parentStatus = statuses[0];
						
						if (PmCciLogHelper.isDebugEnabled()) {
							final StringBuilder sb = new StringBuilder("Parent and Child have different statuses and Child has default status. " +
									"Proceed with Child status change from childStatus[")
									.append(childStatus).append("] to parentStatus[").append(parentStatus).append("].");
							PmCciLogHelper.debugNote(CLASS, METHOD, sb.toString());
						}
						
						//No confirmation prompt is shown; the status change always proceeds.
						boolean proceedWithStatusChange = true;
										
						
						// Always true at this point, so the else branch below never runs.
						if ( proceedWithStatusChange ) {
							//Set the Child ci's status to match the parent's status
							try {
								//Perform the status change.
								String memo = CCICIRelation.CHANGE_CHILD_STATUS_TO_MATCH_PARENT_MEMO_MSGID; 
								((CCICI)child).changeStatusBypassingChecks(parentStatus, memo);

							} catch ( MXException t ) {
								
								//Handle exceptions that might (but probably won't) occur at this point.
								//Note that we are also interested if the app is interactive or not, etc.
								if ( getUserInfo().isInteractive() ) {
									// Interactive users get the exception rethrown so they can act
									// on it. In non-interactive runs it is logged and swallowed,
									// and the relation save still goes ahead with the child status
									// unchanged.
									PmCciLogHelper.errorNote(CLASS, METHOD, 
											"IsInteractive and caught exception attempting to change child status. Rethrowing MXException.");
									PmCciLogHelper.logException(CLASS, METHOD, t);
									
									//The exception needs to be handled with some action on the part of the user.
									throw t;
								} else {
									if (PmCciLogHelper.isErrorEnabled()) PmCciLogHelper.errorNote(CLASS, METHOD, 
											"IsNotInteractive and caught exception attempting to change child status. Eating MXException and continuing with save of CCICIRelation.");
									PmCciLogHelper.logException(CLASS, METHOD, t);
									
									//Continue with the save of the CIRelation if the application isn't interactive
									//Eat the exception
								}
							}
						} else {
							//do nothing	
							if (PmCciLogHelper.isDebugEnabled()) PmCciLogHelper.debugNote(CLASS, METHOD, 
									"IsInteractive and user elected to not change Child status.");
						}
					} else {
						if (PmCciLogHelper.isDebugEnabled()) PmCciLogHelper.debugNote(CLASS, METHOD, 
								"Parent and Child have different statuses but Child has non-default status. Will not change status of child.");
					}
				} else {
					if (PmCciLogHelper.isDebugEnabled()) PmCciLogHelper.debugNote(CLASS, METHOD, 
							"Parent and Child have same statuses. Will not change status of child.");
				}
			} else {
				if (PmCciLogHelper.isDebugEnabled()) PmCciLogHelper.debugNote(CLASS, METHOD, "Not a Parent/Child relationship.");
			}
		}
		
		if (PmCciLogHelper.isDebugEnabled()) PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}
	
    /**
     * Inspects parent's status and child's status to determine if they have the same status.
     * If they have the same status then return null.
     * If they have different statuses then return a String[] with:
     * 		[0] = parent's status
     * 		[1] = child's status
     * This method does not concern itself with whether or not the child has a non-default status.  It only
     * inspects the parent and child's current status.
     * 
     * @param parent A not null Parent CCI.
     * @param child A not null Child CCI.
     * 
     * @return A String[2] populated with the parent's status in element 0 and the child's status in element 1.
     * 			When the parent and the child have the same status, then return null.
     * @throws MXException
     * @throws RemoteException
     */
    private String[] parentAndChildHaveSameStatus(final CCICIRemote parent, final CCICIRemote child) throws MXException, RemoteException {
    	// Despite its name, this returns null when the statuses match and a two-element array of
    	// parent status and child status when they differ.
    	final String METHOD = "parentAndChildHaveSameStatus";
    	
    	if (PmCciLogHelper.isDebugEnabled()){
    		final StringBuilder sb = new StringBuilder("parent:");
    		sb.append(parent.getString("CINUM")).append("child:").append(child.getString("CINUM"));
    		PmCciLogHelper.debugEntry(CLASS, METHOD, sb.toString());
    	}
    	
    	//Travers to parent's status and child's status. 
    	boolean sameStatus = true;
    	String answer[] = null;
    	String parentStatus = parent.getString("STATUS");
    	String childStatus = child.getString("STATUS");
    	//Manage weirdness relating to null and ""
		
		if ( parentStatus == null ) {
			// A null status is treated as an empty string, so null and "" count as the same. For
			// example, a parent with null and a child with "" count as the same status, and null
			// is returned.
			parentStatus = "";
		}
		if ( childStatus == null ) {
			childStatus = "";
		}

		//Compare them
		if ( !parentStatus.equals(childStatus) ) {
			//When the status of the child differs from the status of the parent then ...
			sameStatus = false;
			//Return a String[] with parent's status in element 0 and child's status in element 1.
			answer = new String[2];
			answer[0] = parentStatus;
			answer[1] = childStatus;
		}
		
		if (PmCciLogHelper.isDebugEnabled())
		{
			final StringBuilder sb = new StringBuilder("Comparing parentStatus:");
			sb.append(parentStatus).append(" with childStatus:").append(childStatus).append(" result:").append(sameStatus);
			PmCciLogHelper.debugNote(CLASS, METHOD, sb.toString());
		}
		if (PmCciLogHelper.isDebugEnabled()) PmCciLogHelper.debugExit(CLASS, METHOD, String.valueOf(answer));
		return answer;
    }
    
    /**
	 * Gets the parent and child CCIs in a pre-sorted array.  The child is null-safe.
	 * The parent is null-safe, but this isn't given as a justification for calling this method.
	 * 
	 * @return A two-element array with element 0 = parent and element 1 = child
	 */
    private CCICIRemote[] getParentAndChildCIs() throws MXException, RemoteException {
    	// Returns null unless both the parent and the child resolve. It first tries the PARENTCI,
    	// SOURCECI and TARGETCI relationships and falls back to the owner Mbo when a relationship
    	// comes back empty.
    	final String METHOD = "getParentAndChildCIs";
    	if (PmCciLogHelper.isDebugEnabled()) PmCciLogHelper.debugEntry(CLASS, METHOD, "");
    	
    	//The logic first tries the native relationships and then
    	//falls back to the owner Mbo, which may be the parent or the child
    	//when a relation is created from a CI.
    	
    	CCICIRemote[] answer = null;
    	CCICIRemote child = null;
    	CCICIRemote parent = null;
		
		//If parentci is null this isn't a parent child relationship.
		if ( ! isNull("PARENTCI") ) {
			String childField = null;
			//So there is always a parentci.
			
			//Attempt to traverse the parentci.
			final MboSetRemote parentCISet = getMboSet("PARENTCI");
			if ( ! parentCISet.isEmpty() ) {
				//Traverse to the parent via parentci relationship
				parent = (CCICIRemote) parentCISet.getMbo(0);
				
			} else {
				//If this relation belongs to the parent CI then the parent is accessible
				//via getOwner()
				MboRemote temp = getOwner();
				// The owner is used only if it is a CCICIRemote whose cinum equals the parentci
				// value. This covers a relation created from the parent CI before the parent
				// record is reachable through the relationship.
				if ( temp != null && temp instanceof CCICIRemote && temp.getString("cinum").equals(this.getString("parentci")) ) {
					//OK I got it.
					parent = (CCICIRemote)temp;
				}
			}
			
			//If we have a parent continue
			if ( parent != null ) {
				//Either sourceci or targetci is the parent.
				//The other one is the child.
				childField = "TARGETCI";
				// Whichever of SOURCECI and TARGETCI does not equal PARENTCI is taken as the
				// child. For example, with SOURCECI=A, TARGETCI=B and PARENTCI=A, the child is B
				// and is read from TARGETCI.
				if ( ! getString("SOURCECI").equals(getString("PARENTCI"))  ) {
					child = (CCICIRemote)getMboSet("SOURCECI").getMbo(0);
					childField = "SOURCECI";
				}else {
					child = (CCICIRemote)getMboSet("TARGETCI").getMbo(0);
				}
				// The same owner fallback is used for the child, compared against the field that
				// was chosen as the child.
				if ( child == null ) {
					MboRemote temp = getOwner();
					if ( temp != null && temp instanceof CCICIRemote && temp.getString("cinum").equals(this.getString(childField)) ) {
						//OK I got it.
						child = (CCICIRemote)temp;
					}
				}
				
				if ( child != null ) {
					//At this point we know we have a parent and child CIs
					
					answer = new CCICIRemote[2];
					answer[PARENT_INDEX] = parent;
					answer[CHILD_INDEX] = child;
					
					if (PmCciLogHelper.isDebugEnabled()) {
						StringBuilder debugMsg = new StringBuilder();
						debugMsg.append("ChildCiNum:");
						debugMsg.append(answer[CHILD_INDEX].getString("CINUM"));
						debugMsg.append(" ParentCiNum:");
						debugMsg.append(answer[PARENT_INDEX].getString("CINUM"));						
						PmCciLogHelper.debugNote(CLASS, METHOD, debugMsg.toString());
					}
					
				} else {
					if (PmCciLogHelper.isDebugEnabled()) {
						StringBuilder debugMsg = new StringBuilder();
						debugMsg.append("Child CI does not exist: ");
						debugMsg.append(getString(childField));
						PmCciLogHelper.debugNote(CLASS, METHOD, debugMsg.toString());								
					}
				}
			} else {
				if (PmCciLogHelper.isDebugEnabled()) {
					StringBuilder debugMsg = new StringBuilder();
					debugMsg.append("Parent CI does not exist: ");
					debugMsg.append(getString("PARENTCI"));
					PmCciLogHelper.debugNote(CLASS, METHOD, debugMsg.toString());								
				}
			}
		}
		
		if (PmCciLogHelper.isDebugEnabled()) PmCciLogHelper.debugExit(CLASS, METHOD, String.valueOf(answer));
		return answer;
    }
	
    /**
     * Inspects the current status of the CI to determine if it has the default status.
     * If it does then return true.
     * If it doesn't then return false.
     * 
     * @param aCI A not null CCI.
     * 
     * @return true - If the current status of aCI is the default status.
     *         false - Otherwise.
     * @throws MXException
     * @throws RemoteException
     */
    private boolean hasDefaultStatus(final CCICIRemote aCI) throws MXException, RemoteException {
    	// Returns false for any object that is not a CCICI, or when getDefaultStatus returns null.
    	// Only an exact string match with the default status counts as true.
    	final String METHOD = "hasDefaultStatus";
    	
    	if (PmCciLogHelper.isDebugEnabled()){
    		final StringBuilder sb = new StringBuilder("aCI:");
    		sb.append(aCI.getString("CINUM"));
    		PmCciLogHelper.debugEntry(CLASS, METHOD, sb.toString());
    	}
    	
    	//Business Logic
    	boolean answer = false;
    	
    	//Only a CCICI knows its default status
    	if ( aCI instanceof CCICI ) {
    		final CCICI aCCICI = (CCICI) aCI; 
		
    		//Get the default status for aCI
    		final String defaultStatus = aCCICI.getDefaultStatus();
		
    		if ( defaultStatus != null ) {
    			//Compare it with the current status
    			final String anActualCIStatus = aCI.getString("STATUS");
    			answer = defaultStatus.equals(anActualCIStatus);
    		}
    	}
		
		if (PmCciLogHelper.isDebugEnabled()) PmCciLogHelper.debugExit(CLASS, METHOD, String.valueOf(answer));
		return answer;
    }
}
