package com.ibm.ism.pmzhb.was.mbo.topology;

import psdi.mbo.MboRemote;

/**
 * Remote interface for monitoring agent assignment mbos; it adds no methods beyond MboRemote.
 */
public interface MonitoringAgentAssignmentMboRemote extends MboRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Ltd.\n5724-W78\n(C) Copyright Example Ltd. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Ltd.";

}
