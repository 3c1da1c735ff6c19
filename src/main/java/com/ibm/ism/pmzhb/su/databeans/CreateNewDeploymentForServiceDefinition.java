package com.ibm.ism.pmzhb.su.databeans;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.SUMBO;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageDeploymentMboRemote;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.app.ticket.SRRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.txn.MXTransaction;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class CreateNewDeploymentForServiceDefinition extends DataBean implements
		MboConstants {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = CreateNewDeploymentForServiceDefinition.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Overrides default implementation to get only service definitions that have status of DESIGN
	 * and are not the source service definition (same primary key and revision)
	 * of the update package
	 */
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException
	{
		final String METHOD = "getMboSetRemote";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// get the main record bean, the current update package MBO
		DataBean mainrecord = app.getDataBean("MAINRECORD");
		MboRemote updatePackage = mainrecord.getMbo();
		
		// get source service definition
		MboRemote serviceDefinition = updatePackage.getMboSet(
				SUMBO.R_PMZHBUPKG.SOURCE_SD.toString()).getMbo(0);
		
		// get the external string value for service definition status, DESIGN
		MXServer mxServer = MXServer.getMXServer();
		Translate translator = mxServer.getMaximoDD().getTranslator();
		// The status column holds the external value of the synonym, so the internal DESIGN value
		// is translated before it is used in the where clause.
		String sdStatusDesign = translator.toExternalDefaultValue("PMZHBSDSTATUS", "DESIGN", updatePackage);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "sdStatusDesign=" + sdStatusDesign);

		// get whole larger set of service definitions 
		MboSetRemote sdset = getMXSession().getMboSet(SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "sdset count=" + sdset.count());
		
		// construct where clause with parameter markers
		SqlFormat sqlFormat = new SqlFormat(
				SCMBO.A_PMZHBSSVCD.STATUS.toString() + "=:1" +
				" and " + 
				SCMBO.A_PMZHBSSVCD.PMZHBSSVCDID.toString() + 
				" not in (" +
					"select " + SCMBO.A_PMZHBSSVCD.PMZHBSSVCDID.toString() + 
					" from " + SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString() + 
					" where " + SCMBO.A_PMZHBSSVCD.PMZHBSSVCDID.toString() + "=:2" +
					" and " +
					SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString() + "=:3" +
					")");
		
		// set parameter values in where clause
		sqlFormat.setObject(1, SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString(), 
				SCMBO.A_PMZHBSSVCD.STATUS.toString(), sdStatusDesign);
		// With no source service definition, -1 is bound to both markers so the subquery matches
		// no row and nothing is excluded by it.
		sqlFormat.setObject(2, SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString(), 
				SCMBO.A_PMZHBSSVCD.PMZHBSSVCDID.toString(),
				serviceDefinition==null?String.valueOf(-1): serviceDefinition.getString(SCMBO.A_PMZHBSSVCD.PMZHBSSVCDID.toString()));
		sqlFormat.setObject(3, SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString(), 
				SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString(),
				serviceDefinition==null?String.valueOf(-1): serviceDefinition.getString(SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString()));
		
		// SqlFormat binds each marker according to the type of the named attribute, so the status
		// string and ids are formatted by column type rather than pasted in raw.
		String where = sqlFormat.format();
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "where=" + where);

		// set the where clause and reset the set
		sdset.setWhere(where);
		// Reset is needed for the new where clause to take effect, otherwise count and getMbo
		// still reflect the unfiltered set.
		sdset.reset();

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "new sdset count="
				+ sdset.count());

		return sdset;
	}

	public int execute() throws MXException, RemoteException {
		final String METHOD = "execute";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// get current update package MBO
		DataBean mainrecord = app.getDataBean("MAINRECORD");
		// The cast assumes the main record bean always holds an update package.
		UpdatePackageMboRemote updatePackage = (UpdatePackageMboRemote) mainrecord.getMbo();
		
		// if not approved, return
		if( ! UpdatePackageHelper.isUpdatePackageApproved(mainrecord,clientSession,updatePackage) )
		{
			LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
			// Returning 1 when not approved leaves the dialog path as it is and creates no
			// requests or deployments.
			return 1;
		}

		// get unique id, package num
		long updatePackageId = updatePackage.getUniqueIDValue();
		String updatePackageNum = updatePackage.getString(SUMBO.A_PMZHBUPKG.PACKAGENUM.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "update package id=" + updatePackageId);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "update package num=" + updatePackageNum);
		
		// get the set of service definitions and the count
		// this set is populated from the method getMboSetRemote
		MboSetRemote serviceDefinitions = getMboSet();
		// The count comes from the set filtered in getMboSetRemote, so only design-status
		// definitions other than the source can be selected.
		int countsds = serviceDefinitions.count();
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "num definitions==" + countsds);
		
		// check admin mode
		UpdatePackageHelper.checkAdminMode();
		
		// get the set of service requests
		MboSetRemote serviceRequestSet = updatePackage.getMboSet("SR", "SR",
				"1=1");

		// Each selected definition gets its own save and commit, so definitions processed before a
		// failure stay committed.
		MXTransaction mboTransaction = null;
		
		// initialize service request ids to null
		String serviceRequestIds = null;

		// create service request for each selected service definition
		for( int i=0; i<countsds; i++ )
		{
			// get mbo
			MboRemote serviceDefinition = serviceDefinitions.getMbo(i);
			
			// if mbo is selected, create a deployment
			if( serviceDefinition.isSelected() )
			{
				// get service definition num, revision
				String serviceDefinitionNum = serviceDefinition.getString(SCMBO.A_PMZHBSSVCD.SDNUM.toString());
				int serviceDefintionRev = serviceDefinition.getInt(SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString());
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "service definition with sdnum=" + 
						serviceDefinitionNum + " and revision=" + serviceDefintionRev + " is selected for deployment ...");
				
				// create service request for action
				SRRemote serviceRequest = UpdatePackageHelper.createServiceRequest(serviceRequestSet, serviceDefinition, null, updatePackage);
				
				// get sr#, targetstart
				String serviceRequestId = serviceRequest.getString("TICKETID");
				// The deployment's CREATEDON is taken from the request's TARGETSTART, not from the
				// current time.
				Date deploymentDate = serviceRequest.getDate("TARGETSTART");

				// concatenate service request ids to msg
				serviceRequestIds = (serviceRequestIds==null? 
						serviceRequestId : serviceRequestIds + "," + serviceRequestId);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "service request ids=" + serviceRequestIds);

				// create a new deployment, get unique id
				UpdatePackageDeploymentMboRemote updatePackageDeploy = 
					(UpdatePackageDeploymentMboRemote) updatePackage.getMboSet(
							SUMBO.R_PMZHBUPKG.DEPLOYMENTS_SD.toString()).add();
				long updatePackageDeployId = updatePackageDeploy.getUniqueIDValue();
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "new update package deployment id=" + updatePackageDeployId);
				
				// set attributes of deployment
				updatePackageDeploy.setValue(SUMBO.A_PMZHBUPKG.CREATEDON.toString(), deploymentDate);
				// Status goes through changeMaxStatus rather than setValue so the status-change
				// logic of the deployment runs.
				updatePackageDeploy.changeMaxStatus("PENDING", null, null);
				updatePackageDeploy.setValue(SUMBO.A_PMZHBUPKGDPL.TARGET_ID.toString(),
						serviceDefinition.getUniqueIDValue());
				updatePackageDeploy.setValue(SUMBO.A_PMZHBUPKGDPL.TARGET_OBJECTNAME.toString(),
						SCMBO.PMZHBSSVCD.PMZHBSSVCD.toString());
				
				// get update package mbo transaction, save
				mboTransaction = updatePackage.getMXTransaction();
				// The save must come before the spec attributes are set, since those refer to the
				// deployment id assigned above.
				mboTransaction.save();
				
				// set service request spec attributes
				UpdatePackageHelper.setServiceRequestSpecAttributes(serviceRequest, 
						updatePackageId, updatePackageDeployId, serviceDefinition, null);
				
				// commit mbo transaction
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "commit on mbo transaction ...");
				// The commit follows setting the spec attributes so they are persisted together
				// with the request.
				mboTransaction.commit();

			}

		}
		
		// search for correct translatable msg and show
		String msgId = serviceRequestIds==null? "CTJZH2120I" : "CTJZH2122I";
		// Parameter count depends on the message: 2 when nothing was selected, 3 when a list of
		// request ids is shown, as in "1001,1002".
		String[] msgParms = serviceRequestIds==null?
				new String[] {updatePackageNum, String.valueOf(updatePackageId)} : 
				new String[] {serviceRequestIds, updatePackageNum, String.valueOf(updatePackageId)};
		clientSession.showMessageBox("ctjzh", msgId, msgParms);
		
		// refresh table of deployments on service definitions
		UpdatePackageHelper.refreshUITable(app, "deployments_on_sd_table");

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		// Returns 1 whether or not any definition was selected.
		return 1;
	}

}
