/*
 * Remote set type implemented by PmRelSwDistCIRelMboSet, extending MboSetRemote with only a string
 * constant.
 */
package com.ibm.ism.pmrel.app.swdist;

import psdi.mbo.MboSetRemote;

public interface PmRelSwDistCIRelMboSetRemote extends MboSetRemote {
	public static final String IBM_COPYRIGHT =
		  "\n\nLicensed Materials - Property of Example Vendor"
	    + "\n" + "5725-E24"
	    + "\n" + "(C)Copyright Example Vendor 2007, 2012."
		+ "\nAll Rights Reserved."
		+ "\nUS Government Users Restricted Rights - Use, duplication "
		+ "\nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor."
		+ "\n\n";
}
