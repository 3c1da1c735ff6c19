/*
 * Remote interface for customization item records; it adds no methods beyond the standard record
 * operations.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import psdi.mbo.MboRemote;

public interface TopologyCustomizationItemMboRemote extends MboRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor";

}
