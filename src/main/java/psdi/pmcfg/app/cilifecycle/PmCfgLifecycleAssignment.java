package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValueInfo;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.util.MXException;

/**
 * Links a lifecycle to a CI classification (CLASSSTRUCTUREID).
 */
public class PmCfgLifecycleAssignment extends PmCfgBaseMbo implements PmCfgLifecycleAssignmentRemote
{
	private static final long serialVersionUID = 1L;
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n"
										  + "(C)Copyright IBM Corporation 2007, 2012.\n"
										  + "All Rights Reserved.\n"
										  + "US Government Users Restricted Rights - Use, duplication \n"
										  + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	/**
	 * The same value that PmCfgLifecycle uses as SET.
	 */
	private static final long NOCHECK = 11L;
	private static final String CIS = "PMCFGASGN2CI";

	private static final Class<?> CLASS = PmCfgLifecycleAssignment.class;

	/**
	 * Constructor required by the framework.
	 * 
	 * @param ms MboSet parent of this Mbo.
	 * @throws RemoteException
	 */
	public PmCfgLifecycleAssignment(MboSet ms) throws RemoteException
	{
		super(ms, "PMCFGLCASGNID");
	}

	/**
	 * @return The Lifecycle (PmCfgLifecycleRemote) object which is owned by
	 * the assignment with which it is associated.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PmCfgLifecycleRemote getLifecycle() throws MXException, RemoteException
	{
		final String methodName = "getLifecycle";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		MboSetRemote lcSet = getMboSet(PmCfgLifecycleAssignmentSetRemote.TO_LC);
		PmCfgLogHelper.debugExit(CLASS, methodName, "");
		// Returns null when the relationship finds no lifecycle.
		return (PmCfgLifecycleRemote) lcSet.moveFirst();
	}
	
	/**
	 * @return Collection of all the CI objects which are linked to the CI
	 * class that the it represents.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PmCfgCISetRemote getCIs() throws MXException, RemoteException
	{
		final String methodName = "getCIs";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		return (PmCfgCISetRemote) getMboSet(CIS);
	}
	
	/**
	 * Adds this assignment record, taking the lifecycle from the owner
	 * when the owner is a lifecycle.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void add() throws MXException, RemoteException
	{
		final String methodName = "add";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		
		// The lifecycle fields are filled from the owner only when this record is created under a
		// lifecycle. Under any other owner they are left for the caller to set.
		MboRemote owner = getOwner();
		if(owner instanceof PmCfgLifecycleRemote){
			setValue(PmCfgLifecycleAssignmentSetRemote.LIFECYCLE,
					 ((PmCfgLifecycleRemote)owner).getID(), NOCHECK);
			setValue(PmCfgLifecycleAssignmentSetRemote.LCNAME,
					 ((PmCfgLifecycleRemote)owner).getLCName(), NOCHECK);				
		}
		// The classification always starts as an empty string, which has to be chosen afterwards.
		setValue(PmCfgLifecycleAssignmentSetRemote.CITYPE,
				 "",
				 NOCHECK);
		
		super.add();
		PmCfgLogHelper.debugExit(CLASS, methodName, "");
	}

	/**
	 * Used by copy(MboSetRemote) in order to account for certain
	 * field values that cannot be duplicated.
	 * 
	 * @param mvi MboValueInfo for the ith field of this Mbo.
	 * @return Whether to skip the field.
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected boolean skipCopyField(MboValueInfo mvi)
			throws RemoteException, MXException
	{
		return (mvi.getName().equalsIgnoreCase(PmCfgLifecycleAssignmentSetRemote.LIFECYCLE) ||
				mvi.getName().equalsIgnoreCase(PmCfgLifecycleAssignmentSetRemote.LCNAME)) ?
						true : false;
	}
	
	/**
	 * Sets the classification id to null, passing access flags 18.
	 */
	public void clearClassification() throws MXException, RemoteException{
		setValueNull("classstructureid",18L);
	}
}
