/*
 * Supplies the single PMZHBWTN node row shown in a dialog. When the main record is a
 * LandscapeWorkorderMboRemote, the node id is read from its input container under
 * "$$TARGET_NODE_ID" and used as the key of the set. Otherwise the default set from DataBean is
 * returned.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ManualOperationAssignmentTargetNodeBean extends DataBean {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Systems Ltd.\n" + 
			"5724-W78\n" + 
			"(C) Copyright Example Systems Ltd. 2010\n" + 
			"All Rights Reserved\n" + 
			"US Government Users Restricted Rights - Use, duplication or\n" + 
			" disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.";
	private static final Class CLASS = ManualOperationAssignmentTargetNodeBean.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		final String $METHOD = "getMboSetRemote";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
		MboSetRemote mboSet = super.getMboSetRemote();
		
		if (app.getAppBean().getMbo() instanceof LandscapeWorkorderMboRemote) {
			LandscapeWorkorderMboRemote wo = (LandscapeWorkorderMboRemote) app.getAppBean().getMbo();
			// The id is trimmed and parsed as a long before it goes into the where clause, so "
			// 57" gives PMZHBWTNID = 57. A non-numeric value throws NumberFormatException, while
			// the set name keeps the untrimmed text.
			String nodeId = wo.getInputContainer().getValue("$$TARGET_NODE_ID");
			
			mboSet = wo.getMboSet(WASMBO.PMZHBWTN.PMZHBWTN + nodeId,
					WASMBO.PMZHBWTN.PMZHBWTN.toString(),WASMBO.A_PMZHBWTN.PMZHBWTNID + " = " + Long.parseLong(nodeId.trim())) ;
			
		}
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
		return mboSet;
	}
}
