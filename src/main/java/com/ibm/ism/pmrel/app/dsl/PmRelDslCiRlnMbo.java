/*
 * Record class for the rows linking a DSL to a CI. A new row takes its DSLNUM from the record that
 * owns its set. An existing row, when initialized, copies description, status and version from
 * related records through the PMRELDSLCI and CIVERSION relationships.
 */
package com.ibm.ism.pmrel.app.dsl;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmRelDslCiRlnMbo extends Mbo implements PmRelDslCiRlnMboRemote, PmRelDslConstants
{
	private static final long serialVersionUID = -2880112995583413022L;
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Class CLASS = PmRelDslCiRlnMbo.class;

	public PmRelDslCiRlnMbo(MboSet ms) throws RemoteException 
	{
		super(ms);
	}
	
	/**
	 * Needs an owning record: DSLNUM is read from getOwner(), so adding a row to a set with no
	 * owner ends in a NullPointerException.
	 */
	public void add() throws RemoteException, MXException
	{
		super.add();

		// parent DSL from relationship
		final MboRemote owner = getOwner();
		
		// set recordkey
		setValue( A_DSLNUM, owner.getString(A_DSLNUM), 11L) ;
	}

    public void init() throws MXException 
    {
    	String METHOD = "init";
    	PmRelLogHelper.debugEntry(CLASS, METHOD, "Enter init...");
    	super.init();
    	
    	try{
			// Only rows already saved are filled from related data; new rows keep what add() set.
			if(! this.isNew())
			{
				// populate CI info from the related CI
				String description = this.getString("PMRELDSLCI.Description");
				PmRelLogHelper.debugNote(CLASS, METHOD, "description="+description);
				// Texts over 100 characters are cut to their first 90. A 120-character description
				// is stored as 90 characters, while one of exactly 100 is kept whole.
				if (description.length()>100)
					description = description.substring(0, 90);
				this.setValue("DESCRIPTION", description, 11L);

				this.setValue("STATUS", this.getString("PMRELDSLCI.status"), 11L);
				this.setValue("Version", this.getString("CIVERSION.ALNVALUE"), 11L);
			}
	
		} catch (RemoteException e){
			e.printStackTrace();
			getMboLogger().fatal(e);
		}
	}

}
