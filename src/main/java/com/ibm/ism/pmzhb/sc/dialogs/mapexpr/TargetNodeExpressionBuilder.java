/*
 * When the user picks a row in this dialog's table, selectrecord reads that row's assetattrid and
 * builds a target-node mapping expression from it. It passes the expression to the inherited
 * setTaskMapping, which saves it as an expression-usage value on the current task mapping, and
 * then calls closeDialog. The mapping is therefore saved before any dialog-close events are sent.
 */
package com.ibm.ism.pmzhb.sc.dialogs.mapexpr;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * This class implements the dialog for building a mapping expression for parameters
 * targeted to the topology node that specifies that task.
 */
public class TargetNodeExpressionBuilder extends BaseExpressionBuilder implements MboConstants {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n5724-W78\n" +
	    "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static final Class CLASS = TargetNodeExpressionBuilder.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	public int selectrecord() throws MXException {
		final String METHOD = "selectrecord";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		try {
			//  build the mapping expression
			final int currentRow = this.currentRow;
			final MboRemote selectedRow = this.getMbo(currentRow);
			final String customFieldname = selectedRow.getString("assetattrid");
			// For example, an assetattrid of PORT gives the expression <TARGET>.PORT.
			final String mappingExpression = "<TARGET>." + customFieldname;
			
			this.setTaskMapping(mappingExpression);

	        this.closeDialog();
		} catch (RemoteException e) {
			// Remote failures from the row read or the save are wrapped so that the method
			// declares only MXException; in that case the dialog stays open and the exit log is
			// skipped.
			throw new MXSystemException("system", "remoteexception", e);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return 1;
	}

}
