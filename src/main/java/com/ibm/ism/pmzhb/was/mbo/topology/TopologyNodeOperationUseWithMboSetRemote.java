/*
 * Remote interface of the "use with" record set. It declares no methods beyond MboSetRemote and
 * carries only a constant.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface for TopologyNodeOperationUseWithMboSet.
 */
public interface TopologyNodeOperationUseWithMboSetRemote extends MboSetRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5724-W78\n(C) Copyright Sample Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
}
