/*
 * Aborts the current top-level landscape workorder when its workflow-internal status, translated
 * to its internal value, is INPREPARATION. In that case it changes the workorder status to the
 * external value of COMP, sets the workflow-internal status to CANCELREQ with the server date,
 * saves the workorder's own set and redraws the main data bean. For any other status it looks up
 * the description of the expected INPREPARATION synonym and shows it in an error message box. A
 * child workorder is left untouched, and the service-instance values read here only feed debug
 * logging.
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

/**
 * Dialog bean whose execute acts on the workorder held by the application's main data bean
 * (app.getDataBean()), not on a set of its own.
 */
public class AbortServiceInstance extends DataBean implements MboConstants {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n" //$NON-NLS-1$
            + "5724-W78\n" //$NON-NLS-1$
            + "(C) Copyright Example Corp. 2010\n" //$NON-NLS-1$
            + "All Rights Reserved\n" //$NON-NLS-1$
            + "US Government Users Restricted Rights - Use, duplication or\n " //$NON-NLS-1$
            + "disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

    /** The class. */
    private static final Class CLASS = AbortServiceInstance.class;
    /** The logger. */
    private static final String LOGGER = "maximo.application.pmzhb"; //$NON-NLS-1$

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
        // Statuses are stored as external synonym values, which can differ per site or
        // organization. Translating to the internal value lets the check below compare against the
        // fixed code INPREPARATION whichever synonym is stored.
        String currentStateOfWorkorder =
                translator
                        .toInternalString("PMZHBCWFSTATUS", currentStateOfWorkorderAsExternalValue); //$NON-NLS-1$

        /* Check whether we are at top workorder level or on child workorder level. */
        boolean isTopWorkorder = workorder.isTop();

        /* Get the service instance related to the root workorder. */
        ServiceInstanceMboRemote serviceInstance = (ServiceInstanceMboRemote) workorder
                .getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString()).getMbo(0);
        // If the related service-instance set is empty, getMbo(0) gives null and name and status
        // stay null. These values are only written to the debug notes below.
        String serviceInstanceName =
                (serviceInstance == null) ? null : serviceInstance.getString(SCMBO.A_PMZHBSSVCI.NAME.toString());
        String serviceInstanceStatusAsExternalValue =
                (serviceInstance == null) ? null : serviceInstance.getString(SCMBO.A_PMZHBSSVCI.STATUS.toString());
        // The status is translated only when one was read, so a missing service instance logs null
        // instead of calling the translator.
        String serviceInstanceStatus =
                (serviceInstanceStatusAsExternalValue == null) ? null : translator.toInternalString(
                        "PMZHBSISTATUS", serviceInstanceStatusAsExternalValue); //$NON-NLS-1$

        LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWO.WONUM.toString() + "=" //$NON-NLS-1$
                + workorder.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()));
        LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString() + "=" //$NON-NLS-1$
                + currentStateOfWorkorder);
        LogHelper.debugNote(LOGGER, CLASS, METHOD, WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString() //$NON-NLS-1$
                + "=" + workorder.getString(WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString())); //$NON-NLS-1$
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "isTopWorkorder=" + isTopWorkorder);
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceName=" + serviceInstanceName);
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "serviceInstanceStatus=" + serviceInstanceStatus);

        // Only the top workorder can be aborted here. A child workorder falls through with no
        // change and no message.
        if (isTopWorkorder) {

            /* The current status of the workorder must be 'WFINTSTATUS.INPREPARATION'. */
            if ("INPREPARATION".compareTo(currentStateOfWorkorder) == 0) {

                /* Get current date by server. */
                Date date = MXServer.getMXServer().getDate();
                /* Convert current timestamp to string variable (in GMT). */
                DateFormat df = new SimpleDateFormat("dd MMM yyyy kk:mm:ss z"); //$NON-NLS-1$
                // GMT makes the logged text independent of the server's default zone, and kk
                // counts hours 1 to 24, so a time of 00:30 GMT prints as 24:30:00. The string is
                // used only in the debug note; the stored status date receives the Date object
                // itself.
                df.setTimeZone(TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
                String timestampGMT = df.format(date);

                /* Now put current workorder into status 'COMP'. */
                workorder.changeStatus(
                        MXServer.getMXServer().getMaximoDD().getTranslator()
                                .toExternalDefaultValue("wostatus", "COMP", workorder), //$NON-NLS-1$ //$NON-NLS-2$
                        date, null);

                /* Put the workorder into status 'CANCELREQ', too. */
                String newStateOfWorkorderAsExternalValue =
                        translator.toExternalDefaultValue("PMZHBCWFSTATUS", "CANCELREQ", workorder); //$NON-NLS-1$ //$NON-NLS-2$
                // The new workflow-internal status is written as the default external synonym of
                // CANCELREQ, the same form in which the status was read and then translated above.
                workorder.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString(),
                        newStateOfWorkorderAsExternalValue);
                // The same server date is passed to changeStatus and stored here, so both record
                // one instant.
                workorder.setValue(WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString(), date);
                // Saving the workorder's own set persists the status change and both field
                // updates; without it they remain pending in the set.
                workorder.getOwnSet().save();

                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set " //$NON-NLS-1$
                        + WASMBO.A_PMZHBWLSWO.WFINTSTATUS.toString() + " to=" //$NON-NLS-1$
                        + newStateOfWorkorderAsExternalValue);
                LogHelper.debugNote(LOGGER, CLASS, METHOD, "Set " //$NON-NLS-1$
                        + WASMBO.A_PMZHBWLSWO.WFINTSTATUSDATE.toString() + " to=" + timestampGMT); //$NON-NLS-1$

                // Tells the main data bean its structure changed so the screen redraws with the
                // new status.
                app.getDataBean().fireStructureChangedEvent();
            } else {
                // The message shows the user-facing description of the required status. To get it,
                // the internal INPREPARATION is first mapped to its default external value, which
                // is then looked up in SYNONYMDOMAIN.
                String expectedStateOfWorkorderAsExternalValue =
                        translator.toExternalDefaultValue("PMZHBCWFSTATUS", "INPREPARATION", //$NON-NLS-1$ //$NON-NLS-2$
                                workorder);
                
                MboSetRemote synSet = getMXSession().getMboSet("SYNONYMDOMAIN"); //$NON-NLS-1$
                // SqlFormat binds the domain id and value as typed parameters using
                // SYNONYMDOMAIN's attribute definitions, rather than concatenating them into the
                // where clause.
                SqlFormat sqlFormat = new SqlFormat("DOMAINID=:1 and VALUE=:2"); //$NON-NLS-1$
                sqlFormat.setObject(1, "SYNONYMDOMAIN", "DOMAINID", "PMZHBCWFSTATUS"); //$NON-NLS-1$ $NON-NLS-2$ $NON-NLS-3$
                sqlFormat.setObject(2, "SYNONYMDOMAIN", "VALUE", //$NON-NLS-1$ $NON-NLS-2$
                        expectedStateOfWorkorderAsExternalValue);
                String statusDescription;
                try {
                    synSet.setWhere(sqlFormat.format());
                    // reset re-queries with the new where clause, and getMbo(0) takes the first
                    // matching synonym row.
                    synSet.reset();
                    MboRemote syn = synSet.getMbo(0);

                    statusDescription = syn.getString("DESCRIPTION"); //$NON-NLS-1$
                } finally {
                    // The finally block closes the lookup set even if reading the description
                    // throws.
                    synSet.close();
                }
                String[] msgParms = { statusDescription };

                // Shows message CTJZH3410E of group ctjzh with the status description as its
                // single parameter. The workorder is not modified on this path.
                clientSession.showMessageBox("ctjzh", "CTJZH3410E", msgParms); //$NON-NLS-1$ //$NON-NLS-2$
            }

        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$
        // Returns 1 on the single exit path, whether or not the workorder was changed.
        return 1;
    }

}
