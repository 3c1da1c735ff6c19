/*
 * Field class for a CI number on a DSL record. Its constructor takes the lookup list criteria from
 * the relationship name of the record's PMRELSWIMGSRCH set. Its validate turns any application
 * error from the inherited CI check into the pmreldsl invaliddslci message, carrying the field
 * title and the entered value.
 */
package com.ibm.ism.pmrel.app.dsl;

import java.rmi.RemoteException;

import psdi.app.ci.FldCINum;
import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.BidiUtils;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class PmRelDslFldCINum extends FldCINum implements PmRelDslConstants
{

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	/**
	 * Holds the relationship name read in the constructor; it is kept even when the record is a
	 * zombie and no criteria are applied.
	 */
	String listcriteria = null;
	
	public PmRelDslFldCINum(MboValue mbv) throws MXException, RemoteException
	{
		// Delegates with a null criteria name, which the two-argument constructor never reads.
		this(mbv, null);
	}
	
	public PmRelDslFldCINum(MboValue mbv, String criteriaName) throws MXException, RemoteException
	{
		super( mbv);
		

		final Mbo mbo = getMboValue().getMbo();
		
		// Fetching this set only to read its relationship name makes the list criteria follow
		// however PMRELSWIMGSRCH is defined.
		final MboSetRemote swimgsrch = mbo.getMboSet(R_SWIMGSRCHRLN);
		
		listcriteria = swimgsrch.getRelationship();

		
		// Criteria are applied only to live records; a zombie record skips the call.
		if(!mbo.isZombie())
			setListCriteria(listcriteria) ;	
	}

	@Override
	public void validate() throws MXException, RemoteException
	{
		try{
			super.validate();
		} catch (MXApplicationException mxe){
			// Catches only MXApplicationException; other MXException and RemoteException failures
			// from the inherited check pass through unchanged.
			final String ciTitle = getMboValue().getColumnTitle();
			
			final String cinum = getMboValue().getString();
			final String[] params = { ciTitle, cinum };
			
			// With bidirectional text on, index 0 (the title) and index 1 (the CI number) are
			// wrapped for the user's language so that mixed-direction text prints in order.
			if ( BidiUtils.isBidiEnabled() )
			{
				final Mbo mbo = getMboValue().getMbo();
				
				// wrap the message parameters for bidirectional display
				params[ 0 ] = BidiUtils.buildAndPush( mbo.getName(), "cititle", params[ 0 ], mbo.getUserInfo().getLangCode() );
				params[ 1 ] = BidiUtils.buildAndPush( mbo.getName(), "cinum", params[ 1 ], mbo.getUserInfo().getLangCode() );
			}
			
			throw new MXApplicationException( "pmreldsl", "invaliddslci", params);			
		}
	}

}
