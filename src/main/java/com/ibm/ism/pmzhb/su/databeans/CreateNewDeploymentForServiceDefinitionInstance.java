package com.ibm.ism.pmzhb.su.databeans;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.SUMBO;
import com.ibm.ism.pmzhb.sc.app.ManagementPlanMboRemote;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageDeploymentMboRemote;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageItemMboRemote;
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

/**
 * Dialog bean that lists service instances of the update package's source definition and creates
 * deployments, plus optional upgrade requests, for the selected ones.
 */
public class CreateNewDeploymentForServiceDefinitionInstance extends DataBean
		implements MboConstants 
{
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	private static final Class CLASS = CreateNewDeploymentForServiceDefinitionInstance.class;

	private static final String LOGGER = "maximo.application.pmzhb";
	
	private static final String PMZHBUPGK_PERFORM_UPGRADE = "PMZHBUPGKPerformUpgrade";
	
	/**
	 * Overrides default implementation to get only service instances that have status of OPERATION OR MAINTENANCE
	 * AND are associated with service definitions of the same source primary key and revision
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
		
		// get the external string values for service instance status, OPERATION, MAINTENANCE
		MXServer mxServer = MXServer.getMXServer();
		Translate translator = mxServer.getMaximoDD().getTranslator();
		// The status column holds external values, so both internal values are translated before
		// being bound.
		String siStatusOperation = translator.toExternalDefaultValue("PMZHBSISTATUS", "OPERATION", updatePackage);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "siStatusOperation=" + siStatusOperation);
		String siStatusMaintenance = translator.toExternalDefaultValue("PMZHBSISTATUS", "MAINTENANCE", updatePackage);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "siStatusMaintenance=" + siStatusMaintenance);

		// get whole larger set of service instances
		MboSetRemote siset = getMXSession().getMboSet(SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "siset count=" + siset.count());
		
		// construct where clause with parameter markers
		SqlFormat sqlFormat = new SqlFormat(
				SCMBO.A_PMZHBSSVCI.SERVICEDEFINITIONID.toString() + "=:1" +
				" and " + 
				SCMBO.A_PMZHBSSVCI.DEFINITIONREVISION.toString() + "=:2" +
				" and " +
				SCMBO.A_PMZHBSSVCI.STATUS.toString() + " IN (" +
				":3" + "," + ":4" +
				")");
		
		// set parameter values in where clause
		sqlFormat.setObject(1, SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), 
				SCMBO.A_PMZHBSSVCI.SERVICEDEFINITIONID.toString(),
				serviceDefinition==null?String.valueOf(-1): serviceDefinition.getString(SCMBO.A_PMZHBSSVCD.PMZHBSSVCDID.toString()));
		// With no source definition, -1 is bound to the definition id and revision, so the query
		// finds no instances.
		sqlFormat.setObject(2, SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), 
				SCMBO.A_PMZHBSSVCI.DEFINITIONREVISION.toString(),
				serviceDefinition==null?String.valueOf(-1): serviceDefinition.getString(SCMBO.A_PMZHBSSVCD.DEFINITIONREVISION.toString()));
		sqlFormat.setObject(3, SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), 
				SCMBO.A_PMZHBSSVCI.STATUS.toString(), siStatusOperation);
		sqlFormat.setObject(4, SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString(), 
				SCMBO.A_PMZHBSSVCI.STATUS.toString(), siStatusMaintenance);
		
		String where = sqlFormat.format();
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "where=" + where);

		// set the where clause and reset the set
		siset.setWhere(where);
		// Reset applies the new where clause so the count and rows below reflect the filter.
		siset.reset();

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "new siset count="
				+ siset.count());

		return siset;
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
			// Returning 1 when not approved skips creating any requests or deployments.
			return 1;
		}
		
		// get unique id, package num
		long updatePackageId = updatePackage.getUniqueIDValue();
		String updatePackageNum = updatePackage.getString(SUMBO.A_PMZHBUPKG.PACKAGENUM.toString());
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "update package id=" + updatePackageId);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "update package num=" + updatePackageNum);
		
		// the perform upgrade option
		boolean performUpgrade = UpdatePackageHelper.validateAndPromptForYesNoCancelDialog(
				PMZHBUPGK_PERFORM_UPGRADE, updatePackage);
		
		// get the set of service instances and the count
		// this set is populated from the method getMboSetRemote
		MboSetRemote serviceInstances = getMboSet();
		// Only instances in operation or maintenance of the source definition and revision can
		// appear here.
		int countsis = serviceInstances.count();
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "num instances==" + countsis);
		
		// check admin mode
		UpdatePackageHelper.checkAdminMode();
		
		// get the set of service requests
		MboSetRemote serviceRequestSet = updatePackage.getMboSet("SR", "SR",
				"1=1");

		// Every request is saved and committed on its own, so earlier ones remain if a later one
		// fails.
		MXTransaction mboTransaction = null;

		// initialize service request ids to null
		String serviceRequestIds = null;
		
		// create service request for each selected service instance
		for( int i=0; i<countsis; i++ )
		{
			// get mbo
			MboRemote serviceInstance = serviceInstances.getMbo(i);
			
			// if mbo is selected, create a deployment
			if( serviceInstance.isSelected() )
			{
				// get service instance id
				long serviceInstanceId = serviceInstance.getUniqueIDValue();
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "service instance with id=" + 
						serviceInstanceId + " is selected for deployment ...");
								
				// create service request
				SRRemote serviceRequest = UpdatePackageHelper.createServiceRequest(serviceRequestSet, null, serviceInstance, updatePackage);
				
				// get sr#, targetstart
				String serviceRequestId = serviceRequest.getString("TICKETID");
				// The deployment's CREATEDON is taken from the request's TARGETSTART.
				Date deploymentDate = serviceRequest.getDate("TARGETSTART");

				// concatenate service request ids to msg
				serviceRequestIds = (serviceRequestIds==null? 
						serviceRequestId : serviceRequestIds + "," + serviceRequestId);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "service request ids=" + serviceRequestIds);

				// create a new deployment, get unique id
				UpdatePackageDeploymentMboRemote updatePackageDeploy = 
					(UpdatePackageDeploymentMboRemote) updatePackage.getMboSet(
							SUMBO.R_PMZHBUPKG.DEPLOYMENTS_SI.toString()).add();
				long updatePackageDeployId = updatePackageDeploy.getUniqueIDValue();
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "new update package deployment id=" + updatePackageDeployId);
				
				// set attributes of deployment
				updatePackageDeploy.setValue(SUMBO.A_PMZHBUPKG.CREATEDON.toString(), deploymentDate);
				// changeMaxStatus is used so the deployment's status-change logic runs, unlike a
				// plain setValue.
				updatePackageDeploy.changeMaxStatus("PENDING", null, null);
				updatePackageDeploy.setValue(SUMBO.A_PMZHBUPKGDPL.TARGET_ID.toString(),
						serviceInstanceId);
				updatePackageDeploy.setValue(SUMBO.A_PMZHBUPKGDPL.TARGET_OBJECTNAME.toString(),
						SCMBO.PMZHBSSVCI.PMZHBSSVCI.toString());
		
				// get update package mbo transaction, save
				mboTransaction = updatePackage.getMXTransaction();
				// The save must come before the spec attributes so the deployment id they
				// reference already exists.
				mboTransaction.save();
				
				// set service request spec attributes
				UpdatePackageHelper.setServiceRequestSpecAttributes(serviceRequest, 
						updatePackageId, updatePackageDeployId, null, serviceInstance);
				
				// commit mbo transaction
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "commit on mbo transaction ...");
				// Committed after the spec attributes so they are persisted with the request.
				mboTransaction.commit();
			}
		}
		
		// if perform upgrade
		if( performUpgrade )
		{
			// for each selected instance and for each upgrade management plan, create service request for upgrade
			for( int i=0; i<countsis; i++ )
			{
				// get mbo
				MboRemote serviceInstance = serviceInstances.getMbo(i);
					
				// if mbo is selected, create upgrade service requests
				if( serviceInstance.isSelected() )
				{
					
					// get service instance id
					long serviceInstanceId = serviceInstance.getUniqueIDValue();
					// The upgrade pass runs only after every deployment above has been committed,
					// and it uses the same selection.
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "service instance with id=" + 
							serviceInstanceId + " is selected for deployment ...");
								
					// get the management plan items
					MboSetRemote managementPlanItems = updatePackage.getMboSet(
						SUMBO.R_PMZHBUPKG.MANAGEMENT_PLAN_ITEMS.toString());
				
					// get number of management plan items
					int managementPlanItemsCount = managementPlanItems.count();
					// Items are reread for each selected instance; with 3 selected instances and 2
					// upgrade plans, 6 upgrade requests are created.
					LogHelper.debugNote(LOGGER, CLASS, METHOD, "management plan items count=" + 
							managementPlanItemsCount);

					// for each management plan item, create a service request for upgrade
					for( int j=0; j< managementPlanItemsCount; j++ )
					{
						UpdatePackageItemMboRemote managementPlanItem = 
							(UpdatePackageItemMboRemote) managementPlanItems.getMbo(j);
						
						// get management plan from update package item
						ManagementPlanMboRemote managementPlan = (ManagementPlanMboRemote)
							managementPlanItem.getMboSet(
								SUMBO.R_PMZHBUPKGITEM.MANAGEMENT_PLAN.toString()).getMbo(0);
						
						// is this an upgrade management plan?
						boolean isupgrade = 
							managementPlan.getBoolean(SCMBO.A_PMZHBSMPLN.IS_UPGRADE.toString());
						// The cast and getMbo(0) assume every item has a management plan.
						LogHelper.debugNote(LOGGER, CLASS, METHOD, 
								"management plan id=" + managementPlan.getUniqueIDValue());
						
						LogHelper.debugNote(LOGGER, CLASS, METHOD, 
								"management plan is upgrade=" + isupgrade);
							
						// if it is upgrade then create service request
						if( isupgrade )
						{
							String upgradeMgmtPlanNum = managementPlan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString());
							LogHelper.debugNote(LOGGER, CLASS, METHOD, "management plan num=" + upgradeMgmtPlanNum);

							// create service request for action
							SRRemote serviceRequest = UpdatePackageHelper.createServiceRequestForUpgrade(
									serviceRequestSet,upgradeMgmtPlanNum,updatePackage);
							
							// get sr number
							String serviceRequestId = serviceRequest.getString("TICKETID");
							
							// concatenate service request ids to msg
							serviceRequestIds = (serviceRequestIds==null? 
									serviceRequestId : serviceRequestIds + "," + serviceRequestId);
							LogHelper.debugNote(LOGGER, CLASS, METHOD, "service request ids=" + serviceRequestIds);
	
							// get update package mbo transaction, save
							mboTransaction = updatePackage.getMXTransaction();
							// Upgrade requests create no deployment row, and their ids are added
							// to the same list shown to the user.
							mboTransaction.save();
							
							// set service request upgrade spec attributes
							UpdatePackageHelper.setUpgradeServiceRequestSpecAttributes(serviceRequest, 
							upgradeMgmtPlanNum, serviceInstance);
							
							// commit mbo transaction
							LogHelper.debugNote(LOGGER, CLASS, METHOD, "commit on mbo transaction ...");
							mboTransaction.commit();
						}
					}
					
				}
			}
		}

		// search for correct translatable msg and show
		String msgId = serviceRequestIds==null? "CTJZH2121I" : "CTJZH2122I";
		// 2 parameters when no request was made, 3 when the combined id list of deployment and
		// upgrade requests is shown.
		String[] msgParms = serviceRequestIds==null?
			new String[] {updatePackageNum, String.valueOf(updatePackageId)} : 
			new String[] {serviceRequestIds, updatePackageNum, String.valueOf(updatePackageId)};
		clientSession.showMessageBox("ctjzh", msgId, msgParms);
		
		// refresh table of deployments on service instances
		UpdatePackageHelper.refreshUITable(app, "deployments_on_si_table");	
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
		
		// Returns 1 whether or not any instance was selected.
		return 1;
	}

}
