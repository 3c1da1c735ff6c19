package com.ibm.ism.pmzhb.sc.dialogs.mapexpr;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.sc.fc.ParameterUsage;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.webclient.system.runtime.WebClientRuntime;

/**
 * This class implements some common functionality for dialogs that allow to select a mapping expression.
 * Dialogs extending this class are derived from the dialogs allowing to map the parameter targetops
 * and are called from the options or gui menu.
 *
 */
public class BaseExpressionBuilder extends DataBean {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n5724-W78\n" +
	    "(C) Copyright IBM Corp. 2010\nAll Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static final Class CLASS = BaseExpressionBuilder.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Closes the dialog.
	 *
	 */
	protected void closeDialog() {
		final String METHOD = "closeDialog";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// close the selectvalue dialog
        WebClientRuntime.sendEvent(new WebClientEvent("dialogclose", app.getCurrentPageId(), null, clientSession));

        // cancel the mappingbuilder
        WebClientRuntime.sendEvent(new WebClientEvent("dialogcancel", "mappingbuilder", null, clientSession));
        
    	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");        
	}
	
	
	/**
	 * Sets the selected expression of the chosen custum field as output
	 * for the task.
	 * 
	 * @param mappingExpression
	 * @throws MXException
	 * @throws RemoteException
	 */
	@SuppressWarnings("deprecation")
	protected void setTaskMapping(String mappingExpression) throws MXException,
			RemoteException {
		final String METHOD = "setTaskMapping";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// The "taskmapping" bean's current record is the row being edited; the selected expression
		// overwrites its value, so the caller must have positioned that row first.
		final MboSetRemote taskMappingSet = app.getDataBean("taskmapping").getMboSet();
		final MboRemote taskMapping = taskMappingSet.getMbo();
		// Usage is set to EXPRESSION together with the value so the stored text is read as an
		// expression, not a constant or GUI input.
		taskMapping.setValue(SCMBO.A_PMZHBSMTPM.USAGE.toString(), ParameterUsage.EXPRESSION.toString());
		taskMapping.setValue(SCMBO.A_PMZHBSMTPM.VALUE.toString(), mappingExpression);
		
		// Saving here commits the mapping before the dialogs close, so closing or cancelling
		// afterwards cannot drop it.
		taskMappingSet.save();

		final DataBean taskmappingTable = app.getDataBean("taskmapping");
		// Reset and refresh make the table show the saved row instead of cached data.
		taskmappingTable.reset();
		taskmappingTable.refreshTable();
		
    	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
}
