/*
 * Remote type for a set of reservation records, adding no methods to MboSetRemote;
 * CIReservationSet implements it and getActiveReservationsForCI returns it.
 */
package com.ibm.ism.cir.app.cireservation;

import psdi.mbo.MboSetRemote;

public interface CIReservationSetRemote extends MboSetRemote 
{

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Co\n5724-W78\n"
		+ "(C) Copyright Example Co. 2010\nAll Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n "
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Co.";

}
