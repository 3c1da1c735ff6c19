package com.ibm.ism.pmrdp.app.wca;

import psdi.mbo.MboRemote;

/**
 * Remote interface for VarServReqParamMbo; it adds nothing beyond MboRemote.
 */
public interface VarServReqParamMboRemote extends MboRemote {

	final static String IBM_COPYRIGHT =
		"Licensed Materials - Property of IBM\n5724-W78\n"
			+ "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

}
