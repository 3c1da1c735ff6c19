/*
 * Withdraws the pattern deployment behind a declined request. It reads the service instance id
 * held in the SR's SRSPECCLASS rows, and a service instance set is opened and narrowed to that one
 * id. The TSAM API service then deletes the instance's reservation and then the draft instance
 * itself, and the set is saved.
 */
package com.ibm.ism.pmrdp.action.wca;

import com.ibm.ism.pmrdp.bc.action.PMRDPActionUtilities;
import com.ibm.ism.pmzhb.api.mbo.TsamApiServiceRemote;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PMRDPDeclineWcaRequestAction implements ActionCustomClass, MboConstants {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n" + "(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users " + "Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP " + "Schedule Contract with Example Vendor.";

	private static final Class CLASS = PMRDPDeclineWcaRequestAction.class;

	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Runs against the SR mbo; params are not read and the classification is only logged.
	 */
	public void applyCustomAction(MboRemote SR, Object[] params) throws MXException, RemoteException {
		String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		String classification = SR.getString("CLASSIFICATIONID");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "SR classification = " + classification);

		MXServer mxServer = MXServer.getMXServer();

		TsamApiServiceRemote tsamApiService = (TsamApiServiceRemote)mxServer.lookup("PMZHBSTSAMAPI");

		// Reading the service instance id of the pattern deployment
		MboSetRemote srSpecSetRemoteForRead = SR.getMboSet("SRSPECCLASS");
		// The id comes from the row whose ASSETATTRID is PMRDPCLCPR_SERVICEINSTANCEID, e.g. 57
		// gives a clause of the instance id attribute "= 57".
		int serviceDeploymentInstanceId = PMRDPActionUtilities.getIntMboValue(srSpecSetRemoteForRead, "ASSETATTRID = 'PMRDPCLCPR_SERVICEINSTANCEID'" );
		String whereClause = SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString() + " = " + serviceDeploymentInstanceId;

		// A fresh set is taken from the server in the SR's context and narrowed by setWhere before
		// any delete call, so the deletes act only on the matching instance.
		ServiceInstanceMboSetRemote serviceInstanceMboSet = (ServiceInstanceMboSetRemote)MboHelper.getMboSetFromMXServer(SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), SR);
		serviceInstanceMboSet.setWhere(whereClause);

		// Deleting Pattern Deployment
        tsamApiService.deleteReservationForServiceInstance(serviceInstanceMboSet);
        tsamApiService.deleteDraftServiceInstance(serviceInstanceMboSet);
        serviceInstanceMboSet.save();

		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

}
