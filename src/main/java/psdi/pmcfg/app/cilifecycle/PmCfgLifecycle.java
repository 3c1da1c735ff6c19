package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueInfo;
import psdi.pmcfg.util.MboSetIterable;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Lifecycle record. It owns its states and its CI type assignments, and both are removed along
 * with it on delete.
 */
public class PmCfgLifecycle extends PmCfgBaseMbo implements PmCfgLifecycleRemote
{
	private static final long serialVersionUID = 3L;
	private static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n"
										  + "(C)Copyright IBM Corporation 2007, 2012.\n"
										  + "All Rights Reserved.\n"
										  + "US Government Users Restricted Rights - Use, duplication \n"
										  + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Access flags passed to setValue in duplicate and initValues.
	 */
	private static final long SET = 11L;
	private static final String ASGN = "PMCFGLC2ASGN";

	private static final String CANNOT_DELETE_DEFAULT = "LCCannotDeleteDefault";

	private static final Class<?> CLASS = PmCfgLifecycle.class;

	/**
	 * Constructor required by the framework.
	 * 
	 * @param ms MboSet parent of this Mbo.
	 * @throws MXException Thrown to indicate critical system error to framework.
	 * @throws RemoteException
	 */
	public PmCfgLifecycle(MboSet ms)
			throws MXException, RemoteException
	{
		// PMCFGLCID is the unique id attribute of this record and is skipped on copy.
		super(ms, "PMCFGLCID");
	}

	/**
	 * Initialize the Mbo by setting defaults and performing any other 
	 * initialization tasks required.
	 * 
	 * @throws MXException
	 */
	public void init() throws MXException
	{
		super.init();
		initValues();
	}

	/**
	 * Add the Mbo to its MboSet. Perform any necessary tasks.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void add() throws MXException, RemoteException
	{
		// Defaults are set before super.add() runs, so the inherited add already sees IS_DEFAULT
		// filled in.
		initValues();
		super.add();
	}
	
	/**
	 * @return The MboSet of Mbos, which are PmCfgLifecycleState objects 
	 * describing the states that the lifecycle possesses.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PmCfgLifecycleStateSetRemote getLifecycleStates()
			throws MXException, RemoteException
	{
		// Read fresh from the database rather than from the cached relationship set, so unsaved
		// state edits are not included.
		return (PmCfgLifecycleStateSetRemote) getMboSetFromDB("PMCFGLC2STAT");
	}
	
	/**
	 * @return A collection of the names of the states that the lifecycle
	 * possesses.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public Collection<String> getLifecycleStateNames()
			throws MXException, RemoteException
	{
		Collection<String> names = new ArrayList<String>();		
		PmCfgLifecycleStateSetRemote lcss = getLifecycleStates();
		MboSetIterable<PmCfgLifecycleStateRemote> lcsIter = new MboSetIterable<PmCfgLifecycleStateRemote>(lcss);
		for (PmCfgLifecycleStateRemote lcs : lcsIter)
		{
			names.add(lcs.getState());
		}
		lcsIter.throwException();
		return names;
	}
	/**
	 * @return The description of the Lifecycle.
	 * @throws RemoteException
	 * @throws MXException
	 */
	public String getDescription() throws MXException, RemoteException
	{

		return getString("DESCRIPTION");
	}

	/**
	 * @return The name of the Lifecycle.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public String getLCName() throws MXException, RemoteException
	{
		return getString("LCNAME");
	}

	/**
	 * @return Whether this Lifecycle is the default Lifecycle.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public boolean isDefault() throws MXException, RemoteException
	{
		return getBoolean("IS_DEFAULT");
	}

	/**
	 * Set whether this Lifecycle is the default lifecycle.
	 * 
	 * @param deflt Whether this Lifecycle is default.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void setDefault(boolean deflt) throws MXException, RemoteException
	{
		setValue("IS_DEFAULT",
				 deflt);
	}

	/**
	 * Sets the description of the Lifecycle.
	 * 
	 * @param desc The new Lifecycle description.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void setDescription(String desc) throws MXException, RemoteException
	{
		setValue("DESCRIPTION",
				 desc);
	}

	/**
	 * Sets the name of the Lifecycle.
	 * 
	 * @param name The new Lifecycle name.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void setLCName(String name) throws MXException, RemoteException
	{
		setValue("LCNAME",
				 name);
	}

	/**
	 * If there is a default lifecycle for this system, return it.
	 * 
	 * @return Default lifecycle if one exists, null otherwise.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PmCfgLifecycleRemote getDefaultLifecycle()
			throws MXException, RemoteException
	{
		final String methodName = "getDefaultLifecycle";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		
		// Looked up through a relationship and not from this record, so the result can be a
		// different lifecycle; when several match, the first one is returned.
		MboSetRemote defSet = getMboSetFromDB(PmCfgLifecycleRemote.DEFAULT_LIFECYCLE);
		PmCfgLifecycleRemote lc = defSet.isEmpty() ? null : 
			(PmCfgLifecycleRemote) defSet.moveFirst();
		
		PmCfgLogHelper.debugExit(CLASS, methodName, "");
		return lc;
	}

	/**
	 * If there is a default lifecycle state for this system, return it.
	 * 
	 * @return Default lifecycle state if one exists, null otherwise.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PmCfgLifecycleStateRemote getDefaultLifecycleState()
			throws MXException, RemoteException
	{
		final String methodName = "getDefaultLifecycleState";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		
		MboSetRemote defSet = getMboSetFromDB(PmCfgLifecycleRemote.DEFAULT_LC_STATE);
		PmCfgLifecycleStateRemote lcs = defSet.isEmpty() ? null : 
			(PmCfgLifecycleStateRemote) defSet.moveFirst();
		
		PmCfgLogHelper.debugExit(CLASS, methodName, "");
		return lcs;
	}

	/**
	 * @return The MboSet of Mbos, which are Assignment objects linking
	 * the CI Type and the lifecycle.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PmCfgLifecycleAssignmentSetRemote getLifecycleAssignments()
			throws MXException, RemoteException
	{
		return (PmCfgLifecycleAssignmentSetRemote) getMboSetFromDB(ASGN);
	}

	/**
	 * Additional business rules that pertain to the toplevel deletion 
	 * requests initiated for this Mbo.
	 */
	public void canDelete() throws RemoteException, MXException
	{
		final String methodName = "canDelete";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		
		try
		{
			// The default lifecycle is rejected before the inherited checks run, so it can never
			// be deleted through this path.
			if (isDefault())
			{
				throw new MXApplicationException("PMCFG", CANNOT_DELETE_DEFAULT);
			}
			
			super.canDelete();
		}
		finally		
		{
			PmCfgLogHelper.debugExit(CLASS, methodName, "");
		}
	}
	
	/**
	 * Delete all lifecycle states and assignments associated with this Lifecycle.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void delete(long access) throws RemoteException, MXException
	{
		final String methodName = "delete";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		
		// The cached relationship sets are used here, so children that were added but not yet
		// saved are deleted too.
		MboSetRemote states = getMboSet("PMCFGLC2STAT");
		MboSetRemote asgns = getMboSet(ASGN);
		
		// States are deleted with extra flags ORed onto the caller's access; assignments get the
		// caller's access unchanged.
		states.deleteAll(
				0x800000L | access | 0x1000000L);
		asgns.deleteAll(access);
		
		// Children are marked for delete first, so all of them go in the same save as the
		// lifecycle.
		super.delete(access);
		
		PmCfgLogHelper.debugExit(CLASS, methodName, "");
	}
	
	/**
     * Invokes all business rules associated with the object and then
     * saves (inserts, updates, or deletes) the data for this single
     * object.  Calls validate and the super class.
     * <p>
     * <b>Note:</b> All state changes are not considered committed until
     * the <code>Save</code> method completes successfully.
     *
     * @throws MXException if method (or any inner1 methods) encounter an error
	 * @throws RemoteException
     */
	public void save() throws MXException, RemoteException
	{
		final String methodName = "save";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		
		try
		{
			MboValue name = getMboValue("LCNAME");
			// Runs the name validation again only when NOADD is clear on LCNAME. That check runs
			// again at save because it is not guaranteed to have run on set.
			if (!name.isFlagSet(MboConstants.NOADD))
			{
				FldLifecycleName fln = new FldLifecycleName(name);
				fln.validate();
			}
			super.save();
		}
		finally
		{
			PmCfgLogHelper.debugExit(CLASS, methodName, "");
		}
	}

	/**
	 * Enables the copy functionality to include details of duplicating 
	 * the Lifecycle's states for the duplicate Lifecycle.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public MboRemote duplicate() throws RemoteException, MXException
	{
		final String methodName = "duplicate";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "");
		
		// go ahead and create a copy of this Lifecycle.
		PmCfgLifecycleRemote lcCopy = (PmCfgLifecycleRemote) copy();
		long lcCopyId = lcCopy.getID();
		HashMap<Long, Long> stateMap = new HashMap<Long, Long>();

		// get this Lifecycle's states copy set (for the copy) and states iterator
		// (for this Lifecycle original) to use for replication and properties retrieval
		MboSetRemote lcsSetCopy = lcCopy.getMboSet("PMCFGLC2STAT");
		MboSetIterable<PmCfgLifecycleStateRemote> stateIter = 
			new MboSetIterable<PmCfgLifecycleStateRemote>(getMboSet("PMCFGLC2STAT"));
		// Clears whatever states the copy picked up, so each state is copied exactly once in the
		// loop below.
		lcsSetCopy.clear();
		
		// when duplicating, only one default LC is allowed!
		lcCopy.setValue("IS_DEFAULT", 
						false, 
						SET);
		
		// for every state in the states collection, replicate the state in
		// the DB; keep a map of old IDs to new IDs, for the transitions.
		PmCfgLogHelper.debugNote(CLASS, methodName, "duplicating Lifecycle " + getID() + " to Lifecycle " + lcCopyId);
		for (PmCfgLifecycleStateRemote lcs : stateIter)
		{
			// replicate and set LC parent to the LC copy
			PmCfgLifecycleStateRemote lcsCopy = (PmCfgLifecycleStateRemote) lcs.copy(lcsSetCopy);
			// Points the copied state at the new lifecycle's id instead of the original's.
			lcsCopy.setValue("LIFECYCLE", lcCopyId, SET);
			
			// get old and new IDs and throw pair into map
			long oldId = lcs.getID();
			long newId = lcsCopy.getID();
			PmCfgLogHelper.debugNote(CLASS, methodName, "duplicating state " + oldId + " to " + newId);
			// Old id to new id, for example state 101 copied as 205 gives 101 -> 205. Transitions
			// are remapped with this map.
			stateMap.put(oldId, newId);			
		}
		// rethrow any exception that occurred while iterating over the states
		stateIter.throwException(); 
		
		// at this point, we have a new Lifecycle and all of the replicated states.
		// now we need to duplicate the state transitions. get a transition copy set
		// (from the first state in the copied states set) and a transition iterator
		// (from the original states) to work with.
		if (!lcsSetCopy.isEmpty())
		{
			// Every transition copy goes into the transition set of the first copied state. ORIGIN
			// and TARGET are rewritten below, so this only chooses the set used for creating them.
			MboSetRemote transSetCopy = lcsSetCopy.moveFirst().getMboSet("PMCFGSTAT2TRAN"); 
			MboSetIterable<PmCfgLifecycleStateTransitionRemote> transIter = 
				new MboSetIterable<PmCfgLifecycleStateTransitionRemote>();
			transSetCopy.clear();
			stateIter.reset();
			
			// duplicate transitions in a similar way
			for (PmCfgLifecycleStateRemote lcs : stateIter)
			{
				transIter.setMboSet(lcs.getMboSet("PMCFGSTAT2TRAN"));
				Iterator<PmCfgLifecycleStateTransitionRemote> transItr = transIter.iterator();
				while (transItr.hasNext())			
				{
					// replicate transation and map origin and target states
					// to their new copies
					MboRemote trans = transItr.next();
					PmCfgLifecycleStateTransitionRemote transCopy = (PmCfgLifecycleStateTransitionRemote) trans.copy(transSetCopy);
					
					// remap origin
					long oldId = trans.getLong("ORIGIN");
					// Unboxing fails with a NullPointerException if a transition refers to a state
					// that is not in this lifecycle.
					long newId = stateMap.get(oldId);
					PmCfgLogHelper.debugNote(CLASS, methodName, "mapping origin " + oldId + " to " + newId);
					transCopy.setValue("ORIGIN",
									   newId);
					
					// remap target
					oldId = trans.getLong("TARGET");
					newId = stateMap.get(oldId);
					PmCfgLogHelper.debugNote(CLASS, methodName, "mapping target " + oldId + " to " + newId);
					transCopy.setValue("TARGET",
									   newId);			
				}
				transIter.throwException();
			}				
			stateIter.throwException();
		}
		PmCfgLogHelper.debugExit(CLASS, methodName, "");
		return lcCopy;
	}

	/**
	 * Used by copy(MboSetRemote) in order to account for
	 * certain field values that cannot be duplicated.
	 * 
	 * @param mvi MboValueInfo for the ith field of this
	 * Mbo.
	 * @return Whether to skip the field.
	 */
	@SuppressWarnings("static-method")
	protected boolean skipCopyField(MboValueInfo mvi)
	{
		String field = mvi.getName();
		return  field.equalsIgnoreCase("LCNAME") || 
				field.equalsIgnoreCase("PMCFGLCID") ? true : false;
	}

	/**
	 * Perform any initialization required by the Lifecycle Mbo.
	 * 
	 * @throws MXException
	 */
	private void initValues() throws MXException
	{
		final String methodName = "initValues";
		PmCfgLogHelper.debugEntry(CLASS, methodName, "Construtor instantiated");
		
		// set default for isDefault, if it's null
		MboValue isDeflt = getMboValue("IS_DEFAULT");
		if (isDeflt.isNull())
		{
			// SET is used as the access flag, so this default does not trigger validation or other
			// side effects.
			isDeflt.setValue(false, SET);
		}
		PmCfgLogHelper.debugExit(CLASS, methodName, "");
	}
}
