package com.ibm.ism.pmzhb.sc.dialogs;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

/**
 * Table bean whose instantiateService action checks the service definition rules before a new
 * service instance is created from it.
 */
public class ServiceInstanceTableDataBean extends DataBean implements MboConstants {

	static final String IBM_COPYRIGHT = 
	"Licensed Materials - Property of IBM\n" +
	"5724-W78\n" +
	"(C) Copyright IBM Corp. 2010\n" +
	"All Rights Reserved\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = ServiceInstanceTableDataBean.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Instantiates the service instance, respectively it checks the service definition rules and returns an 
	 * appropriate status to tell the UI what to show:
	 * 
	 * RETURN 2 - go to the detail tab
	 * 
	 * @return 2, telling the view and controller code what to do next
	 * @throws MXException
	 * @throws RemoteException
	 */
	public int instantiateService() throws MXException, RemoteException {
		
		final String METHOD = "instantiateService";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");
		
		// first: check for the specific definition rules defined:
		ServiceDefinitionMboRemote serviceDefinition = 
			(ServiceDefinitionMboRemote) app.getDataBean().getMbo();
		
		// A service definition flagged accordingly may only be instantiated via a service request.
		int triggeredBySR = 
			serviceDefinition.getInt(SCMBO.A_PMZHBSSVCD.ONLY_TRIGGERED_BY_SR.toString());
		// Any non-zero flag counts as set; such a definition can only be instantiated through a
		// service request.
		if (triggeredBySR != 0) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, 
					"Instantiation of Service Instance can only be triggered by SR");
			
			throw new PmZhbApplicationException("ctjzh", "CTJZH0066E_INST_ONLY_BY_SR");		

		}
		
		// the second check is to test if the service definition was approved in the first place
		String status = serviceDefinition.getInternalStatus();
		// The comparison ignores case, so an internal status in any casing passes only when it
		// spells APPROVED.
		if (status.equalsIgnoreCase("APPROVED") == false) {
			String sdnum = 
				serviceDefinition.getString(SCMBO.A_PMZHBSSVCD.SDNUM.toString());
			long revision = 
				serviceDefinition.getLong(SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString());
			LogHelper.errorNote(LOGGER, CLASS, METHOD, 
					"Service Definition (SDNUM " + sdnum + 
					", DEFINITIONREVISION " + revision + ") is not approved.");
			
			// SDNUM and revision are passed as message parameters so the user can see which
			// definition revision is blocked.
			throw new PmZhbApplicationException("ctjzh", 
					"CTJZH0028E_SD_NOT_APPROVED",
					new Object[]{sdnum, revision});
		}
		
		// signal to UI that we want new Layout:
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		// 2 tells the UI to switch to the detail tab; the checks above throw instead of returning
		// a different value.
		return 2;
	}
	
	
}
