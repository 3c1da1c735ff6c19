/*
 * Remote interface for the service definition status mbo, declaring no methods beyond those of
 * MboRemote.
 */
package com.ibm.ism.pmzhb.sc.status;

import psdi.mbo.MboRemote;

/**
 * Interface for the ServiceDefinitionStatusMbo.
 * 
 * 
 */
public interface ServiceDefinitionStatusMboRemote extends MboRemote {

	/**
	 * Interface fields are implicitly public, static and final, so implementers inherit this
	 * constant.
	 */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

}
