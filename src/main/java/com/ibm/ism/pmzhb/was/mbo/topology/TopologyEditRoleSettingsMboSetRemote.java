/*
 * Remote interface for the edit role settings set; it adds nothing beyond the standard set
 * operations.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import psdi.mbo.MboSetRemote;

public interface TopologyEditRoleSettingsMboSetRemote extends MboSetRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor";

}
