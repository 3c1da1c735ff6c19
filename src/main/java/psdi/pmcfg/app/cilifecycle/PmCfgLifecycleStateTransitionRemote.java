package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * A Transition represents a rule within a Lifecycle declaring that a
 * CI can migrate from the Origin state to the Target state.
 */
public interface PmCfgLifecycleStateTransitionRemote extends MboRemote {
	/**
	 * Implementations return null for the state names when the referenced state cannot be found.
	 */
	static final String COPYRIGHT =
		"\n\nLicensed Materials - Property of IBM\n5725-E24\n" +
		"(C)Copyright IBM Corporation 2007, 2012.\n" +
		"All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n" +
		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	/**
	 * Return the StateName of Original Lifecycle State.
	 * @return String
	 * @throws MXException
	 * @throws RemoteException
	 */
	public String getOriginalState()throws MXException, RemoteException;
	/**
	 * Return the StateName of Target Lifecycle State.
	 * @return String
	 * @throws MXException
	 * @throws RemoteException
	 */
	public String getTargetState()throws MXException, RemoteException;

	/**
	 * Return the Origin Lifecycle State.
	 * @return PmCfgLifecycleStateRemote
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PmCfgLifecycleStateRemote getOriginalLCState() throws MXException, RemoteException;

	/**
	 * Return the Target Lifecycle State.
	 * @return PmCfgLifecycleStateRemote
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PmCfgLifecycleStateRemote getTargetLCState()throws MXException, RemoteException;

	/**
	 * Set the Original Lifecycle State.
	 * @param lcState
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void setOriginalLCState(PmCfgLifecycleStateRemote lcState) throws MXException, RemoteException;


	/**
	 * Set the Target Lifecycle State.
	 * @param lcState
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void setTargetLCState(PmCfgLifecycleStateRemote lcState)throws MXException, RemoteException;

}
