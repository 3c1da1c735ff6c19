/*
 * Remote contract for a good-practices type, adding copyGoodPracticeType to the framework and
 * duplicable record interfaces. GoodPracticesTypeMbo implements it and chooses between the two
 * target sets from its own management flag.
 */
package com.ibm.ism.pmzhb.pd.mbo;

import com.ibm.ism.pmzhb.was.mbo.DuplicableMboRemote;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface GoodPracticesTypeMboRemote extends MboRemote,
DuplicableMboRemote {

	static final String IBM_COPYRIGHT = //
	"Licensed Materials - Property of Examplesoft" + "\n" + //
			"5724-W78" + "\n" + //
			"(C) Copyright Examplesoft 2010" + "\n" + //
			"All Rights Reserved" + "\n" + //
			"US Government Users Restricted Rights - Use, duplication or" + "\n" + //
			" disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";//
	
	/**
	 * isExactCopy chooses whether the copy keeps the source's COPYOF value or points COPYOF at the
	 * source's own id.
	 */
	public abstract GoodPracticesTypeMboRemote copyGoodPracticeType(
			ScenarioTypeMboRemote newScenario, 
			MboSetRemote targetAnalysisGoodPracicesTypeSet, 
			MboSetRemote targetManagementGoodPracicesTypeSet,
			int topologyNodeID,
			boolean isExactCopy
			) throws MXException, RemoteException;
}
