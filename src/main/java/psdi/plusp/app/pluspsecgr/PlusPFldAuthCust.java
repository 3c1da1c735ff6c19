package psdi.plusp.app.pluspsecgr;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The Field Adapter to change authorising customer method
 * allows recalculation of thick restrictions similar to 
 * invoking and removing condition from maxgroup...
 * 
 */
public class PlusPFldAuthCust extends MboValueAdapter 
{
	/**
	 * Constructor which blindly sets the owner's MboValue.
	 * @param owner	The owner MboValue.
	 */
	public PlusPFldAuthCust(MboValue owner) 
	{
		super(owner);
	}
	
	/**
	 * Overrides the MboValueAdapter's initValue() to set flag 512 on the value.
	 */
	public void initValue() throws MXException, RemoteException
	{
		super.initValue();		
		// Flag 512 is set on the value each time it is loaded.
		getMboValue().setFlag(512L, true);
	}

	/**
	 * <p>
	 * The Validate.
	 *      validates to ensure there is, 
	 *      at least, one custom object created, before allowing to authorise conditions.
	 * </p>
	 * 
	 * @throws MXException, RemoteException
	 */
	public void validate() throws MXException, RemoteException 
	{
		// The base checks run before the customer object check.
		super.validate();
		
		final String attribName = getMboValue().getAttributeName();
		final PlusPMaxGroup maxGroupRemote = (PlusPMaxGroup) getMboValue().getMbo();

		MboSet customObjMboSet = (MboSet) maxGroupRemote.getThisMboSet();
		final MboSetRemote sharedCustObjSet = customObjMboSet.getSharedMboSet("pluspcustobject", "");

		// Turning an option on with no customer objects fails, except for DM groups.
		if (sharedCustObjSet.isEmpty() && maxGroupRemote.getBoolean(attribName) && !maxGroupRemote.isForDM())
			// raise error only if app is not DM
				throw new MXApplicationException("pluspsecgrp", "pluspnoconditionscreated");
	}
	
	/**
	 * <p>
	 * The Action.
	 * The interpretation of the current authorisation is needed...
	 * exclusivity is now assumed by the button user interface...
	 * This allows to change the actual restrictions after value change, and add the new values afterwards.
	 * </p>
	 * 
	 * @throws MXException, RemoteException
	 */
	public void action() throws MXException, RemoteException 
	{
		super.action();		
		
		// Only one of these options may be on at a time; action turns the others off.
		final String[] authStrings 
			= new String[] {"PLUSPAUTHGRPLST",
								 "PLUSPAUTHPERSLST",
								 "PLUSPAUTHCUSTVND",
								 "PLUSPAUTHNONCUST",
								 "PLUSPAUTHALLCUST"};

		final String attribName = getMboValue().getAttributeName();
		final PlusPMaxGroup maxgroupRemote = (PlusPMaxGroup) getMboValue().getMbo();

		/**
		 * Prompted if there are manually created restrictions.
		 */
		boolean suppressPrompt = true;
		final MboSetRemote mboSetRemote = maxgroupRemote.getMboSet("SECURITYRESTRICT");
		final MboSetEnumeration mboSetEnumeration = new MboSetEnumeration(mboSetRemote);
		while (mboSetEnumeration.hasMoreElements())
		{
			final MboRemote mboRemote = mboSetEnumeration.nextMbo();
			if (!mboRemote.getBoolean("pluspcustrestr") && !mboRemote.toBeDeleted())
			{
				suppressPrompt = false;
				break;
			}
		}
		
		
		// With no manual restrictions, or after the user says yes, the other options are turned
		// off and the restrictions rebuilt.
		if (suppressPrompt || maxgroupRemote.promptRemoveRestrictionsEnteredManually(maxgroupRemote))
		{
			for (int a=0; a < authStrings.length; a++)
			{
				if (!authStrings[a].equalsIgnoreCase(attribName))
					maxgroupRemote.setValue(authStrings[a], false, 11L);
			}			
			maxgroupRemote.resetSecGroupCustRestrictions(((MboSet)maxgroupRemote.getThisMboSet()).getSharedMboSet("pluspcustobject", ""));
		}
		else
			maxgroupRemote.setValue(attribName, false, 11L);
	}
}
