package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * The LifecycleTransitions within the Lifecycle Map.
 */
public interface PmCfgLifecycleStateTransitionSetRemote extends MboSetRemote {
	static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n5725-E24\n" +
		"(C)Copyright IBM Corporation 2007, 2012.\n" +
		"All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	// Relationship names and the temporary target state attribute
	static final String ORIGINAL_STATE = "PMCFGTRAN2ORIG";
	/**
	 * Relationship that leads from a transition to its target state row.
	 */
	static final String TARGET_STATE = "PMCFGTRAN2TARG";
	/**
	 * Relationship that lists the states that can be chosen as a target.
	 */
	static final String PERMITTED_TARGS = "PMCFGTRAN2STAT";
	static final String PERMITTED_TSTATES = "PMCFGTRAN2TSTAT";
	static final String MATCHING_STATE = "PMCFGTRAN2MATCH";
	/**
	 * Attribute that is not persisted; add() sets it to the default target's state name.
	 */
	static final String TEMP_STATE = "TSTATE";
	// Names of attributes
	static final String LCNAME = "LCNAME";
	/**
	 * ORIGIN and TARGET hold the numeric state IDs, while the STATENAME attributes hold the state
	 * names.
	 */
	static final String ORIGIN = "ORIGIN";
	static final String TARGET = "TARGET";
	static final String ORIGINSTATENAME = "ORIGINSTATENAME";
	static final String TARGETSTATENAME = "TARGETSTATENAME";
	/**
	 * Unique ID attribute, the same name the transition constructor passes to its base class.
	 */
	static final String ID = "PMCFGLCTRANID";
	static final String TABLE = "PMCFGLCTRAN";

	/**
	 * Ensure that a specific entry exists in the transitions.
	 * @param origin
	 * @param target
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void setTransition(PmCfgLifecycleStateRemote origin,PmCfgLifecycleStateRemote target)throws MXException, RemoteException;
	/**
	 * Remove a specific entry from the transitions.
	 * @param origin
	 * @param target
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void unsetTransition(PmCfgLifecycleStateRemote origin, PmCfgLifecycleStateRemote target) throws MXException, RemoteException;

}
