package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.util.MXApplicationWarningException;
import psdi.util.MXException;

/**
 * A Transition represents a rule within a Lifecycle declaring that a
 * CI can migrate from the Origin state to the Target state.
 */
public class PmCfgLifecycleStateTransition extends PmCfgBaseMbo implements PmCfgLifecycleStateTransitionRemote {
	private static final long serialVersionUID = 1L;
	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n5725-E24\n" +
		"(C)Copyright IBM Corporation 2007, 2012.\n" +
		"All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	/**
	 * Flags passed to setValue for the values assigned on add.
	 */
	private static final long NOCHECK = 11L;
	private static final String REQUIRE_TWO_STATES_EXC = "RequireTwoStates";
	private static final String SAVE_FIRST_EXC = "SaveFirst";
	private static final String STATE_ID = "PMCFGLCSTATID";
	private static final String STATE_TABLE = "PMCFGLCSTAT";

	private static final Class CLASS = psdi.pmcfg.app.cilifecycle.PmCfgLifecycleStateTransition.class;

	private MboRemote owner;

	/**
	 * @param ms
	 * @throws RemoteException
	 */
	public PmCfgLifecycleStateTransition(MboSet ms) throws RemoteException {
		super(ms, "PMCFGLCTRANID");
		// The owner is read once here; add() relies on it to decide whether origin and target get
		// filled in.
		owner = getOwner();
	}

	/**
	 * Return the Origin Lifecycle State.
	 * @return PmCfgLifecycleStateRemote
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PmCfgLifecycleStateRemote getOriginalLCState()throws MXException, RemoteException{
		String methodName = "getOriginalLCState";
		PmCfgLogHelper.debugEntry(CLASS,methodName,"");
		// Both getters use the same state table and key and differ only in the attribute holding
		// the state ID.
		return (PmCfgLifecycleStateRemote) getRefMbo(STATE_TABLE, STATE_ID, PmCfgLifecycleStateTransitionSet.ORIGIN);
	}


	/**
	 * Return the StateName of Original Lifecycle State.
	 * @return String
	 * @throws MXException
	 * @throws RemoteException
	 */
	public String getOriginalState()throws MXException, RemoteException{
		String methodName = "getOriginalState";
		PmCfgLogHelper.debugEntry(CLASS,methodName,"");
		PmCfgLifecycleStateRemote lcs = getOriginalLCState();
		// A missing origin reference gives null rather than an exception.
		String state = (lcs == null) ? null : lcs.getState();
		PmCfgLogHelper.debugExit(CLASS,methodName,"state="+state);
		return state;
	}
	/**
	 * Do not inherit the LC Name when copying fields.
	 * @see psdi.pmcfg.app.cilifecycle.PmCfgBaseMbo#skipCopyField(psdi.mbo.MboValueInfo)
	 */
	@Override
	protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
		// The lifecycle name is matched case-insensitively and is never copied, so a copied
		// transition keeps the name set on add.
		if(mvi.getName().equalsIgnoreCase("lcname")){
			return true;
		}
		return false;
	}
	/**
	 * Return the Target Lifecycle State.
	 * @return PmCfgLifecycleStateRemote
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PmCfgLifecycleStateRemote getTargetLCState()throws MXException, RemoteException{
		String methodName = "getTargetLCState";
		PmCfgLogHelper.debugEntry(CLASS,methodName,"");
		return (PmCfgLifecycleStateRemote) getRefMbo(STATE_TABLE, STATE_ID, PmCfgLifecycleStateTransitionSet.TARGET);
	}
	
	
	/**
	 * Return the Target State name Lifecycle State.
	 * @return String
	 * @throws MXException
	 * @throws RemoteException
	 */
	public String getTargetState()throws MXException, RemoteException{
		String methodName = "getTargetState";
		PmCfgLogHelper.debugEntry(CLASS,methodName,"");
		PmCfgLifecycleStateRemote lcs = getTargetLCState();
		// A missing target reference gives null rather than an exception.
		return (lcs == null) ? null : lcs.getState();
	}


	/**
	 * Set the Original
	 * @param lcState
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void setOriginalLCState(PmCfgLifecycleStateRemote lcState)throws MXException, RemoteException{
		// The whole state object is passed to setValue; the base class decides how it is stored.
		setValue(PmCfgLifecycleStateTransitionSet.ORIGIN, lcState);
	}


	/**
	 * @param lcState
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void setTargetLCState(PmCfgLifecycleStateRemote lcState)throws MXException, RemoteException{
		setValue(PmCfgLifecycleStateTransitionSet.TARGET, lcState);
	}
	
	/**
	 * @see psdi.mbo.Mbo#add()
	 */
	public void add() throws MXException, RemoteException {
		String methodName = "add";
		PmCfgLogHelper.debugEntry(CLASS,methodName,"");
		// Assign Orig/Dest only if the owner is a lifecycle state
		if(owner instanceof PmCfgLifecycleStateRemote){
			PmCfgLifecycleStateRemote orig = (PmCfgLifecycleStateRemote) owner;
			PmCfgLogHelper.debugNote(CLASS,methodName,"orig");
			// Values set on add use NOCHECK so field validation and actions do not fire while the
			// row is half built.
			setValue(PmCfgLifecycleStateTransitionSet.ORIGIN, orig.getID(), NOCHECK);
			// copy a few values of the origin state
			setValue(PmCfgLifecycleStateTransitionSet.LCNAME, orig.getLCName(), NOCHECK);
			setValue(PmCfgLifecycleStateTransitionSet.ORIGINSTATENAME, orig.getState(),NOCHECK);

			PmCfgLifecycleRemote lc = orig.getLifecycle();
			if(lc!= null){
				PmCfgLifecycleStateSetRemote lcss = lc.getLifecycleStates();
				// A transition needs a distinct target, so a lifecycle with fewer than two states
				// rejects the add with a warning.
				if(lcss.count() < 2){
					throw new MXApplicationWarningException("PMCFG",REQUIRE_TWO_STATES_EXC);
				}
				// default target: the first state that is not the origin
				PmCfgLifecycleStateRemote targ = (PmCfgLifecycleStateRemote) lcss.moveFirst();
				// If the first state is the origin, the next one is taken; the count check above
				// guarantees a second state exists.
				if(targ.getID() == orig.getID()){
					targ = (PmCfgLifecycleStateRemote) lcss.moveNext();
				}
				PmCfgLogHelper.debugNote(CLASS,methodName,"targ="+targ);
				setValue(PmCfgLifecycleStateTransitionSet.TARGET, targ.getID(), NOCHECK);
				// The target's state name goes into the temporary attribute so the target can be
				// shown before the row is saved.
				setValue(PmCfgLifecycleStateTransitionSet.TEMP_STATE, targ.getState(),NOCHECK);
			}
		}
		// Default values are set before the base add runs, so they are in place when base
		// initialisation happens.
		super.add();
		PmCfgLogHelper.debugExit(CLASS,methodName,"");
	}

}
