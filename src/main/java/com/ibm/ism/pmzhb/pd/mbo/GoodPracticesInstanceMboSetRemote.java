/*
 * Remote interface for the set of good-practices instance records; it adds only a license notice
 * constant to MboSetRemote.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import psdi.mbo.MboSetRemote;

public interface GoodPracticesInstanceMboSetRemote extends MboSetRemote {

	static final String IBM_COPYRIGHT = //
		"Licensed Materials - Property of Examplesoft" + "\n" + //
		"5724-W78" + "\n" + //
		"(C) Copyright Examplesoft 2010" + "\n" + //
		"All Rights Reserved" + "\n" + //
		"US Government Users Restricted Rights - Use, duplication or" + "\n" + //
		" disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";//
	
}
