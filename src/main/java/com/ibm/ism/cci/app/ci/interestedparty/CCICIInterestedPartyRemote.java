/*
 * Remote interface for CCICIInterestedParty that adds no methods; it only holds relationship-name
 * constants and a notice string for callers to reference.
 */
package com.ibm.ism.cci.app.ci.interestedparty;

import psdi.mbo.MboRemote;

public interface CCICIInterestedPartyRemote extends MboRemote
{
	
	/**
	 * Interface fields are implicitly final, so these names cannot be reassigned even without the
	 * keyword.
	 */
	public static String	REL_INTERESTEDPARTYPERSON		= "CCICIINTERESTEDPARTYPERSON";
	public static String	REL_INTERESTEDPARTYPERSONGROUP	= "CCICIINTERESTEDPARTYPERSONGROUP";
	
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"+
		"5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\n"+
		"All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \n"+
		"or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";


}
