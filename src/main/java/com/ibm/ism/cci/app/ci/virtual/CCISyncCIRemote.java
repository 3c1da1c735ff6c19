package com.ibm.ism.cci.app.ci.virtual;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

/**
 * Remote view of the sync dialog record.
 */
public interface CCISyncCIRemote extends NonPersistentMboRemote, MboConstants
{
	
	/**
	 * Disable the choices for hierarchy creation and synchronization in the case where no hierarchy exists. Disables the checkboxes for the
	 * following fields: <br>
	 * syncRelatedCIs <br>
	 * createRelatedCIs <br>
	 * createRelationships <br>
	 * copyAttributesForNewCIs <br>
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void disableHierarchyChoices() throws MXException, RemoteException;
	
	/**
	 * Returns a long value with set bits corresponding to the selected options in the Synchronization Dialog.
	 * 
	 * @return A long value with set bits corresponding to the selected options in the Synchronization Dialog.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public long getSynchronizationOptions() throws MXException, RemoteException;
}
