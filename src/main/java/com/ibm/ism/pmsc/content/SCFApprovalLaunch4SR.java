/*
 * Starts the approval workflow for a service request. applyCustomAction runs a direct JDBC query
 * for the approval process stored on the offering extension linked to the request's item and its
 * pmsccr row. When that column is empty, it falls back to the process named in the WFSRFULFILLAPPR
 * variable. For each returned row, the process is started through the workflow service only if it
 * is active for the request's object. The connection is borrowed through getDBConnection after
 * userInfo is set, and released through closeConnection in a finally block.
 */
package com.ibm.ism.pmsc.content;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import psdi.app.ticket.SR;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.workflow.WorkFlowServiceRemote;

public class SCFApprovalLaunch4SR implements ActionCustomClass, MboConstants {

	private static final Class CLASSNAME = SCFApprovalLaunch4SR.class;
    private ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);

    public static final String COPYRIGHT = "Northwind Confidential OCO Source Material\n" +
        "5725-E24 (C) COPYRIGHT Northwind Traders Ltd. 2007, 2012\n" +
        "The source code for this program is not published or otherwise divested\n" +
        "of its trade secrets, irrespective of what has been deposited with the\n" +
        "U.S. Copyright Office.";

        /**
         * conn, userInfo, dbManager and rs are instance state shared between applyCustomAction and
         * the connection helpers, and each call overwrites them.
         */
        private Connection conn = null;
        private UserInfo userInfo = null;
        private DBManager dbManager = null;
        /**
         * getDBConnection's query joins the offering extension to the request by item number and
         * requires a matching pmsccr row; a bind placeholder for the ticket id is appended before
         * use.
         */
        private String wfnamequery = "select o.srapprprocess from pmscofferingext o, sr s, pmsccr c where o.itemnum=s.pmscitemnum and s.pmsccrid=c.pmsccrnum and s.ticketid=";
        ResultSet rs = null;

        public SCFApprovalLaunch4SR() {}

        /**
         * Invokes the action.
         *
         * @param mbo The SR MBO.
         * @param params Optional parameters.
         */
        @Override
        public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
            final String METHOD = "applyCustomAction";
            log.debugEntry(CLASSNAME, METHOD, mbo, params);

            final SR sr = (SR) mbo;
            userInfo = sr.getUserInfo();
            String srnum = sr.getString("ticketid");
            log.debugNote(CLASSNAME, METHOD, "ticketid: " + srnum);

            // the ticket id is bound as a parameter
            String qStr = wfnamequery + "?";
            String wfName = "";
            // The default is read for the request's org or site level of WFSRFULFILLAPPR. It only
            // stands in for rows the query returns, so a ticket with no matching row starts no
            // workflow at all.
            String defaultProcess = sr.getMboServer().getMaxVar().getString("WFSRFULFILLAPPR",sr.getOrgSiteForMaxvar("WFSRFULFILLAPPR"));
            getDBConnection();
            PreparedStatement statement = null;

            try {
                statement = conn.prepareStatement(qStr);
                statement.setString(1, srnum);
                log.debugNote(CLASSNAME, METHOD, "Query for wf: " + qStr);

                rs = statement.executeQuery();
                ResultSetMetaData meta = rs.getMetaData();
                int iColumnCount = meta.getColumnCount();
                log.debugNote(CLASSNAME, METHOD, "iColumnCount: " + iColumnCount);

                int i=0;
                // Each matching row is handled on its own, so two matching offering rows lead to
                // two attempts to start a workflow.
                while (rs.next()) {
                    i++;
                    wfName = rs.getString("SRAPPRPROCESS");
                    if (wfName == null || wfName.length() == 0) {
                        wfName = defaultProcess;
                    }
                    log.debugNote(CLASSNAME, METHOD, "SRAPPRPROCESS " + i + " Name2: " + wfName);

                    if (wfName != null && wfName.length() > 0) {
                        WorkFlowServiceRemote wfs = (WorkFlowServiceRemote) MXServer.getMXServer().lookup("WORKFLOW");
                        // The process is checked against the request's object name and user, so an
                        // inactive process is skipped with a debug note instead of an error.
                        if (wfs.isActiveProcess(wfName, sr.getName(), sr.getUserInfo())) {
                            wfs.initiateWorkflow(wfName,sr);
                        } else {
                            log.debugNote(CLASSNAME, METHOD, "Workflow is inactive. No workflow will be initiated. ");
                        }
                    } else {
                        log.debugNote(CLASSNAME, METHOD, "Workflow name is null. No workflow will be initiated. ");
                    }
                }

            } catch (SQLException e) {
                e.printStackTrace();
                log.errorNote(CLASSNAME, METHOD, e.getMessage() );
                // Unlike the work order actions, SQL failures here are logged and then rethrown as
                // a system error.
                throw new MXSystemException("system", "sql", e);
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        log.errorNote(CLASSNAME, METHOD, e.getMessage() );
                    }
                }

                if (statement != null) {
                    try {
                        statement.close();
                    } catch (SQLException e) {
                        log.errorNote(CLASSNAME, METHOD, e.getMessage() );
                    }
                }
                // Called on every path, so the borrowed connection is freed even when the query or
                // the workflow start fails.
                closeConnection();
            }

            log.debugExit(CLASSNAME, METHOD);
        }



        /**
         * Requires userInfo to be set first; failures are logged and leave conn unchanged.
         */
        public void getDBConnection() {

            final String METHOD = "getDBConnection";

            try {
                log.debugNote(CLASSNAME, METHOD, "  Starting DB Connection...\n");
                dbManager = MXServer.getMXServer().getDBManager();
                conn = dbManager.getConnection(userInfo.getConnectionKey());
            } catch (Exception e) {
                e.printStackTrace();
                log.errorNote(CLASSNAME, METHOD, e.getMessage() );
            }
        }

        /**
         * Frees the connection by the user's connection key; a failure is logged and not rethrown,
         * so it cannot mask an exception from the query.
         */
        private void closeConnection() {
            final String METHOD = "closeConnection";

            try {
                log.debugNote(CLASSNAME, METHOD, "  Closing DB Connection...\n");
                dbManager.freeConnection(userInfo.getConnectionKey());
            } catch (Exception e) {
                e.printStackTrace();
                log.errorNote(CLASSNAME, METHOD, e.getMessage() );
            }
        }





}
