package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;
import java.util.Collection;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PmCfgLifecycleRemote extends MboRemote
{	
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n"
		 								 + "(C)Copyright IBM Corporation 2007, 2012.\n"
		 								 + "All Rights Reserved.\n"
		 								 + "US Government Users Restricted Rights - Use, duplication \n"
		 								 + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	/**
	 * Relationship names. These lookups can return a different record from the one they are called
	 * on.
	 */
	static final String DEFAULT_LIFECYCLE = "PMCFGLC2DEFLT";
	static final String DEFAULT_LC_STATE = "PMCFGLC2DFLTSTAT";
	
	public PmCfgLifecycleStateSetRemote getLifecycleStates()
			throws MXException,
				   RemoteException;
	
	/**
	 * The value of the PMCFGLCID attribute. Duplication uses it to relink the copied states.
	 */
	public long getID()
			throws MXException,
			       RemoteException;
	
	/**
	 * @return The name of the lifecycle.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public String getLCName() throws MXException, RemoteException;
	
	/**
	 * @return The description of the lifecycle.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public String getDescription() throws MXException, RemoteException;
	
	/**
	 * @return Whether this lifecycle is the default lifecycle.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public boolean isDefault() throws MXException, RemoteException;
	
	/**
	 * Sets the name of this lifecycle.
	 * @param name The lifecycle's name.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void setLCName(String name) throws MXException, RemoteException;

	/**
	 * Sets the description of this lifecycle.
	 * @param desc The lifecycle's description.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void setDescription(String desc)
			throws MXException,
			       RemoteException;

	/**
	 * Sets this lifecycle to be the default lifecycle (or unset it).
	 * 
	 * @param deflt The value for whether this lifecycle should be the
	 * default lifecycle.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void setDefault(boolean deflt) 
			throws MXException,
			       RemoteException;

	/**
	 * Retrieves the default lifecycle.
	 * 
	 * @return The default lifecycle, null if one has not been designated.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PmCfgLifecycleRemote getDefaultLifecycle()
			throws MXException,
			       RemoteException;
	
	/**
	 * Retrieve the default lifecycle state.
	 * 
	 * @return The default lifecycle state, null if one has not been
	 * designated.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PmCfgLifecycleStateRemote getDefaultLifecycleState()
			throws MXException,
			       RemoteException;

	/**
	 * @return Set of assignments for which this lifecycle is applied
	 * to the stored CI records.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public PmCfgLifecycleAssignmentSetRemote getLifecycleAssignments()
			throws MXException,
			       RemoteException;

	/**
	 * Returns a list of the names of all of the states in this lifecycle.
	 * @return A list of all of the lifecycle state names.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public Collection<String> getLifecycleStateNames()
			throws MXException,
			       RemoteException;
}
