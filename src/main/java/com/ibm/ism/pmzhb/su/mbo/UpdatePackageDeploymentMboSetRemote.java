/*
 * Remote type for the deployment record set. It adds nothing to MboSetRemote but lets callers name
 * the set's own type.
 */
package com.ibm.ism.pmzhb.su.mbo;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface for UpdatePackageDeploymentMboSet.
 * 
 */
public interface UpdatePackageDeploymentMboSetRemote extends MboSetRemote {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
}
