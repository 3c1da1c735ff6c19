/*
 * Creates a draft service instance (a pattern deployment) from the specification attributes of a
 * service request, then writes the new instance id back onto the request. The single custom-action
 * method reads its inputs from a TICKETSPEC set matched to this SR and looks up the service
 * definition by number and revision. It then has the TSAM API service create the draft and stamps
 * the resulting id into the matching SRSPECCLASS rows. The SR's target start is filled in with
 * server time when empty, so the SR and the draft carry the same start.
 */
package com.ibm.ism.pmrdp.action.wca;

import com.ibm.ism.pmrdp.app.generated.RDP_CLASSIFICATION;
import com.ibm.ism.pmrdp.bc.action.PMRDPActionUtilities;
import com.ibm.ism.pmzhb.api.mbo.TsamApiServiceRemote;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.sc.app.ServiceDefinitionMboSetRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSession;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

public class PMRDPCreatePatternDeploymentAction implements ActionCustomClass, MboConstants {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n5724-W78\n" + "(C) Copyright Example Vendor 2010\nAll Rights Reserved\nUS Government Users " + "Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP " + "Schedule Contract with Example Vendor.";

	/**
	 * CLASS and LOGGER are passed to every LogHelper call so entries are grouped under one logger
	 * and tagged with this class.
	 */
	private static final Class CLASS = PMRDPCreatePatternDeploymentAction.class;

	private static final String LOGGER = "maximo.application.pmzhb";

	private final MXLogger myLogger = MXLoggerFactory.getLogger("maximo.rdp.action");

	/**
	 * Attribute names read from the SR mbo itself, as opposed to the specification attributes read
	 * from TICKETSPEC.
	 */
	private static final String SR_REPORTED_BY = "REPORTEDBY";
	private static final String SR_TICKETID = "TICKETID";
	private static final String SR_TARGETSTART = "TARGETSTART";
	private static final String SR_TARGETFINISH = "TARGETFINISH";
	private static final String SR_CLASSTRUCTUREID = "classstructureid";


	/**
	 * Runs against the SR mbo; params are not read, and the method throws
	 * PmZhbApplicationException when no service definition matches the requested number and
	 * revision.
	 */
	public void applyCustomAction(MboRemote SR, Object[] params) throws MXException, RemoteException {
		String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		String classification = SR.getString("CLASSIFICATIONID");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "SR classification = " + classification);

		MXSession session = MXSession.getSession();
		MXServer mxServer = MXServer.getMXServer();

		// Fetches the remote TSAM API service registered on the server under this name; it
		// performs the actual draft creation below.
		TsamApiServiceRemote tsamApiService = (TsamApiServiceRemote)mxServer.lookup("PMZHBSTSAMAPI");

		// Creating Pattern deployment

		// fetching data from SRSPECCLASS for update and TICKETSPEC for reading
		String srReadWhere = "refobjectid= " + SR.getInt("ticketuid") + " and refobjectname=" + "'SR'" + " and " + SR_CLASSTRUCTUREID + "=" + "'" + SR.getString(SR_CLASSTRUCTUREID) + "'";
		// The where clause limits TICKETSPEC to rows owned by this SR and its classification, e.g.
		// ticketuid 42 and classstructureid 1001 give "refobjectid= 42 and refobjectname='SR' and
		// classstructureid='1001'".
		MboSetRemote srSpecSetRemoteForRead = SR.getMboSet("__SRSPECCLASSCRPRJ__", "TICKETSPEC", srReadWhere);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "count of srSpecSetRemoteForUpdate =" + (srSpecSetRemoteForRead == null ? 0 : srSpecSetRemoteForRead.count()));

		// Taken through the SRSPECCLASS relationship because these rows are modified at the end of
		// the method, while the TICKETSPEC set is only read.
		MboSetRemote srSpecSetRemoteForUpdate = SR.getMboSet("SRSPECCLASS");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "count of srSpecSetRemoteForRead =" + (srSpecSetRemoteForUpdate == null ? 0 : srSpecSetRemoteForUpdate.count()));

		// Fetching details from the TICKETSPEC set
		String serviceInstanceId = PMRDPActionUtilities.getStringMboValue(srSpecSetRemoteForRead, "ASSETATTRID = '"+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLCPR_PROJECTNAME.toString() +"'");
		PMRDPActionUtilities.getStringMboValue(srSpecSetRemoteForRead, "ASSETATTRID = '"+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLVSRV_MPNUM.toString() +"'" );
		// The server quantity is only logged; it is not passed to the draft creation.
		int serverQty = PMRDPActionUtilities.getIntMboValue(srSpecSetRemoteForRead,"ASSETATTRID = '"+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLCPR_SERVERQTY.toString() +"'");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "serverQty = " + serverQty);

		String serviceDefinitionName = PMRDPActionUtilities.getStringMboValue(srSpecSetRemoteForRead, "ASSETATTRID = '"+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLCPR_SERVICEDEFINITIONNUM.toString() +"'");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceDefinitionName = " + serviceDefinitionName);

		int serviceDefinitionRevision = PMRDPActionUtilities.getIntMboValue(srSpecSetRemoteForRead, "ASSETATTRID =  '"+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLCPR_SERVICEDEFINITIONREVISION.toString() +"'" );
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "ServiceDefinitionRevision = " + serviceDefinitionRevision);

		String serviceInstanceDesc = PMRDPActionUtilities.getStringMboValue(srSpecSetRemoteForRead, "ASSETATTRID = '"+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLCPR_DESCRIPTION.toString() +"'");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceDesc = " + serviceInstanceDesc);

		String serviceInstancePersonGroup = PMRDPActionUtilities.getStringMboValue(srSpecSetRemoteForRead, "ASSETATTRID = '"+ RDP_CLASSIFICATION.A_PMRDP_SR_CREATE_PROJECT_VMWARE_SERVER.PMRDPCLCPR_PERSONGROUP.toString() +"'");
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstancePersonGroup = " + serviceInstancePersonGroup);

		LogHelper.debugNote(LOGGER, CLASS, METHOD, "ServiceDefinition = " + serviceDefinitionName + " with " + " serviceDefinitionRevision =" + serviceDefinitionRevision);

		// With no target start, the current server time is used and stored back on the SR, so the
		// reservation and the request agree on the start.
		Date startTime = SR.getDate(SR_TARGETSTART);
		if (startTime == null) {
				startTime = MXServer.getMXServer().getDate();
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "Reservation start time set to current time: " + startTime);
				SR.setValue(SR_TARGETSTART, startTime);
			}
		// The finish date is passed on as read and may be null.
		Date endTime = SR.getDate("TARGETFINISH");

		// fetching details from SERVICEDEFINITION table to fetch details of Pattern
		SqlFormat sdWhere = new SqlFormat(SR, SCMBO.A_PMZHBSSVCD.SDNUM.toString() + " = :1 and " + SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString() + " = :2");
		sdWhere.setObject(1, SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString(), SCMBO.A_PMZHBSSVCD.SDNUM.toString(), serviceDefinitionName);
		sdWhere.setInt(2, serviceDefinitionRevision);
		String whereClause = sdWhere.format();
		ServiceDefinitionMboSetRemote serviceDefinitionSet = (ServiceDefinitionMboSetRemote)SR.getMboSet("__SERVICEDEFINITION__", SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString(), whereClause);
		// An empty set means no definition has this number and revision; the error carries the set
		// type and the clause as message parameters.
		if (serviceDefinitionSet.isEmpty()) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD, "Mbo not found for " + whereClause);
			throw new PmZhbApplicationException("ctjzh", "CTJZH8286E", new Object[] { "ServiceDefinitionMboSetRemote", whereClause });
		}
		// The SR's reporter fills both person arguments and its ticket id is passed last; the
		// three string literals are handed to the service unchanged.
		ServiceInstanceMboRemote serviceInstanceMbo = (ServiceInstanceMboRemote)tsamApiService.createDraftServiceInstance(serviceDefinitionSet, serviceInstanceId, serviceInstanceDesc, SR.getString(SR_REPORTED_BY), SR.getString(SR_REPORTED_BY), serviceInstancePersonGroup, startTime, endTime, "NEWPATTERN" , "CANPATTERN" , "NOTIFYPENDINGDELETEPR", SR.getString(SR_TICKETID));
		// Logs 0 in place of the id when the service returned no mbo.
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceId =" + (serviceInstanceMbo == null ? 0 : serviceInstanceMbo.getInt(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString())));

		// Need to update the value of serviceinstance id in SRSPECCLASS tables
		for (int i = 0; i < srSpecSetRemoteForUpdate.count(); i++) {
			MboRemote spec = srSpecSetRemoteForUpdate.getMbo(i);
			// A null row at an index below count() is treated as a missing relationship and stops
			// the action with an error.
			if (spec == null) {
				LogHelper.errorNote(LOGGER, CLASS, METHOD, "Mbo not found for relationship SRSPECCLASS");
				throw new PmZhbApplicationException("ctjzh",
						"CTJZH8286E", new Object[] { "TICKETSPEC", "SRSPECCLASS" });
			} else if(spec.getString("ASSETATTRID").equalsIgnoreCase(RDP_CLASSIFICATION.A_PMRDP_SR_ADDSERVER.PMRDPCLCPR_SERVICEINSTANCEID.toString())) {
					// The id is stored as a long in NUMVALUE, with the flag value 11L passed
					// through to setValue.
					spec.setValue(WASMBO.A_PMZHBWTNSPEC.NUMVALUE.toString(), serviceInstanceMbo.getLong(SCMBO.A_PMZHBSSVCI.PMZHBSSVCIID.toString()), 11L);
				}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

}
