/*
 * Runs the SDALDAPGROUP action as a long operation and then reloads the log history table. execute
 * always returns 1 and calls executeScriptAction only when runLongOp returns true.
 */
package com.ibm.ism.srmapp.webclient.beans.srm;

import java.rmi.RemoteException;

import psdi.common.action.Action;
import psdi.common.action.ActionSet;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;
import psdi.webclient.system.beans.DataBean;

public class SDAConfigureMsadBean extends AppBean {

	public int execute() throws MXException, RemoteException {

		if (!clientSession.hasLongOpStarted()) {
		}
		if (clientSession.runLongOp(this, "execute"))
		{
			executeScriptAction();
		}
		if (clientSession.hasLongOpCompleted()) {
		}
		return 1;
	}

	public void executeScriptAction() throws MXException, RemoteException
	{
	
				String LDAPCfgFile = "/deployscripts/msad/runMSADConfig.sh";
				Object[] parameters = {LDAPCfgFile};

				// The action runs against the owner of the first record in the parent bean's set,
				// with the script path as its only parameter.
				MboRemote currentMbo = getParent().getMboSet().getMbo(0).getOwner();
				
				ActionSet actionSet = ((ActionSet) currentMbo.getMboSet("$actset","ACTION","action='SDALDAPGROUP'"));
				Action actionMbo = (Action) actionSet.getMbo(0);
				actionMbo.executeAction(currentMbo, parameters);
		        DataBean sdaLogTable = app.getDataBean("sdaloghist_table");
		        // The log table is reloaded only if this application has an sdaloghist_table bean.
		        // The page refresh is queued either way.
		        if(sdaLogTable != null)
		        {
		        	DataBean parentBean = sdaLogTable.getParent();
		        	parentBean.fireStructureChangedEvent(sdaLogTable);
		        	sdaLogTable.reloadTable(); 
		        	sdaLogTable.refreshTable();
		        }
	       	sessionContext.queueRefreshEvent();
			
	}

}
