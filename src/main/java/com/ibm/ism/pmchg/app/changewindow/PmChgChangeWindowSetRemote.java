/*
 * Remote set interface for change window records. It adds no methods to MboSetRemote and holds
 * only a licensing notice constant.
 */
package com.ibm.ism.pmchg.app.changewindow;

import psdi.mbo.MboSetRemote;

public interface PmChgChangeWindowSetRemote extends MboSetRemote
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of ExampleCo\n5725-E24\n(C)Copyright ExampleCo 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with ExampleCo.\n\n";

}
