package com.ibm.ism.pmrel.app.dsl;

import psdi.mbo.MboSetRemote;

/**
 * Remote type of PmRelDslCiRlnMboSet.
 */
public interface PmRelDslCiRlnMboSetRemote extends MboSetRemote 
{
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

}
