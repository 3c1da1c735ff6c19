/*
 * Starts the management plan preparation workflow for a change by way of the landscape work order
 * (LSWO) that shares its WONUM and SITEID. applyCustomAction first checks its preconditions: the
 * LSWO exists, it has a management plan, and that plan's process exists and is active. It then
 * fills the input container from the LSWO's specification attributes, adds a topology
 * instantiation record and a status row, and saves. Next it starts the workflow on a copy of the
 * LSWO reloaded under the system user, writes a service instance log entry, and records a request
 * correlation against the calling workflow instance. Every hand-built where clause goes through
 * escapeSqlLiteral.
 */
package com.ibm.ism.pmzhb.ccmdb;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.Constants;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.SpecAttribute;
import com.ibm.ism.pmzhb.common.actions.WorkorderHelper;
import com.ibm.ism.pmzhb.common.mbo.InputContainerMboRemote;
import com.ibm.ism.pmzhb.common.mbo.InputContainerMboSetRemote;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationServiceRemote;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderStatusMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderStatusMboSetRemote;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyInstantiationRecordMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.util.Locale;

import psdi.app.assetcatalog.SpecificationMboRemote;
import psdi.app.workorder.WOChangeRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXFormat;
import psdi.workflow.WFInstance;
import psdi.workflow.WorkFlowServiceRemote;

/**
 * Custom action class that starts the ManagementPlan preparation workflow for a ChangeRequest.
 *
 */
public class StartManagementPlanPrepWorkflowAction implements ActionCustomClass, MboConstants {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
            "5724-W78\n" +
            "(C) Copyright IBM Corp. 2010\n" +
            "All Rights Reserved\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Passed as the class argument to each LogHelper call so log entries name this action.
     */
    private static final Class CLASS = StartManagementPlanPrepWorkflowAction.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
        String methodName = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, methodName, null);

        // Any other kind of record gets only the entry and exit log lines; nothing is looked up or
        // changed.
        if (mbo instanceof WOChangeRemote) {
        	WOChangeRemote woChange = (WOChangeRemote)mbo;
            // These two values key the LSWO lookup, the status row and, through the LSWO, the
            // request correlation, so all of them stay tied to this change.
            String wonum = woChange.getString("WONUM");
            String siteid = woChange.getString("SITEID");
            LogHelper.debugNote(LOGGER, CLASS, "Change WONUM: " + wonum, null);
            LogHelper.debugNote(LOGGER, CLASS, "Change SITEID: " + siteid, null);

            // Try to find the corresponding LSWO
            MboSetRemote lswoSet = woChange.getMboSet(WASMBO.PMZHBWLSWO.PMZHBWLSWO+"_"+wonum, WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(),
            		WASMBO.A_PMZHBWLSWO.WONUM+" = '"+escapeSqlLiteral(wonum)+"' and "+WASMBO.A_PMZHBWLSWO.SITEID+" = '"+escapeSqlLiteral(siteid)+"'");
            // Only the first match is used later; if several LSWOs share this WONUM and SITEID,
            // the rest are ignored.
            if (lswoSet.count() > 0) {
                LogHelper.debugNote(LOGGER, CLASS, "Found LSWO for Change", null);
            } else {
            	// Unlike the later failures, this one adds no work log message, because there is
            	// no LSWO to write it to.
            	throw new PmZhbApplicationException("ctjzh", "CTJZH3808E");
            }

            LandscapeWorkorderMboRemote lswo = (LandscapeWorkorderMboRemote)lswoSet.getMbo(0);
            // The ID is kept because the workflow is started on a copy of this LSWO reloaded by
            // unique ID after the save.
            long lswoId = lswo.getUniqueIDValue();
            LogHelper.debugNote(LOGGER, CLASS, "LSWO ID: "+lswoId, null);

            // Try to find the corresponding ManagementPlan.
            // The current LSWO should have an association to the mplan
            // If that is not the case, something really went wrong...
            MboRemote mplan = null;
            // The plan is reached through the LSWO relationship rather than a query. When it holds
            // several rows, only the first is used.
            MboSetRemote mplanSet = lswo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWMANAGEMENTPLANREL.toString());
            if (mplanSet.count() <= 0) {
                LogHelper.errorNote(LOGGER, CLASS, "Could not get ManagementPlan for current Change. Exiting.", null);
                WorkorderHelper.addMessagesToWorkorderWorkLog("ctjzh",
                        "CTJZH3806E", new Object[0], lswo);
                throw new PmZhbApplicationException("ctjzh","CTJZH3806E");
            } else {
                mplan = mplanSet.getMbo(0);
            }

            // Retrieve the ManagementPlan number
            String mpnum = mplan.getString(SCMBO.A_PMZHBSMPLN.MPNUM.toString());
            LogHelper.debugNote(LOGGER, CLASS, "Got ManagementPlan " + mpnum, null);

            // Get the ManagementPlan preparation workflow name
            String wfName = mplan.getString(SCMBO.A_PMZHBSMPLN.PROCESSNAME.toString());
            LogHelper.debugNote(LOGGER, CLASS, "Got ManagementPlan preparation workflow name " + wfName, null);

            // Check if the workflow exists
            MboSetRemote wfSet = lswo.getMboSet("WFPROCESS_" + wfName, "WFPROCESS", "PROCESSNAME = '" + escapeSqlLiteral(wfName) + "'");
            if (wfSet.count() == 0) {
                LogHelper.debugNote(LOGGER, CLASS, methodName, "Worklow with name " + wfName + " does not exist");
                WorkorderHelper.addMessagesToWorkorderWorkLog("ctjzh",
                        "CTJZH3807E", new Object[] {wfName}, lswo);
                throw new PmZhbApplicationException("ctjzh", "CTJZH3807E", new Object[] {wfName});
            }

            // Check if the workflow is active
            MXServer mxServer = MXServer.getMXServer();
            WorkFlowServiceRemote wfs = (WorkFlowServiceRemote) mxServer.lookup("WORKFLOW");
            // Both the existence check and this active check run before anything is written, so a
            // missing or inactive process leaves no input container, topology or status rows
            // behind.
            if (!wfs.isActiveProcess(wfName, lswo.getName(), lswo.getUserInfo())) {
                LogHelper.errorNote(LOGGER, CLASS, methodName, "Workflow " + wfName + " is not active");
                WorkorderHelper.addMessagesToWorkorderWorkLog("ctjzh",
                        "CTJZH3809E", new Object[] {wfName}, lswo);
                throw new PmZhbApplicationException("ctjzh", "CTJZH3809E", new Object[] {wfName});
            }

            // Put the specification attribute values into the InputContainer
            copySpecValuesIntoInputContainer(lswo);

            // Create a topology instantiation record
            try {
                // Adding to the relationship set creates the record under this LSWO. Its unique ID
                // is then stored in a numeric spec attribute so later steps can find it.
                TopologyInstantiationRecordMboRemote topologyInstantiationRecord = (TopologyInstantiationRecordMboRemote)lswo
                        .getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBTOPOLOGYINSTANTIATIONREL.toString()).add();
                WorkorderHelper.setNumSpecAttr(lswo, COMMONCLASSIFICATION.A_PMZHBCLSWOCLASS.PMZHB_PMZHBWTIRID.toString(),
                        new Double(topologyInstantiationRecord.getUniqueIDValue()));
            } catch (Exception e) {
                LogHelper.logException(LOGGER, CLASS, "Failed to add TopologyInstantiationRecord.", e);
                WorkorderHelper.addMessagesToWorkorderWorkLog("ctjzh",
                        "CTJZH3808E", new Object[0], lswo);
                throw new PmZhbApplicationException("ctjzh","CTJZH3808E");
            }

            // Create a new LandscapeWorkorderStatusMbo
            LandscapeWorkorderStatusMboSetRemote woStatusSet = (LandscapeWorkorderStatusMboSetRemote) lswo.getMboSet(WASMBO.PMZHBWLSWOSTATUS.PMZHBWLSWOSTATUS.toString(), WASMBO.PMZHBWLSWOSTATUS.PMZHBWLSWOSTATUS.toString(), "1=1");
            // The new status row carries the change's WONUM and SITEID, a wait status of STARTED
            // stamped with the server date, and a service instance status of INITIAL.
            LandscapeWorkorderStatusMboRemote woStatus = (LandscapeWorkorderStatusMboRemote) woStatusSet.add();
            woStatus.setValue(WASMBO.A_PMZHBWLSWOSTATUS.WONUM.toString(), wonum);
            woStatus.setValue(WASMBO.A_PMZHBWLSWOSTATUS.SITEID.toString(), siteid);
            woStatus.setValue(WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUS.toString(), "STARTED");
            woStatus.setValue(WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUSDATE.toString(), MXServer.getMXServer().getDate());
            woStatus.setValue(WASMBO.A_PMZHBWLSWOSTATUS.SIINTSTATUS.toString(), "INITIAL");

            LogHelper.debugNote(LOGGER, CLASS, methodName, "Set " + WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUS.toString() + " to=" + "STARTED");

            // Saving the LSWO set stores the changes made through the LSWO's related sets above.
            // This must happen before the reload below, which reads from the database.
            lswoSet.save();

            // get a new MboSet with a new mbo
            MboSetRemote lswoSet2 = mxServer.getMboSet(WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), mxServer.getSystemUserInfo());
            // The finally block closes the system-user set whether the workflow starts or fails.
            try {
                // The copy comes from a set opened with the system user's info rather than the
                // change user's. The workflow is started on this copy, not on lswo.
                LandscapeWorkorderMboRemote lswo2 = (LandscapeWorkorderMboRemote) lswoSet2.getMboForUniqueId(lswoId);
                if (lswo2 == null) {
                    LogHelper.debugNote(LOGGER, CLASS, methodName, "no new workorder found:" + lswoId);
                    WorkorderHelper.addMessagesToWorkorderWorkLog("ctjzh",
                            "CTJZH3808E", new Object[0], lswo2);
                    throw new PmZhbApplicationException("ctjzh", "CTJZH3808E");
                }

                // Initialize the workflow
                try {
                    // Logging the start and writing the service instance entry share this try
                    // block. A failure in either one is reported as CTJZH3808E, even after the
                    // workflow has already started.
                    wfs.initiateWorkflow(wfName, lswo2);
                    LogHelper.infoNote(LOGGER, CLASS, methodName, "Workflow " + wfName + " with WorkOrderId: " + lswoId + " started");

                    UserInfo userInfo = woChange.getUserInfo();
                    // The log message gets the plan number and the user who owns the change, for
                    // example {"MP1", "JSMITH"}.
                    String[] msgParms = { mpnum, userInfo.getUserName() };
                    ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote) lswo.getMboSet(
                            WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
                    serviceInstance.addLogEntry("ctjzh", "CTJZH0038I", msgParms, "GUI", null, null);
                } catch (Exception e) {
                    LogHelper.logException(LOGGER, CLASS, "Failed to initiate workflow " + wfName, e);
                    WorkorderHelper.addMessagesToWorkorderWorkLog("ctjzh",
                            "CTJZH3808E", new Object[0], lswo2);
                    throw new PmZhbApplicationException("ctjzh", "CTJZH3808E");
                }
            } finally {
                lswoSet2.close();
            }
            // Requires params to hold at least two entries, with the current workflow instance at
            // index 1. Otherwise the cast or the index throws.
            WFInstance currentWF = (WFInstance) params[1];
            createRequestCorrelation(lswo, currentWF);
        }

        LogHelper.debugExit(LOGGER, CLASS, methodName, "");
    }

    /**
     * Write all specification values found at the passed LWSO into the workflow input container
     * if we are dealing with an active workflow.
     * 
     * @param lswo LWSO
     * @throws RemoteException
     * @throws MXException
     */
    private void copySpecValuesIntoInputContainer(LandscapeWorkorderMboRemote lswo) throws RemoteException, MXException {
        final String METHOD = "copySpecValuesIntoInputContainer";

        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        String lswoWonum = lswo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "landscapeWonum:" + lswoWonum);
        
        // Numbers are formatted with the LSWO user's locale. For example, 1234.5 becomes "1,234.5"
        // in a US locale but "1.234,5" in a German one, and that text is stored as is.
        Locale woLocale = lswo.getUserInfo().getLocale();
        NumberFormat woNumberFormat = NumberFormat.getInstance(woLocale);
        
        String siteId = lswo.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString());
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "siteId:" + siteId);
        
        // Every attribute in this set becomes one input container row, whatever its type.
        MboSetRemote specSet = lswo.getMboSet("WORKORDERSPECCLASS");
        LogHelper.debugNote(LOGGER, CLASS, "Workorder has " + specSet.count() + " spec attributes.", null);
        
        // The "1=1" clause is replaced straight away by setWhere, so the set holds only this
        // LSWO's sequence-0 input rows.
        InputContainerMboSetRemote icSet = (InputContainerMboSetRemote)lswo.getMboSet(WASMBO.PMZHBCINPUTCONTAINER.PMZHBCINPUTCONTAINER.toString(), WASMBO.PMZHBCINPUTCONTAINER.PMZHBCINPUTCONTAINER.toString(), "1=1");
        // The filter asks for SEQUENCE 0 and IS_INPUT true, matching how rows are written below,
        // so rows written here are found again on a later run by this
        // filter.
        icSet.setWhere("SEQUENCE = 0 "
                + " and WONUM = '" + escapeSqlLiteral(lswoWonum) + "'"
                + "  and SITEID = '" + escapeSqlLiteral(siteId) + "'"
                + "  and IS_INPUT = " + MXFormat.getStoreYesValue());
        
        // count() is called again on every pass. An empty spec set writes no rows.
        for (int i = 0; i < specSet.count(); i++) {
            SpecAttribute specAttr = new SpecAttribute((SpecificationMboRemote) specSet.getMbo(i));
            String attributeName = specAttr.getAssetAttrId();
            String value = null;
            
            // A null value, or a type other than ALN, NUMERIC or MAXTABLE, leaves value null. The
            // row's ALNVALUE is then cleared below.
            if (!specAttr.getValue().isNull()) {
                if (specAttr.getValue().getType() == SpecAttribute.Type.ALN) {
                    value = specAttr.getValue().getAlnValue();
                } else if (specAttr.getValue().getType() == SpecAttribute.Type.NUMERIC) {
                    Double d = specAttr.getValue().getNumValue();
                    value = woNumberFormat.format(d);
                } else if (specAttr.getValue().getType() == SpecAttribute.Type.MAXTABLE) {
                    value = specAttr.getValue().getTableValue();
                }
            }
            
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "dataType=" + specAttr.getValue().getType());
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "ASSETATTRID=" + attributeName);
            LogHelper.debugNote(LOGGER, CLASS, METHOD, "value=" + value);
            
            // The existing row for this attribute NAME is reused if found, so a second run updates
            // rows instead of adding duplicates. If two attributes share a name, the last one
            // written wins.
            InputContainerMboRemote ic = (InputContainerMboRemote)icSet.findByIntegrationKey(new String[] { "NAME" }, new String[] { attributeName });
            if (ic == null) {
                ic = (InputContainerMboRemote)icSet.add();
            }
            ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.WONUM.toString(), lswoWonum);
            ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.SITEID.toString(), siteId);
            // SEQUENCE 0 and IS_INPUT true must keep matching the filter set above, or later runs
            // would not find these rows and would add new ones.
            ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.SEQUENCE.toString(), 0);
            ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.NAME.toString(), attributeName);
            
            if (value == null) {
                // ALNVALUE is cleared explicitly so that a value from an earlier run does not
                // survive on a reused row.
                ic.setValueNull(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString());
            } else {
                ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString(), value);
            }
            
            ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.IS_INPUT.toString(), true);
            // Rows are marked as persistent inputs that no operation has set yet.
            ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.IS_TRANSIENT.toString(), false);
            ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.SET_BY_OPERATION.toString(), false);
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * Create a Request Correlation.
     * 
     * @param lwo LWO
     * @param wf Workflow
     * @throws RemoteException
     * @throws MXException
     */
	protected static void createRequestCorrelation(LandscapeWorkorderMboRemote lwo, WFInstance wf)
						throws RemoteException, MXException{
		final String METHOD_NAME = "createRequestCorrelation";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		// The correlation is created through the service registered as PMZHBCREQSVC, looked up on
		// each call.
		RequestCorrelationServiceRemote requestService = 
						(RequestCorrelationServiceRemote)MXServer.getMXServer().lookup("PMZHBCREQSVC");
		
		String wonum = lwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
		// WFID comes from the workflow instance that invoked this action, not from the one just
		// started on the LSWO.
		long workflowInstId = wf.getLong("WFID");
		String siteId = 
				lwo.getString(WASMBO.A_PMZHBWLSWOEX.SITEID.toString());
		// The correlation ID joins work order and site with "++". For example, WONUM 1001 and site
		// BEDFORD give "1001++BEDFORD".
		String correlationId = wonum + "++" + siteId;
			
		// The request is typed ASYNC_WF and keyed by the same WONUM and SITEID as the LSWO.
		Long requestId = requestService.createRequest(wonum, siteId, workflowInstId, 
				Constants.ReqCorType.ASYNC_WF, correlationId);
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME , "RequestId= "+requestId);
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME , "");
		
	}

    // Doubles single quotes so the value can be embedded in a quoted SQL literal
    private static String escapeSqlLiteral(String value) {
        // A null value stays null, and string concatenation then writes it into the clause as the
        // text null. A value such as O'Neil becomes O''Neil, which SQL reads back as O'Neil.
        return value == null ? null : value.replace("'", "''");
    }
}
