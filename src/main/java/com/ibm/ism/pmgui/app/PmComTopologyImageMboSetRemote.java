package com.ibm.ism.pmgui.app;

import psdi.mbo.MboSetRemote;

public interface PmComTopologyImageMboSetRemote extends MboSetRemote
{
	 public final static String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
}
