package com.ibm.ism.pmrdp.app.wca;

import psdi.mbo.MboSetRemote;

/**
 * Remote interface of the parameter set; it adds nothing beyond MboSetRemote.
 */
public interface VarServReqParamMboSetRemote extends MboSetRemote {

	final static String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

}
