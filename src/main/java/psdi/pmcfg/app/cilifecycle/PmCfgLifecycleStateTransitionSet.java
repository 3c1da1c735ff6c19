package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.pmcfg.util.MboSetIterable;
import psdi.pmcfg.util.logging.PmCfgLogHelper;
import psdi.util.MXException;

/**
 * The LifecycleTransitions within the Lifecycle Map.
 */
public class PmCfgLifecycleStateTransitionSet extends PmCfgBaseMboSet implements PmCfgLifecycleStateTransitionSetRemote{
	private static final long serialVersionUID = 1L;
	private static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n5725-E24\n" +
		"(C)Copyright IBM Corporation 2007, 2012.\n" +
		"All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	private static final Class CLASS = psdi.pmcfg.app.cilifecycle.PmCfgLifecycleStateTransitionSet.class;

	/**
	 * @param ms
	 * @throws RemoteException
	 */
	public PmCfgLifecycleStateTransitionSet(MboServerInterface ms) throws RemoteException {
		super(ms);
	}
	/**
	 * @see psdi.mbo.MboSet#getMboInstance(psdi.mbo.MboSet)
	 */
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
		return new PmCfgLifecycleStateTransition(ms);
	}
	/**
	 * If the row is negative and the set is not empty, the list of the first MBO in the set is used.
	 * @see psdi.pmcfg.app.cilifecycle.PmCfgBaseMboSet#getList(int, java.lang.String)
	 */
	public MboSetRemote getList(int row, String attributeName) throws MXException, RemoteException {
		String methodName = "getList";
		PmCfgLogHelper.debugEntry(CLASS,methodName,"row="+row+",attributeName="+attributeName);
		MboSetRemote ms;
		// A negative row on a non-empty set uses the value list of the first row, so every row is
		// assumed to share one list.
		if ( (row < 0) && !isEmpty() ) {
			ms = getMbo(0).getList(attributeName);
		}
		else {
			ms = super.getList(row, attributeName);
		}
		return ms;
	}

	/**
	 * Ensure that a specific entry exists in the transitions.
	 * @param origin
	 * @param target
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void setTransition(PmCfgLifecycleStateRemote origin,PmCfgLifecycleStateRemote target)throws MXException, RemoteException{
		String methodName = "setTransition";
		PmCfgLogHelper.debugEntry(CLASS,methodName,"");
		try{
			long origId = origin.getID();
			long targId = target.getID();
			// A pair counts as present when both target and origin IDs match; comparing only one
			// of them would also match transitions that run the other way.
			for(MboRemote trans:new MboSetIterable<MboRemote>(this)){
				// has it already been defined?
				if(targId == trans.getLong(PmCfgLifecycleStateTransitionSet.TARGET)
				&& origId == trans.getLong(PmCfgLifecycleStateTransitionSet.ORIGIN) ){
					// Returning here leaves the set unchanged, so calling this again with the same
					// pair adds no duplicate.
					return;
				}
			}
			// does not exist
			PmCfgLifecycleStateTransitionRemote trans = (PmCfgLifecycleStateTransitionRemote) add();
			trans.setOriginalLCState(origin);
			trans.setTargetLCState(target);
		}
		finally{
			// The exit is logged in finally so it is also written on the early return and on
			// exceptions.
			PmCfgLogHelper.debugExit(CLASS,methodName,"");
		}
	}
	/**
	 * Remove a specific entry exist from the transitions.
	 * @param origin
	 * @param target
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void unsetTransition(PmCfgLifecycleStateRemote origin,PmCfgLifecycleStateRemote target) throws MXException, RemoteException{
		String methodName = "unsetTransition";
		PmCfgLogHelper.debugEntry(CLASS,methodName,"");
		long origId = origin.getID();
		long targId = target.getID();
		// Unlike setTransition this has no finally block, so if an exception is thrown no exit is
		// logged.
		for(MboRemote trans:new MboSetIterable<MboRemote>(this)){
			// does it exist - remove it
			if(targId == trans.getLong(PmCfgLifecycleStateTransitionSet.TARGET)
			&& origId == trans.getLong(PmCfgLifecycleStateTransitionSet.ORIGIN) ){
				// The row is only marked for deletion; it is removed from storage when the set is
				// saved.
				trans.delete();
				// only the first matching entry is removed
				break;
			}
		}
		PmCfgLogHelper.debugExit(CLASS,methodName,"");
	}
}
