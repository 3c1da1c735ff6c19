package com.ibm.ism.cir.app.cireservation;

import psdi.mbo.MboRemote;

/**
 * Remote interface for the reservation status record; it declares no members beyond MboRemote.
 */
public interface CIResStatusRemote extends MboRemote {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n"
		+ "5724-W78\n"
		+ "(C) Copyright IBM Corp. 2010\n"
		+ "All Rights Reserved\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
}
