package com.ibm.ism.pmgui.app;

import psdi.app.citype.CdmCiTypeRemote;

/**
 * Remote interface for PmComCdmCiType; it adds no methods.
 */
public interface PmComCdmCiTypeRemote extends CdmCiTypeRemote {
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor Inc. 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";

}
