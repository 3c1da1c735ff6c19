/*
 * Remote interface for the service definition status mbo set, adding no methods to those of
 * MboSetRemote.
 */
package com.ibm.ism.pmzhb.sc.status;

import psdi.mbo.MboSetRemote;

/**
 * 
 * Interface for the ServiceDefinitionStatusMboSet.
 * 
 * 
 */
public interface ServiceDefinitionStatusMboSetRemote extends MboSetRemote {

	/**
	 * Being an interface field, this constant is implicitly public, static and final for every
	 * implementing set.
	 */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
}
