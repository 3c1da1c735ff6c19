package com.ibm.ism.pmzhb.pd.mbo;

import psdi.mbo.MboRemote;

/**
 * Remote interface for agent type domain records. It adds no methods to MboRemote.
 */
public interface AgentTypeDomainMboRemote extends MboRemote{

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	
}
