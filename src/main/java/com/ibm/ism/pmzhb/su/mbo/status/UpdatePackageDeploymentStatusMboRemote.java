package com.ibm.ism.pmzhb.su.mbo.status;

import psdi.mbo.MboRemote;

/**
 * Remote interface of the update package deployment status mbo
 */
public interface UpdatePackageDeploymentStatusMboRemote extends MboRemote {

	/** Copyright Line */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n"
			+ "5724-W78\n"
			+ "(C) Copyright Sample Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
}
