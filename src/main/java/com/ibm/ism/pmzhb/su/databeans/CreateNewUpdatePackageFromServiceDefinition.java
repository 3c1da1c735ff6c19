/*
 * Creates a new update package from an approved service definition and hands it to a workflow.
 * When the bean opens, initialize checks the parent service definition, then adds one package with
 * its items and a creation date. execute then requires a package number before calling
 * triggerWorkflow. That method creates a landscape work order through a server service, copies its
 * WONUM and SITEID onto the package, and saves the package set. It then starts the PMZHBUDFSD
 * workflow on the work order and redraws the package table.
 */
package com.ibm.ism.pmzhb.su.databeans;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.SUMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.sc.status.ServiceDefinitionStatusHandler;
import com.ibm.ism.pmzhb.su.mbo.UpdatePackageMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderServiceRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.workflow.WorkFlowServiceRemote;

public class CreateNewUpdatePackageFromServiceDefinition extends DataBean implements MboConstants {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n" + "5724-W78\n" + "(C) Copyright Example Corp. 2010\n"
            + "All Rights Reserved\n" + "US Government Users Restricted Rights - Use, duplication or\n"
            + " disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Class passed to every LogHelper call so that log entries name this bean.
     */
    private static final Class CLASS = CreateNewUpdatePackageFromServiceDefinition.class;

    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Workflow name used for the configuration check, for the start call and in error message
     * parameters.
     */
    private static final String WORKFLOW_NAME = "PMZHBUDFSD";

    /**
     * Throws an exception if the service definition is not in status approved.
     */
    @SuppressWarnings("deprecation")
    public static void isUpdatePackageApproved(MboRemote serviceDefinition) throws MXException, RemoteException {
        // Reads the stored external STATUS value, converts it to the internal code of the service
        // definition status domain and compares that code with APPROVED. An unapproved definition
        // logs its record id and throws CTJZH0010E_DEF_APPROVED, which stops the caller before
        // anything is created.
        final String METHOD = "isUpdatePackageApproved";
        LogHelper.debugEntry(CreateNewUpdatePackageFromServiceDefinition.LOGGER, CreateNewUpdatePackageFromServiceDefinition.CLASS, METHOD,
                "");

        final MXServer mxServer = MXServer.getMXServer();
        final Translate translator = mxServer.getMaximoDD().getTranslator();
        final String currentStateOfServiceDefinitionAsExternalValue = serviceDefinition
                .getString(SCMBO.A_PMZHBSSVCD.STATUS.toString());
        final String currentStateOfServiceDefinition = translator.toInternalString(ServiceDefinitionStatusHandler.SERVICE_DEFINITION_STATES,
                currentStateOfServiceDefinitionAsExternalValue);
        final boolean isApproved = "APPROVED".compareTo(currentStateOfServiceDefinition) == 0;
        if (!isApproved) {
            LogHelper.errorNote(CreateNewUpdatePackageFromServiceDefinition.LOGGER, CreateNewUpdatePackageFromServiceDefinition.CLASS,
                    "Service Definition ith id=" + serviceDefinition.getUniqueIDValue() + " is not in status approved.", null);
            throw new PmZhbApplicationException("ctjzh", "CTJZH0010E_DEF_APPROVED", new Object[] {});
        }
        LogHelper.debugExit(CreateNewUpdatePackageFromServiceDefinition.LOGGER, CreateNewUpdatePackageFromServiceDefinition.CLASS, METHOD,
                "isApproved=" + isApproved);
    }

    /**
     * The approval check runs before add, so an unapproved definition aborts initialization with
     * no new package in the set. The parent bean's current record is the service definition, and
     * createUpdatePackageItems builds the new package's items from it. super.initialize runs last,
     * after the new record exists.
     */
    @Override
    protected void initialize() throws MXException, RemoteException {
        final String METHOD = "initialize";
        LogHelper.debugEntry(CreateNewUpdatePackageFromServiceDefinition.LOGGER, CreateNewUpdatePackageFromServiceDefinition.CLASS, METHOD, "");

        // check that service definition is in status approved
        isUpdatePackageApproved(this.getParent().getMbo());

        // create update package mbo and related update package items
        MboSetRemote updatePackageMboSet = this.getMboSet();
        UpdatePackageMboRemote updatePackage = (UpdatePackageMboRemote) updatePackageMboSet.add();
        updatePackage.createUpdatePackageItems(this.getParent().getMbo());

        // set created on date
        Date now = MXServer.getMXServer().getDate();
        // The creation date comes from the server's clock.
        updatePackage.setValue(SUMBO.A_PMZHBUPKG.CREATEDON.toString(), now);

        super.initialize();

        LogHelper.debugExit(CreateNewUpdatePackageFromServiceDefinition.LOGGER, CreateNewUpdatePackageFromServiceDefinition.CLASS, METHOD, "");
    }

    /**
     * Returns 1 in both outcomes. With an empty package number it only shows CTJZH0035E and skips
     * the workflow, so no work order is created and nothing is saved.
     */
    @Override
    public int execute() throws MXException, RemoteException {
        final String METHOD = "execute";
        LogHelper.debugEntry(CreateNewUpdatePackageFromServiceDefinition.LOGGER, CreateNewUpdatePackageFromServiceDefinition.CLASS, METHOD, "");

        String updatePackageNum = this.getMbo().getString(SUMBO.A_PMZHBUPKG.PACKAGENUM.toString());
        if (StringUtil.isEmpty(updatePackageNum)) {
            this.clientSession.showMessageBox("ctjzh", "CTJZH0035E", null);
            LogHelper.debugExit(CreateNewUpdatePackageFromServiceDefinition.LOGGER, CreateNewUpdatePackageFromServiceDefinition.CLASS, METHOD,
                    "");
            return 1;
        }
        // The return value of triggerWorkflow is not used.
        triggerWorkflow();

        LogHelper.debugExit(CreateNewUpdatePackageFromServiceDefinition.LOGGER, CreateNewUpdatePackageFromServiceDefinition.CLASS, METHOD, "");
        return 1;
    }

    /**
     * This method will trigger the corresponding workflow
     */
    private int triggerWorkflow() throws MXException, RemoteException {
        // Order matters here. The admin mode and workflow checks throw before any work order
        // exists. The work order must exist before its WONUM and SITEID can be copied onto the
        // package, and the save follows so that those values are stored before the workflow
        // starts.
        final String METHOD = "triggerWorkflow";
        LogHelper.debugEntry(CreateNewUpdatePackageFromServiceDefinition.LOGGER, CreateNewUpdatePackageFromServiceDefinition.CLASS, METHOD, "");

        // check if in admin mode
        UpdatePackageHelper.checkAdminMode();

        // check workflow and assignments within the workflow
        UpdatePackageHelper.checkWorkflow(CreateNewUpdatePackageFromServiceDefinition.WORKFLOW_NAME, this.getMbo());

        // get service definition id
        long serviceDefinitionId = getMbo().getInt(SUMBO.A_PMZHBUPKG.SOURCE_ID.toString());

        // create workorder that is needed to run a workflow
        MboRemote landscapeWorkorder = createWorkorder(serviceDefinitionId, 0, getMbo());

        // save to persist the update package with WONUM and SITEID
        this.getMboSet().save();

        // start workflow.
        startWorkflow(CreateNewUpdatePackageFromServiceDefinition.WORKFLOW_NAME, landscapeWorkorder);

        // Reset, refresh and redraw the UI Table
        DataBean table = app.getDataBean("updatepackage_table");
        // The table bean may be absent from the current application; in that case the refresh is
        // skipped.
        if (table != null) {
            table.reset();
            table.refreshTable();
            table.fireStructureChangedEvent();
        }

        LogHelper.debugExit(CreateNewUpdatePackageFromServiceDefinition.LOGGER, CreateNewUpdatePackageFromServiceDefinition.CLASS, METHOD, "");
        return 1;
    }

    /**
     * Asks the landscape work order service for a new work order, passing 0, the instance id and
     * the definition id, and gets back the new record's id. It then loads that work order by id
     * from a set opened with the context record. If nothing is found it throws
     * CTJZH1004E_WS_INITIATE_WORKFLOW with the workflow name.
     */
    @SuppressWarnings("deprecation")
    protected MboRemote createWorkorder(long serviceDefinitionId, long serviceInstanceId, MboRemote contextMbo)
            throws RemoteException, MXException {

        final String METHOD = "createWorkorder";
        LogHelper.debugEntry(CreateNewUpdatePackageFromServiceDefinition.LOGGER, CreateNewUpdatePackageFromServiceDefinition.CLASS, METHOD, "");

        LogHelper.debugNote(CreateNewUpdatePackageFromServiceDefinition.LOGGER, CreateNewUpdatePackageFromServiceDefinition.CLASS, METHOD,
                "About to create Landscape Workorder with " + contextMbo.getName() + " " + contextMbo.getUniqueIDValue());
        // Lookup Workorder Service
        MXServer mxServer = MXServer.getMXServer();
        LandscapeWorkorderServiceRemote landscapeService = (LandscapeWorkorderServiceRemote) mxServer.lookup("PMZHBWLSWOSV");

        long workorderId = landscapeService.createLandscapeWorkorder(0, serviceInstanceId, serviceDefinitionId);

        LogHelper.debugNote(CreateNewUpdatePackageFromServiceDefinition.LOGGER, CreateNewUpdatePackageFromServiceDefinition.CLASS, METHOD,
                "workorderId:" + workorderId);

        // Get Workorder set
        MboSetRemote workorders = MboHelper.getMboSetFromMXServer(WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), contextMbo);

        LandscapeWorkorderMboRemote landscapeWorkorder = (LandscapeWorkorderMboRemote) workorders.getMboForUniqueId(workorderId);
        if (landscapeWorkorder == null) {
            LogHelper.debugNote(CreateNewUpdatePackageFromServiceDefinition.LOGGER, CreateNewUpdatePackageFromServiceDefinition.CLASS, METHOD,
                    "no new workorder found:" + workorderId);
            throw new PmZhbApplicationException("ctjzh", "CTJZH1004E_WS_INITIATE_WORKFLOW", new Object[] {
                    CreateNewUpdatePackageFromServiceDefinition.WORKFLOW_NAME, "no new workorder found:" + workorderId });
        }
        String woNum = landscapeWorkorder.getString("WONUM");
        String siteid = landscapeWorkorder.getString("SITEID");

        // Set WONUM & SITEID on workflow context record
        contextMbo.setValue(SUMBO.A_PMZHBUPKG.WONUM.toString(), woNum);
        contextMbo.setValue(SUMBO.A_PMZHBUPKG.SITEID.toString(), siteid);

        LogHelper.debugExit(CreateNewUpdatePackageFromServiceDefinition.LOGGER, CreateNewUpdatePackageFromServiceDefinition.CLASS, METHOD, "");

        return landscapeWorkorder;
    }

    /**
     * Looks up the workflow service and starts wfName on the work order. On success it logs the
     * work order id and shows CTJZH0005I_WF_STARTED with the workflow name and WONUM.
     */
    protected void startWorkflow(String wfName, MboRemote landscapeWorkorder) throws RemoteException, MXException {
        final String METHOD = "startWorkflow";
        LogHelper.debugEntry(CreateNewUpdatePackageFromServiceDefinition.LOGGER, CreateNewUpdatePackageFromServiceDefinition.CLASS, METHOD, "");

        WorkFlowServiceRemote wfs = (WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW");
        try {
            wfs.initiateWorkflow(wfName, landscapeWorkorder);
            long workorderId = landscapeWorkorder.getUniqueIDValue();
            LogHelper.infoNote(CreateNewUpdatePackageFromServiceDefinition.LOGGER, CreateNewUpdatePackageFromServiceDefinition.CLASS, METHOD,
                    "Workflow " + wfName + " with WorkOrderId:" + workorderId + " started");
            String woNum = landscapeWorkorder.getString("WONUM");
            String[] msgParms = { wfName, woNum };
            this.clientSession.showMessageBox("ctjzh", "CTJZH0005I_WF_STARTED", msgParms);
        } catch (Exception e) {
            LogHelper.debugNote(CreateNewUpdatePackageFromServiceDefinition.LOGGER, CreateNewUpdatePackageFromServiceDefinition.CLASS, METHOD,
                    "Failed to initiate workflow  '" + wfName);
            throw new PmZhbApplicationException("ctjzh", "CTJZH1004E_WS_INITIATE_WORKFLOW", new Object[] { wfName,
                    e.getMessage() });
        }
        LogHelper.debugExit(CreateNewUpdatePackageFromServiceDefinition.LOGGER, CreateNewUpdatePackageFromServiceDefinition.CLASS, METHOD, "");
    }

}
