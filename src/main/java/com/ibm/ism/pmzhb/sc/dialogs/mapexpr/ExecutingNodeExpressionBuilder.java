package com.ibm.ism.pmzhb.sc.dialogs.mapexpr;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * This class implements the dialog for building a mapping expression for parameters
 * targeted to topology nodes that are the currently treated node (through replication)
 * or ascendants thereof.
 */
public class ExecutingNodeExpressionBuilder extends BaseExpressionBuilder implements MboConstants {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n5724-W78\n" +
	    "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static final Class CLASS = ExecutingNodeExpressionBuilder.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Builds an expression that points at the selected attribute on the executing node, stores it
	 * as the task mapping and closes both dialogs. Always returns 1.
	 */
	public int selectrecord() throws MXException {
		final String METHOD = "selectrecord";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		try {
			//  build the mapping expression
			final int currentRow = this.currentRow;
			final MboRemote selectedRow = this.getMbo(currentRow);
			final String customFieldname = selectedRow.getString("assetattrid");
			// The "<>." prefix marks the executing node. For example, attribute "PORT" gives
			// "<>.PORT".
			final String mappingExpression = "<>." + customFieldname;
			
			this.setTaskMapping(mappingExpression);

	        this.closeDialog();
		} catch (RemoteException e) {
			// Remote failures are wrapped so callers see only MXException.
			throw new MXSystemException("system", "remoteexception", e);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return 1;
	}

}
