/*
 * Remote view of a change window work period record. It declares nothing beyond MboRemote except a
 * licensing notice constant.
 */
package com.ibm.ism.pmchg.app.changewindow;

import psdi.mbo.MboRemote;

public interface PmChgWPRemote extends MboRemote
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of ExampleCo\n5725-E24\n(C)Copyright ExampleCo 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with ExampleCo.\n\n";
}
