/*
 * Specification record attached to a DSL. On add it points itself at the record that owns its set.
 * It copies that owner's PMRELDSLID into refobjectid, the owner's object name into refobjectname,
 * and the owner's DSLNUM.
 */
package com.ibm.ism.pmrel.app.dsl;

import java.rmi.RemoteException;

import psdi.app.assetcatalog.SpecificationMbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmRelDslSpecMbo extends SpecificationMbo implements PmRelDslSpecMboRemote, PmRelDslConstants 
{
	private static final long serialVersionUID = -2880112995583413022L;
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	public PmRelDslSpecMbo(MboSet ms) throws RemoteException, MXException 
	{
		super(ms);
	}
	
	/**
	 * Needs an owning record, as with the link record; the reference fields are set only after the
	 * base add has run.
	 */
	public void add() throws RemoteException, MXException
	{
		super.add();

		// parent PMRELDSLID from relationship
		final MboRemote owner = getOwner();
		
		// set recordkey
		setValue( "refobjectid", owner.getString(PmRelDslConstants.A_DSLID), 11L );
		
		// The owner's object name is used rather than a fixed string, so refobjectname matches
		// whichever object owns this set.
		setValue( "refobjectname", owner.getName(), 11L );
		setValue( PmRelDslConstants.A_DSLNUM, owner.getString(PmRelDslConstants.A_DSLNUM), 11L );

	}


}
