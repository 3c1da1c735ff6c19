/*
 * Remote type for an update package item. It declares no methods beyond MboRemote.
 */
package com.ibm.ism.pmzhb.su.mbo;

import psdi.mbo.MboRemote;

/**
 * Remote interface for UpdatePackageItemMbo.
 *
 */
public interface UpdatePackageItemMboRemote extends MboRemote  {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
}
