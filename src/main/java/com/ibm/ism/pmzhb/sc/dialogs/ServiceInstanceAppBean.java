package com.ibm.ism.pmzhb.sc.dialogs;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceCleanupHelper;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.webclient.system.beans.AppBean;

/**
 * The application bean (AppBean) for the Service Instance application.
 */
public class ServiceInstanceAppBean extends AppBean {

	static final String IBM_COPYRIGHT = 
		"Licensed Materials - Property of IBM\n" +
		"5724-W78\n" +
		"(C) Copyright IBM Corp. 2010\n" +
		"All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = ServiceInstanceAppBean.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Forces the deletion of a service instance after the user has confirmed it.
	 * The deletion is refused while active workorders exist for the service instance.
	 * 
	 * @return 1 means success
	 */
	public int FORCEDEL() throws MXException, RemoteException {

		final String METHOD = "FORCEDEL";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		int result = 1;
		ServiceInstanceMboRemote serviceInstance = 
			(ServiceInstanceMboRemote) app.getAppBean().getMbo();

		// look the service instance up again from the server
		MboSetRemote siSet = MboHelper.getMboSetFromMXServer(
				"PMZHBSSVCI", serviceInstance);
		try {
			siSet.setWhere(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID + " = " + 
					serviceInstance.getUniqueIDValue());
			siSet.reset();
			MboRemote serviceInstance2 = siSet.getMbo(0);

			if (serviceInstance2 != null) {
				MboSetRemote workorderSet = serviceInstance2.getMboSet(SCMBO.R_PMZHBSSVCI.ACTIVE_LWORKORDERS.toString());
				// The count is taken before the set is closed; the checks below use only the saved
				// count.
				int workorderCount = workorderSet.count();
				workorderSet.close();
	
				// if workorders attached, the service instance must not be deleted
				if (workorderSet != null && workorderCount > 0) {
					throw new PmZhbApplicationException("ctjzh", "CTJZH0077E");
				}
			}
		} finally {
			siSet.close();
		}
		
		// perform safety check of really wanting to delete the service instance
		int input = 
			MXApplicationYesNoCancelException.getUserInput(
				"PMZHB_Really_Force_Delete_Service_Instance",
				MXServer.getMXServer(), serviceInstance.getUserInfo());		      

		// if the user answers with 'yes' and everything else ok, we really delete the 
		// service instance.
		switch (input) {
			case -1:
				// no answer yet - ask the user by handing this down to an exception
				throw new MXApplicationYesNoCancelException(
						"PMZHB_Really_Force_Delete_Service_Instance", 
						"ctjzh", "CTJZH0078W");
			// 8 is the value this code treats as 'yes'; any other answer leaves the instance
			// untouched.
			case 8:
				// 'yes': perform the delete
				ServiceInstanceCleanupHelper.performServiceInstanceForceDelete(serviceInstance);
				// The deleted record can no longer be shown in the detail tab, so the user is sent
				// back to the list.
				gotoTab(clientSession, "list");
				break;
			default:
				// nothing happens, we will return to caller
				break;
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
		return result;
	}
}
