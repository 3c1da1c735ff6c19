/*
 * Declares the remote interface of a topology node operation. It adds no methods beyond MboRemote
 * and carries only a constant.
 */
package com.ibm.ism.pmzhb.was.mbo.topology;

import psdi.mbo.MboRemote;

/**
 * Remote interface for TopologyNodeOperationMbo.
 */
public interface TopologyNodeOperationMboRemote extends MboRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n5724-W78\n(C) Copyright Sample Vendor 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
}
