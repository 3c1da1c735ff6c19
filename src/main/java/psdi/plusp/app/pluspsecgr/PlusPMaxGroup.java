package psdi.plusp.app.pluspsecgr;

import java.rmi.RemoteException;

import psdi.app.signature.MaxGroup;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;

public class PlusPMaxGroup extends MaxGroup implements PlusPMaxGroupRemote 
{
	public PlusPMaxGroup(MboSet ms) throws MXException, RemoteException
	{
		super(ms);
	}
		
	/**
	 * Adds a new group.
	 */
	public void add() throws MXException, RemoteException {
	    super.add();
	}
	
	// Copies the customer authorisations to the duplicate, without group name
	public MboRemote duplicate() throws MXException, RemoteException
	{
		
		// Customer authorisations are copied after the base duplicate so they attach to the new
		// group.
		MboRemote dupRemote = super.duplicate();
		
		final MboSetRemote customerAutorisations = getMboSet("PLUSPCUSTAUTH");
		MboSetRemote dupCustomerAutorisations = dupRemote.getMboSet("PLUSPCUSTAUTH");
		customerAutorisations.copy(dupCustomerAutorisations);
		final MboSetEnumeration mboSetEnumeration = new MboSetEnumeration(dupCustomerAutorisations);
		while (mboSetEnumeration.hasMoreElements())
		{
			final MboRemote custObjRemote = mboSetEnumeration.nextMbo();
			// The copied rows have no group name until the new group gets one.
			custObjRemote.setValueNull("GROUPNAME", 11L);
		}
		
		// Mark the duplicate so that its save does not re-set the authorisation option
		((PlusPMaxGroup)dupRemote).bypassSaveMaxGroup = true;
		
		return dupRemote;
	}
	
	// Rebuilds the customer restrictions of this group
	public void resetSecGroupCustRestrictions(psdi.mbo.MboSetRemote realPlusPCustObj) throws RemoteException, MXException
	{
		final String attribRestStr = "GROUPOBJ_SECRESTRICT";
		
		final MboSetRemote restSet = getMboSet(attribRestStr, "SECURITYRESTRICT", "groupname = :groupname");
		final String restrictOption;
		
		// Every current restriction is deleted first; NOACCESSCHECK is passed to the delete.
		restSet.deleteAll(MboConstants.NOACCESSCHECK);
		
		// The first option that is on decides the filter, in this order of precedence; with none
		// on, only conditions whose option is empty are used.
		if (getBoolean("PluspAuthAllCust"))
			restrictOption = "ALLCUST";
		else if (getBoolean("PluspAuthNonCust"))
			restrictOption = "NONCUST";
		else if (getBoolean("PluspAuthCustVnd"))
			restrictOption = "CUSTVND";
		else if (getBoolean("PluspAuthPersLst"))
			restrictOption = "PERSCUST";
		else if (getBoolean("PluspAuthGrpLst"))
			restrictOption = "GRPCUST";
		else
			restrictOption = "";
		
		// Add a restriction for each condition matching the selected option
		final MboSetEnumeration condEnum =  new MboSetEnumeration(realPlusPCustObj);;
		while(condEnum.hasMoreElements())
		{
			final MboRemote custObj = condEnum.nextMbo();
			
			// Process rules to add to security restriction
			final MboSetRemote condSet = custObj.getMboSet("CONDITION");
			final MboSetEnumeration conditionEnumeration = new MboSetEnumeration(condSet);
			while (conditionEnumeration.hasMoreElements())
			{
				final MboRemote condition = conditionEnumeration.nextMbo();
				// The condition's option is turned into its internal value before comparison, so
				// translated values also match.
				if (restrictOption.equalsIgnoreCase(getTranslator().toInternalString("PLUSPRESTRICTOPT", condition.getString("plusprestroption"), condition)))
				{
					final MboRemote restriction = restSet.addAtEnd();
					restriction.setValue("GROUPNAME", getString("groupname"), 11L);
					restriction.setValueNull("APP", 11L);
					restriction.setValue("OBJECTNAME", condition.getString("pluspcustobject"), 11L);
					restriction.setValueNull("ATTRIBUTENAME", 11L);
					restriction.setValue("REEVALUATE", true, 11L);
					restriction.setValue("RESTRICTION", condition.getString("plusprestrtype"), 11L);
					restriction.setValue("CONDITIONNUM", condition.getString("CONDITIONNUM"), 11L);
					restriction.setValue("TYPE", getTranslator().toExternalDefaultValue("RESTRICTTYPE", "ROW", restriction), 11L);
					// PLUSPCUSTRESTR marks these rows as generated, so action() does not treat
					// them as manual ones.
					restriction.setValue("PLUSPCUSTRESTR", true, 11L);
					// Customer generated restrictions are locked against editing
					restriction.setFieldFlag(new String[] { "GROUPNAME", "OBJECTNAME",  "APP", "TYPE", "CONDITIONNUM", "ATTRIBUTENAME", "REEVALUATE", "RESTRICTION", "PLUSPCUSTRESTR" },
																										 MboConstants.READONLY, true);
				}
			}
		}
	}
	
	/**
	 * <p>
	 * The prompt to remove manual restrictions.
	 * </p>
	 * 
	 * @throws MXException, RemoteException
	 */
	public boolean promptRemoveRestrictionsEnteredManually(final MboRemote thisMboRemote) throws RemoteException, MXException
	{
		String message = null;
		
		// A null object, or one based on PlusPCustObject, gets the customer object message.
		if (thisMboRemote != null && !thisMboRemote.isBasedOn("PlusPCustObject"))
			message = "PLUSPMANUALRESTRSECGRP";
		else		
			message = "PLUSPMANUALRESTRCUSTOBJ";
		int reply;
	    if(getUserInfo().isInteractive())
	       	reply = MXApplicationYesNoCancelException.getUserInput(message, MXServer.getMXServer(), getUserInfo());
	    else
	        reply = 16; // answer "no" when not interactive
	    
		// -1 means no answer yet, so an exception asks the user; 8 means yes; 16 and any other
		// reply mean no.
		switch (reply)
		{
			// no answer yet: ask the user
			case -1 : throw new MXApplicationYesNoCancelException(message, "pluspsecgrp", message);
			case 8 : return true;
			case 16 : return false;
			default : return false;
		}
	}
	
	private boolean bypassSaveMaxGroup = false;	
	/**
	 * <p>
	 * The Save of MaxGroup.
	 * </p>
	 * 
	 * @throws MXException, RemoteException
	 */
	protected void save() throws MXException, RemoteException 
	{
		super.save();
		// Runs once for each new group, and not for duplicates, so the option is set again and its
		// action runs again.
		if (isNew() && !bypassSaveMaxGroup)
		{
			// Re-set the selected authorisation option once for a new group
			bypassSaveMaxGroup = true;
			if (this.getBoolean("PluspAuthAllCust"))
				setValue("PluspAuthAllCust", true);
			else if (this.getBoolean("PluspAuthNonCust"))
				setValue("PluspAuthNonCust", true);
			else if (this.getBoolean("PluspAuthCustVnd"))
				setValue("PluspAuthCustVnd", true);
			else if (this.getBoolean("PluspAuthPersLst"))
				setValue("PluspAuthPersLst", true);
			else if (this.getBoolean("PluspAuthGrpLst"))
				setValue("PluspAuthGrpLst", true);			
		}				
	}
}
