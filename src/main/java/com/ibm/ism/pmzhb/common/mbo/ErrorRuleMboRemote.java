/*
 * Remote type for ErrorRuleMbo records; it declares no methods of its own beyond MboRemote.
 */
package com.ibm.ism.pmzhb.common.mbo;

import psdi.mbo.MboRemote;

public interface ErrorRuleMboRemote extends MboRemote {

	/**
	 * Like every interface field, this notice is implicitly public, static and final.
	 */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
}
