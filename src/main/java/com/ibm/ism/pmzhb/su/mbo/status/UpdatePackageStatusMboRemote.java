package com.ibm.ism.pmzhb.su.mbo.status;

import psdi.mbo.MboRemote;

/**
 * UpdatePackageStatusMboRemote describes the remote methods and attributes for
 * UpdatePackageStatusMbo objects. Only remote-specific methods should go here.
 */
public interface UpdatePackageStatusMboRemote extends MboRemote {
	final static String IBM_COPYRIGHT =

	"Licensed Materials - Property of IBM\n" + "5724-W78\n" + 
	"(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n" + 
	"US Government Users Restricted Rights - Use, duplication or\n " + 
	"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
}
