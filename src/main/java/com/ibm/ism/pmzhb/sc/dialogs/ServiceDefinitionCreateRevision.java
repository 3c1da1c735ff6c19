/*
 * Creates a new revision of the service definition that is the parent bean's current record, then
 * saves through the application's main data bean. Before that, it checks that the definition's
 * internal status is APPROVED and that it is flagged as the top revision. If either check fails,
 * it shows a message box and changes nothing. A parent record of any other type is passed over
 * without a message, and execute returns 1 on every path.
 */
package com.ibm.ism.pmzhb.sc.dialogs;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class ServiceDefinitionCreateRevision extends DataBean implements MboConstants {
	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = ServiceDefinitionCreateRevision.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	public int execute() throws MXException, RemoteException {
		final String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		MboRemote current = getParent().getMbo();
		
		if(current instanceof ServiceDefinitionMboRemote){
		
			LogHelper.debugNote(LOGGER, CLASS, METHOD, 
					"ServiceDefinitionId:" + current.getUniqueIDValue());	
			
			ServiceDefinitionMboRemote serviceDefintion = 
				(ServiceDefinitionMboRemote) current;
			
			String status = serviceDefintion.getInternalStatus();
			
			// The status comparison ignores case, so APPROVED in any letter case passes this
			// check.
			if (status.equalsIgnoreCase("APPROVED") == false) {
				clientSession.showMessageBox("ctjzh", "CTJZH0010E_DEF_APPROVED", null);
				LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
				return 1;
			}
			
			boolean isTopRevision = serviceDefintion.getBoolean(SCMBO.A_PMZHBSSVCD.ISTOPREVISION.toString());			
			if(isTopRevision == false){
				clientSession.showMessageBox("ctjzh","CTJZH0011E_SERVICE_DEFINITION_MUST_BE_TOP_REVISION", null);
				LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
				return 1;
			}	
			
			serviceDefintion.createRevision();
						
			// Saving here writes the changes made by createRevision; skipping the save would leave
			// them pending in the open set.
			app.getDataBean().save();
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		return 1;
	}	
	
}
