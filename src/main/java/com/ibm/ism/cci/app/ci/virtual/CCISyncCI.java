/*
 * Non-persistent record holding six synchronization booleans. Field handlers such as
 * CCIFldOverwriteAttributes adjust these booleans as they are edited. appValidate then rejects
 * inconsistent combinations, disableHierarchyChoices clears and locks the four hierarchy options,
 * and getSynchronizationOptions packs the final choices into a bit mask for the caller.
 */
package com.ibm.ism.cci.app.ci.virtual;

import com.ibm.ism.cci.app.actualci.CCICIConstants;
import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class CCISyncCI extends NonPersistentMbo implements CCISyncCIRemote, CCICIConstants
{
	
	
	private static final long	serialVersionUID	= -1025325774294345910L;
	private static final Class	CLASS				= CCISyncCI.class;
	
	public CCISyncCI(MboSet m) throws RemoteException
	{
		super(m);
	}
	
	public void appValidate() throws MXException, RemoteException
	{
		// Base checks run first. The rules below are tested in order, and only the first one that
		// fails is reported.
		super.appValidate();
		// Retrieve the values of the sync option attribute booleans
		boolean copyAttributes = getBoolean("copyattributes");
		boolean overwriteAttributes = getBoolean("overwriteattributes");
		boolean syncRelatedCIs = getBoolean("syncrelatedcis");
		boolean createRelationships = getBoolean("createrelationships");
		boolean createRelatedCIs = getBoolean("createrelatedcis");
		boolean copyAttributesForNewCIs = getBoolean("copyAttributesForNewCIs");
		// Perform the checks on the values
		// No option selected
		if (!copyAttributes && !overwriteAttributes && !createRelationships && !createRelatedCIs)
		{
			// syncrelatedcis and copyAttributesForNewCIs are not part of this test, so selecting
			// only sync-related lands here rather than at the last rule.
			throw new MXApplicationException("ccici", "synccinooptionselected");
		}
		else if (!copyAttributes && overwriteAttributes)
		{
			throw new MXApplicationException("ccici", "cannotoverwritewocopy");
		}
		else if (copyAttributesForNewCIs && !createRelatedCIs)
		{
			// Example: copy true, new-CI copy true and create-related false pass the first two
			// rules and reach this message.
			throw new MXApplicationException("ccici", "cannotcopyattrsfornewciswocreate");
		}
		else if (syncRelatedCIs && !overwriteAttributes && !copyAttributes)
		{
			throw new MXApplicationException("ccici", "cannotsyncrelatedciswooptions");
		}
	}
	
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
	public void disableHierarchyChoices() throws MXException, RemoteException
	{
		// Values are set false before the fields are made read-only, so the setValue calls run
		// while the fields are still editable.
		final String METHOD = "disableHierarchyChoices";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
		// Set choices to false
		setValue("syncRelatedCIs", false, MboConstants.NOVALIDATION_AND_NOACTION);
		setValue("createRelatedCIs", false, MboConstants.NOVALIDATION_AND_NOACTION);
		setValue("createRelationships", false, MboConstants.NOVALIDATION_AND_NOACTION);
		setValue("copyAttributesForNewCIs", false, MboConstants.NOVALIDATION_AND_NOACTION);
		// Disable the choices
		setFieldFlag("syncrelatedCIs", MboConstants.READONLY, true);
		setFieldFlag("createRelatedCIs", MboConstants.READONLY, true);
		setFieldFlag("createRelationships", MboConstants.READONLY, true);
		setFieldFlag("copyAttributesForNewCIs", MboConstants.READONLY, true);
		PmCciLogHelper.debugExit(CLASS, METHOD, "");
		return;
	}
	
	@Override
	public long getSynchronizationOptions() throws MXException, RemoteException
	{
		// One bit per selected option
		long synchronizationOptions = 0L;
		if (getBoolean("copyattributes"))
		{
			// Bits are the powers of two from 1 to 32, in this order: copy, overwrite, sync
			// related, create relationships, create related, copy for new CIs.
			synchronizationOptions |= 1L;
		}
		
		if (getBoolean("overwriteattributes"))
		{
			synchronizationOptions |= 2L;
		}
		
		if (getBoolean("syncRelatedCIs"))
		{
			synchronizationOptions |= 4L;
		}
		
		if (getBoolean("createRelationships"))
		{
			synchronizationOptions |= 8L;
		}
		
		if (getBoolean("createRelatedCIs"))
		{
			synchronizationOptions |= 0x10L;
		}
		
		if (getBoolean("copyAttributesForNewCIs"))
		{
			synchronizationOptions |= 0x20L;
		}

		// Example: copy, overwrite and createRelatedCIs selected give 1 + 2 + 16 = 19; with
		// nothing selected the result is 0.
		return synchronizationOptions;
	}
	
}
