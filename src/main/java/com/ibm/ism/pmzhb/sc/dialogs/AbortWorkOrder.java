/*
 * Aborts the top-level landscape workorder shown in the main record. The dialog's set is limited
 * to that workorder by WONUM. On execute, if the translated workflow-internal status is
 * INPREPARATION, it sets the workorder status to COMP and the workflow-internal status to
 * CANCELREQ with the server date. It also turns a READYCONTINUE wait status into STARTED, stops
 * each active workflow instance owned by the workorder, and saves through the application bean.
 * Any other status produces an error message naming the expected status, and child workorders are
 * left alone.
 */
package com.ibm.ism.pmzhb.sc.dialogs;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.sc.app.ServiceInstanceMboRemote;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.Translate;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;
import psdi.workflow.WFInstanceRemote;
import psdi.workflow.WFInstanceSetRemote;

/**
 * <p>
 * This class implements a dialog, which aborts the workorder.
 */
public class AbortWorkOrder extends DataBean implements MboConstants {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n" //$NON-NLS-1$
            + "5724-W78\n" //$NON-NLS-1$
            + "(C) Copyright Example Corp. 2010\n" //$NON-NLS-1$
            + "All Rights Reserved\n" //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or\n " //$NON-NLS-1$
            + "disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

    /** The class. */
    private static final Class CLASS = AbortWorkOrder.class;

    /** The logger. */
    private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$

    /*
     * (non-Javadoc)
     * 
     * @see psdi.webclient.system.beans.DataBean#getMboSetRemote()
     */
    @Override
    protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
        final String METHOD = "getMboSetRemote"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        // A fresh set is taken from the session rather than reusing the application's set. It is
        // then filtered to the main record's WONUM so the dialog works on that workorder.
        MboSetRemote woSet =
                getMXSession().getMboSet(WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString());

        // The MAINRECORD data bean's current mbo supplies the WONUM used in the filter.
        DataBean mainrecord = app.getDataBean("MAINRECORD"); //$NON-NLS-1$
        MboRemote wo = mainrecord.getMbo();
        String wonum = wo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
        // WONUM is bound as a typed parameter based on the PMZHBWLSWO attribute definition, not
        // concatenated as text.
        SqlFormat woFormat = new SqlFormat("WONUM=:1"); //$NON-NLS-1$
        woFormat.setObject(1, WASMBO.PMZHBWLSWO.PMZHBWLSWO.toString(), WASMBO.A_PMZHBWLSWO.WONUM.toString(), wonum);
        // The where clause is only set here; the returned set is not reset, so the filter applies
        // when the set is next loaded.
        woSet.setWhere(woFormat.format());

        LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
        return woSet;
    }

    /*
     * (non-Javadoc)
     * 
     * @see psdi.webclient.system.beans.DataBean#execute()
     */
    @Override
    public int execute() throws MXException, RemoteException {
        final String METHOD = "execute"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        /* Get MXServer instance. */
        MXServer mxServer = MXServer.getMXServer();

        /* Get the translator. */
        Translate translator = mxServer.getMaximoDD().getTranslator();

        /* Get current workorder. */
        LandscapeWorkorderMboRemote workorder = (LandscapeWorkorderMboRemote) app.getDataBean().getMbo();

        /* Get current state of workorder. */
        String currentStateOfWorkorderAsExternalValue =
                workorder.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString());
        // The stored status is an external synonym, so it is translated to its internal value
        // before the INPREPARATION check.
        String currentStateOfWorkorder =
                translator
                        .toInternalString("PMZHBCWFSTATUS", currentStateOfWorkorderAsExternalValue); //$NON-NLS-1$

        /* Check whether we are at top workorder level or on child workorder level. */
        boolean isTopWorkorder = workorder.isTop();

        /* Get the service instance related to the root workorder. */
        ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote) workorder
                .getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
        // The service-instance name and status are null when the relation yields no row, and they
        // are only used in the debug notes.
        String serviceInstanceName =
                (serviceInstance == null) ? null : serviceInstance.getString(SCMBO.A_PMZHBSSVCI.NAME.toString());
        String serviceInstanceStatusAsExternalValue =
                (serviceInstance == null) ? null : serviceInstance.getString(SCMBO.A_PMZHBSSVCI.STATUS.toString());
        String serviceInstanceStatus =
                (serviceInstanceStatusAsExternalValue == null) ? null : translator.toInternalString(
                        "PMZHBSISTATUS", serviceInstanceStatusAsExternalValue); //$NON-NLS-1$

        LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWO.WONUM.toString() + "=" //$NON-NLS-1$
                + workorder.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()));
        LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString() + "=" //$NON-NLS-1$
                + currentStateOfWorkorder);
        LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString() //$NON-NLS-1$
                + "=" + workorder.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString())); //$NON-NLS-1$
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "isTopWorkorder=" + isTopWorkorder); //$NON-NLS-1$
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceName=" + serviceInstanceName); //$NON-NLS-1$
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceStatus=" + serviceInstanceStatus); //$NON-NLS-1$

        // A child workorder gets neither a change nor a message.
        if (isTopWorkorder) {

            /* The current status of the workorder must be 'WFINTSTATUS.INPREPARATION'. */
            if (isWorkorderInPreparation(currentStateOfWorkorder)) {
                /* Get current date by server. */
                Date date = mxServer.getDate();
                /* Convert current timestamp to string variable (in GMT). */
                DateFormat df = new SimpleDateFormat("dd MMM yyyy kk:mm:ss z"); //$NON-NLS-1$
                // The GMT string is only for the debug note; the workorder fields receive the Date
                // object. Because kk counts hours 1 to 24, 00:30 GMT prints as 24:30:00.
                df.setTimeZone(TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
                String timestampGMT = df.format(date);

                /* Now put current workorder into status 'COMP'. */
                workorder.changeStatus(translator.toExternalDefaultValue(
                        "WOSTATUS", "COMP", workorder), date, null); //$NON-NLS-1$ //$NON-NLS-2$
                /* Put the workorder into status 'CANCELREQ', too. */
                String newStateOfWorkorderAsExternalValue =
                        translator.toExternalDefaultValue("PMZHBCWFSTATUS", "CANCELREQ", //$NON-NLS-1$ //$NON-NLS-2$
                                workorder);
                // The workflow-internal status is written as the default external synonym of
                // CANCELREQ, matching the form in which it is read.
                workorder.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString(),
                        newStateOfWorkorderAsExternalValue);
                workorder.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString(), date);

                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set " //$NON-NLS-1$
                        + WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString() + " to=" //$NON-NLS-1$
                        + newStateOfWorkorderAsExternalValue);
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set " //$NON-NLS-1$
                        + WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString() + " to=" + timestampGMT); //$NON-NLS-1$

                // Only a READYCONTINUE wait status on the first related status row is rewritten to
                // STARTED; any other wait status is kept.
                MboRemote woStatus = workorder.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWLSWOSTATUSREL.toString()).getMbo(0);
                String wfWaitStatus = woStatus.getString(WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUS.toString());
                if ("READYCONTINUE".equals(wfWaitStatus)) { //$NON-NLS-1$
                    woStatus.setValue(WASMBO.A_PMZHBWLSWOSTATUS.WFINTWAITSTATUS.toString(), "STARTED"); //$NON-NLS-1$
                }
                
                // WORKORDERID is the value matched against WFINSTANCE.OWNERID to select this
                // workorder's workflow instances.
                int workorderId = workorder.getInt(WASMBO.A_PMZHBWLSWO.WORKORDERID.toString());
                LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWO.WORKORDERID.toString()
                        + "=" + workorderId); //$NON-NLS-1$

                /* Get the active workflow instances of the workorder. */
                WFInstanceSetRemote wfInstanceSet = (WFInstanceSetRemote) workorder.getMboSet(
                        "WFINSTANCE", "WFINSTANCE", //$NON-NLS-1$ //$NON-NLS-2$
                        "1=1"); //$NON-NLS-1$
                // Restricts the set to instances owned by this workorder with ACTIVE = 1, so
                // inactive instances are not stopped. workorderId is an int, so it needs no
                // quoting in the clause.
                wfInstanceSet.setWhere("OWNERID = " + workorderId + " and ACTIVE = 1"); //$NON-NLS-1$ $NON-NLS-2$
                // count() loads the filtered set, and the loop walks it by index from 0 to
                // count-1. With no active instance the loop does nothing and the save below still
                // runs.
                int numOfActiveWfAssignments = wfInstanceSet.count();

                LogHelper.debugNote(LOGGER, CLASS, METHOD, "numOfActiveWfAssignments=" //$NON-NLS-1$
                        + numOfActiveWfAssignments);

                for (int index = 0; index < numOfActiveWfAssignments; ++index) {
                    WFInstanceRemote wfInstance = (WFInstanceRemote) wfInstanceSet.getMbo(index);
                    LogHelper.debugNote(LOGGER, CLASS, METHOD, "Now trying to stop workflow with WFID=" //$NON-NLS-1$
                            + wfInstance.getInt("WFID") + " and PROCESSNAME=" //$NON-NLS-1$ $NON-NLS-2$
                            + wfInstance.getString("PROCESSNAME") + " ..."); //$NON-NLS-1$ $NON-NLS-2$
                    // Stops the workflow instance, passing an empty memo.
                    wfInstance.stopWorkflow(""); //$NON-NLS-1$
                    LogHelper.debugNote(LOGGER, CLASS, METHOD, "Workflow stop was successful ..."); //$NON-NLS-1$
                }

                // Saving through the application bean persists the status change, the field
                // updates and any wait-status change together with the stopped workflows.
                app.getAppBean().save();
            } else {
                // The error message needs the description of the expected status. The internal
                // INPREPARATION is mapped to its default external value, which is then looked up
                // in SYNONYMDOMAIN.
                String expectedStateOfWorkorderAsExternalValue =
                        translator.toExternalDefaultValue("PMZHBCWFSTATUS", "INPREPARATION", //$NON-NLS-1$ //$NON-NLS-2$
                                workorder);

                MboSetRemote synSet = getMXSession().getMboSet("SYNONYMDOMAIN"); //$NON-NLS-1$
                SqlFormat sqlFormat = new SqlFormat("DOMAINID=:1 and VALUE=:2"); //$NON-NLS-1$
                sqlFormat.setObject(1, "SYNONYMDOMAIN", "DOMAINID", "PMZHBCWFSTATUS"); //$NON-NLS-1$ $NON-NLS-2$ $NON-NLS-3$
                sqlFormat.setObject(2, "SYNONYMDOMAIN", "VALUE", //$NON-NLS-1$ $NON-NLS-2$
                        expectedStateOfWorkorderAsExternalValue);
                // Sets the bound where clause; reset then re-queries, and getMbo(0) takes the
                // first matching synonym.
                synSet.setWhere(sqlFormat.format());
                synSet.reset();
                MboRemote syn = synSet.getMbo(0);

                String statusDescription = syn.getString("DESCRIPTION"); //$NON-NLS-1$
                // The lookup set is closed once its description has been read.
                synSet.close();
                String[] msgParms = { statusDescription };

                // Shows message CTJZH3410E of group ctjzh with the description as its single
                // parameter; nothing is saved on this path.
                clientSession.showMessageBox("ctjzh", "CTJZH3410E", msgParms); //$NON-NLS-1$ //$NON-NLS-2$
            }

        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
        // Returns 1 on the single exit path, whatever branch ran.
        return 1;
    }

    /**
     * The check is exact and case-sensitive, since compareTo returns 0 only for equal strings; for
     * example "inpreparation" yields false.
     */
    private boolean isWorkorderInPreparation(String currentStateOfWorkorder) {
    	return "INPREPARATION".compareTo(currentStateOfWorkorder) == 0; //$NON-NLS-1$
	}
}
