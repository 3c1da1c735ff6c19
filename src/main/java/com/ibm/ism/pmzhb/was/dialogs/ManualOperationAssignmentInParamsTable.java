/*
 * Supplies the rows for a table of input parameters. When the application's main record is a
 * LandscapeWorkorderMboRemote, the default set from DataBean is replaced by PMZHBWTNOPIF rows
 * whose WONUM and SITEID match that work order and whose IS_INPUT is 1. For any other main record,
 * the default set is returned unchanged.
 */
package com.ibm.ism.pmzhb.was.dialogs;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ManualOperationAssignmentInParamsTable  extends DataBean{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Systems Ltd.\n" + 
			"5724-W78\n" + 
			"(C) Copyright Example Systems Ltd. 2010\n" + 
			"All Rights Reserved\n" + 
			"US Government Users Restricted Rights - Use, duplication or\n" + 
			" disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.";
	private static final Class CLASS = ManualOperationAssignmentInParamsTable.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
		final String $METHOD = "getMboSetRemote";
		LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);
		MboSetRemote mboSet = super.getMboSetRemote();
		
		// Only a LandscapeWorkorderMboRemote main record leads to the filtered set. The set is
		// named after the work order number: for WONUM 1001 it is PMZHBWTNOPIF plus "_in_1001".
		// This keeps it apart from the set the output-parameter table builds with "_out_" for the
		// same order.
		if (app.getAppBean().getMbo() instanceof LandscapeWorkorderMboRemote) {
			LandscapeWorkorderMboRemote wo = (LandscapeWorkorderMboRemote) app.getAppBean().getMbo();
			String wonum = wo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
			String siteid = wo.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString());
			// quotes in the values are doubled so they stay inside the SQL string literals
			mboSet = wo.getMboSet(WASMBO.PMZHBWTNOPIF.PMZHBWTNOPIF + "_in_" + wonum,
					WASMBO.PMZHBWTNOPIF.PMZHBWTNOPIF.toString(),WASMBO.A_PMZHBWTNOPIF.WONUM+ " = '"+wonum.replace("'", "''") +"' and " + 
								WASMBO.A_PMZHBWTNOPIF.SITEID +" = '" + siteid.replace("'", "''") + "' and " + 
								WASMBO.A_PMZHBWTNOPIF.IS_INPUT  + " = 1") ;
		}
		
		LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
		return mboSet;
	}

}
