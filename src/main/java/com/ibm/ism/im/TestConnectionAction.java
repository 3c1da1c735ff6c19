package com.ibm.ism.im;

import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.iface.mic.ServiceInvoker;
import psdi.iface.omp.IMConstants;
import psdi.iface.omp.OmpImLmoRelInfo;
import psdi.iface.omp.OmpServiceRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Custom action responsible for invoking the test connection of the
 * preferred IM chained to the OMP of the given mbo.
 */

public class TestConnectionAction implements ActionCustomClass,
		MboConstants, IMConstants, LMOConstants {

	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
			+ "5725-E24\n"
			+ "(C)Copyright IBM Corporation 2007, 2012.\n"
			+ "All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication \n"
			+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	private static final Class CLASS = TestConnectionAction.class;

	/**
	 * Looks up the preferred IM of the OMP and invokes its service invoker
	 * to test the connection.
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException,
			RemoteException {
		final String METHOD = "applyCustomAction";
		PmRelLogHelper.debugEntry(CLASS, METHOD, "");
		
		MXServer server = MXServer.getMXServer(); 
		OmpServiceRemote ompService=(OmpServiceRemote)server.lookup("OMP");
		// To get the selected OMPID from the OMPMBO
		long ompId = mbo.getLong("OMPID");
		PmRelLogHelper.debugNote(CLASS, METHOD, "ompId=" + ompId);
		// To get the corresponding chained PMRELOMPRLN 
		MboSetRemote ompSet = mbo.getMboSet("PMRELOMPRLN");
		// Takes the first chained PMRELOMPRLN row; with no chained row, omp is null and an
		// "imincorrect" error is reported.
		MboRemote omp = ompSet.getMbo(0);
		if(omp == null) {
			PmRelLogHelper.errorNote(CLASS, METHOD, "pmrelrel",
			"imincorrect");
			throw new MXApplicationException("pmrelrel", "imincorrect");
		}
		// To get the OMPGUID from the PMRELOMPRLN, which will be used to 
		// find the chained preferred IM
		String ompGuid = omp.getString("OMPGUID");
		PmRelLogHelper.debugNote(CLASS, METHOD, "guid=" + ompGuid);
		// To get the OmpImLmoRelInfo that contains the info about the chained
		// preferred IM, the end point, and the LMO.
		OmpImLmoRelInfo ompImLmoRelInfo = ompService.getPreferredIM(ompGuid,"TESTCONNECTION","COM.IBM.ISM");
		if(ompImLmoRelInfo == null) {
			PmRelLogHelper.errorNote(CLASS, METHOD, "pmrelrel",
			"imincorrect");
			throw new MXApplicationException("pmrelrel", "imincorrect");
		}
		PmRelLogHelper.debugNote(CLASS, METHOD, "ompGuid=" + ompImLmoRelInfo.getOmpGuid());
		PmRelLogHelper.debugNote(CLASS, METHOD, "endpoint=" + ompImLmoRelInfo.getEndPointName());
		PmRelLogHelper.debugNote(CLASS, METHOD, "im=" + ompImLmoRelInfo.getImName());
		
		UserInfo userInfo = mbo.getUserInfo();
		// To get the Service Invoker/Adapter
		Map<String, Object> invokerMap = ompService.getServiceInvoker(ompImLmoRelInfo,userInfo);
		// A null or empty map is reported with the same "imincorrect" message as a missing IM, so
		// the user sees one error for both cases.
		if(invokerMap == null || invokerMap.isEmpty()) {
			PmRelLogHelper.errorNote(CLASS, METHOD, "pmrelrel",
			"imincorrect");
			throw new MXApplicationException("pmrelrel", "imincorrect");
		}
		ServiceInvoker serviceInvoker = (ServiceInvoker)invokerMap.get("IM");
		String endpointName = (String)invokerMap.get("endpoint");
		// The endpoint is checked before the invoker, so a map holding neither reports
		// "endpointincorrect" first.
		if(endpointName == null || "".equals(endpointName)) {
			PmRelLogHelper.errorNote(CLASS, METHOD, "pmrelrel",
			"endpointincorrect");
			throw new MXApplicationException("pmrelrel", "endpointincorrect");
		}
		PmRelLogHelper.debugNote(CLASS, METHOD, "ENDPOINTNAME=" + endpointName);
		if (serviceInvoker == null) {
			PmRelLogHelper.errorNote(CLASS, METHOD, "pmrelrel",
			"imincorrect");
			throw new MXApplicationException("pmrelrel", "imincorrect");
		} else {
			// To invoke the Service Invoker/Adapter
			serviceInvoker.invoke(invokerMap, mbo, mbo.getThisMboSet(),  0, endpointName);
		}
			
		PmRelLogHelper.debugExit(CLASS, METHOD, "");
	}
	

}
