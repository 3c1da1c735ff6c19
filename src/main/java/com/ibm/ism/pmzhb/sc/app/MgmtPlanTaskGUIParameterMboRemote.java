/*
 * Remote interface for the task GUI parameter object. It declares no methods beyond MboRemote.
 */
package com.ibm.ism.pmzhb.sc.app;

import psdi.mbo.MboRemote;

public interface MgmtPlanTaskGUIParameterMboRemote extends MboRemote {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of Examplesoft\n5724-W78\n" +
		"(C) Copyright Examplesoft Corp. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.";
}
