package com.ibm.ism.pmcom.webclient.beans.pmcom;

import com.ibm.ism.pmcom.PmComSRRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.plusp.webclient.beans.common.PlusPTicketAppBean;
import psdi.server.MXServer;
import psdi.util.BidiUtils;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.webclient.system.controller.Utility;
import psdi.webclient.system.controller.WebClientEvent;
import psdi.workflow.DirectorInput;
import psdi.workflow.WorkflowDirector;

/**
 * AppBean class that uses the PmComSRRemote as the default input Mbo. This
 * bean defines the tool bar actions and also supports multiple asset/locations
 * for the PMCOMSR application.
 */
public class PmComSRAppBean extends PlusPTicketAppBean {
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	/**
	 * Standard class variable for each UIC class used in logging.
	 */
	private static final Class CLASS = PmComSRAppBean.class;

	// only update the ALLMULTIASSETLOCCI siteid and worksite fields once on
	// saving.
	private boolean multiAssetTablehasBeenUpdated = false;

	/**
	 * Standard initialize method that sets the flag for processing the
	 * multiassetlocci table only once during each save.
	 */
	public void initialize() throws MXException, RemoteException {
		final String METHOD = "initialize";
		LogHelper.debugEntry(CLASS, METHOD, "");

		// call default behavior
		super.initialize();

		// initialize the flag for only one update of the multi asset table
		// during each save.
		multiAssetTablehasBeenUpdated = false;

		LogHelper.debugExit(CLASS, METHOD, "");
	}

	/**
	 * Bound action event for submitting a service request that starts the
	 * workflow named in the property pmp.submit.workflow, if one is configured.
	 * 
	 * @return always 1
	 */
	public int SUBMITREQ() throws MXException, RemoteException {
		LogHelper.debugEntry(CLASS, "SUBMITREQ()", "");
		try {
			String workFlow = MXServer.getMXServer().getConfig().getProperty("pmp.submit.workflow");
			startWorkFlow(workFlow);
		} catch (MXException mxe) {
			LogHelper.debugNote(CLASS, "SUBMITREQ()", mxe.getMessage());
			Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
		}
		LogHelper.debugExit(CLASS, "SUBMITREQ()", "");
		return 1;
	}

	/**
	 * Bound action event for accepting a service request that starts the
	 * workflow named in the property pmp.accept.workflow, if one is configured.
	 * 
	 * @return always 1
	 */
	public int ACCEPTREQ() throws MXException, RemoteException {
		LogHelper.debugEntry(CLASS, "ACCEPTREQ()", "");
		try {
			String workFlow = MXServer.getMXServer().getConfig().getProperty("pmp.accept.workflow");
			startWorkFlow(workFlow);
		} catch (MXException mxe) {
			LogHelper.debugNote(CLASS, "ACCEPTREQ()", mxe.getMessage());
			Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
		}
		LogHelper.debugExit(CLASS, "ACCEPTREQ()", "");
		return 1;
	}

	/**
	 * Bound action event for rejecting a service request that starts the
	 * workflow named in the property pmp.reject.workflow, if one is configured.
	 * 
	 * @return always 1
	 */
	public int REJECTREQ() throws MXException, RemoteException {
		LogHelper.debugEntry(CLASS, "REJECTREQ()", "");
		try {
			String workFlow = MXServer.getMXServer().getConfig().getProperty("pmp.reject.workflow");
			startWorkFlow(workFlow);
		} catch (MXException mxe) {
			LogHelper.debugNote(CLASS, "REJECTREQ()", mxe.getMessage());
			Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
		}
		LogHelper.debugExit(CLASS, "REJECTREQ()", "");
		return 1;
	}

	/**
	 * Bound action event for canceling a service request that starts the
	 * workflow named in the property pmp.cancel.workflow, if one is configured.
	 * 
	 * @return always 1
	 */
	public int CANCELREQ() throws MXException, RemoteException {
		LogHelper.debugEntry(CLASS, "CANCELREQ()", "");
		try {
			String workFlow = MXServer.getMXServer().getConfig().getProperty("pmp.cancel.workflow");
			startWorkFlow(workFlow);
		} catch (MXException mxe) {
			LogHelper.debugNote(CLASS, "CANCELREQ()", mxe.getMessage());
			Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
		}
		LogHelper.debugExit(CLASS, "CANCELREQ()", "");
		return 1;
	}

	/**
	 * Bound action event for closing a service request that starts the
	 * workflow named in the property pmp.close.workflow, if one is configured.
	 * 
	 * @return always 1
	 */
	public int CLOSEREQ() throws MXException, RemoteException {
		LogHelper.debugEntry(CLASS, "CLOSEREQ()", "");
		try {
			String workFlow = MXServer.getMXServer().getConfig().getProperty("pmp.close.workflow");
			startWorkFlow(workFlow);
		} catch (MXException mxe) {
			LogHelper.debugNote(CLASS, "CLOSEREQ()", mxe.getMessage());
			Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
		}
		LogHelper.debugExit(CLASS, "CLOSEREQ()", "");
		return 1;
	}

	/**
	 * Java function to create an information service request. The created
	 * request is shown in the current application when it is PMCOMSR.
	 * 
	 * @return always 1
	 * @throws MXException
	 * @throws RemoteException
	 */
	public int CREATEISR() throws MXException, RemoteException {
		LogHelper.debugEntry(CLASS, "CREATEISR()", "");
		try {
			WebClientEvent event = sessionContext.getCurrentEvent();
			DataBean appBean = Utility.getDataSource(sessionContext, app.getAppHandler());
			// The first save persists pending edits before pmcomCreateSR builds the new request
			// from this record; the second save stores the new request.
			appBean.save();
			MboRemote srRemote = ((PmComSRRemote) appBean.getMbo()).pmcomCreateSR();
			String[] parms = new String[1];
			parms[0] = srRemote.getString("ticketid");
			// With bidi enabled the ticket id is passed through the bidi attributes for the user's
			// language before it goes into the message.
			if (BidiUtils.isBidiEnabled()) {
				parms[0] = BidiUtils.applyBidiAttributes(srRemote.getName(), "ticketid", parms[0],
						getMXSession().getUserInfo().getLangCode());
			}
			appBean.save();
			// Reset and next reload the set so the app bean points at a record again after the
			// saves.
			appBean.reset();
			appBean.next();
			Utility.showMessageBox(event, "pmpcommon", "REQUESTCREATED", parms);
			// Only in PMCOMSR is the new request loaded by its ticketuid; other applications keep
			// their current record.
			if (app.getApp().equalsIgnoreCase("PMCOMSR")) {
				// get mbo for UI display
				long uid = srRemote.getLong("ticketuid");
				getMboForUniqueId(uid);
			}
			sessionContext.queueRefreshEvent();
		} catch (MXException mxe) {
			LogHelper.debugNote(CLASS, "CREATEISR()", mxe.getMessage());
			Utility.showMessageBox(sessionContext.getCurrentEvent(), mxe);
		}
		LogHelper.debugExit(CLASS, "CREATEISR()", "");
		return 1;
	}

	/**
	 * This method starts a service request workflow when a value exists in the
	 * input workFlow String parameter.
	 * 
	 * @param workFlow
	 *            the workflow name to start
	 */
	private void startWorkFlow(String workFlow) throws MXException, RemoteException {
		// A null or empty property skips the save and the workflow and only logs a note, so an
		// unconfigured action still returns 1 with nothing changed.
		if (workFlow != null && workFlow.length() > 0) {
			WorkflowDirector director = clientSession.getWorkflowDirector();
			// Auto init is held off while SAVE runs and the multi asset rows are fixed up, so a
			// workflow cannot start from the save before the rows carry their site values; it is
			// allowed again just before the named process starts.
			director.preventAutoInit();
			multiAssetTablehasBeenUpdated = false;
			try {
				SAVE();
				updateMultiAssetLocCIrecords();
			} finally {
				director.allowAutoInit();
			}
			director.setProcessName(workFlow);
			// Starts against the saved current record; the order save, fix rows, start must stay
			// as it is.
			director.startInput(clientSession.getCurrentApp().getId(), getMbo(), DirectorInput.workflow);
			getWorkflowDirections(director);
		} else {
			LogHelper.infoNote(CLASS, "startWorkFlow(String workFlow)", "No workflow configured");
		}
	}

	/**
	 * On updating in the PmCom UI applications, make sure all siteid's are
	 * populated in the ALLMULTIASSETLOCCI relationship.
	 * 
	 * @throws MXException
	 * @throws RemoteException
	 */
	private void updateMultiAssetLocCIrecords() throws MXException, RemoteException {
		// Update the ALLMULTIASSETLOCCI table row siteid field using the insert
		// site of the main record.
		if (multiAssetTablehasBeenUpdated != true) {
			Mbo mbo = (Mbo) app.getAppBean().getMbo();
			if (mbo != null) {
				MboSetRemote multiAssetLocCISet = mbo.getMboSet("ALLMULTIASSETLOCCI");
				if (multiAssetLocCISet != null && multiAssetLocCISet.isEmpty() == false) {
					MboRemote multiAssetLocCIMbo = null;
					int index = 0;
					// The set is walked by index until getMbo returns null, so index must rise on
					// every pass or the loop never ends.
					for (multiAssetLocCIMbo = multiAssetLocCISet.getMbo(index); multiAssetLocCIMbo != null; multiAssetLocCIMbo = multiAssetLocCISet
							.getMbo(index)) {
						// A row with a site only gets its empty WORKSITEID filled from SITEID; a
						// row without a site takes the insert site of the main record for both
						// fields, keeping any worksite already set.
						if (multiAssetLocCIMbo.isNull("SITEID") == false) {
							String site = multiAssetLocCIMbo.getString("SITEID");
							if (multiAssetLocCIMbo.isNull("WORKSITEID") == true) {
								multiAssetLocCIMbo.setValue("WORKSITEID", site);
								multiAssetTablehasBeenUpdated = true;
							}
						} else {
							String insertSite = mbo.getInsertSite();
							// With no insert site the row is left unchanged.
							if (insertSite != null && insertSite.length() > 0) {
								multiAssetLocCIMbo.setValue("SITEID", insertSite);
								if (multiAssetLocCIMbo.isNull("WORKSITEID") == true) {
									multiAssetLocCIMbo.setValue("WORKSITEID", insertSite);
								}
								multiAssetTablehasBeenUpdated = true;
							}
						}
						index++;
					}
					// The flag is set here whatever the loop did, so the test below always passes
					// and the set is always saved once it is non-empty; the flag belongs to this
					// bean instance and is cleared before each workflow save.
					multiAssetTablehasBeenUpdated = true;
					if (multiAssetTablehasBeenUpdated != false) {
						multiAssetLocCISet.save();
					}
				}
			}
		}
	}
}
