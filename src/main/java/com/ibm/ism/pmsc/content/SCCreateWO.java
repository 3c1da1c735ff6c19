/*
 * Creates a work order for a service request, filled in with the job plan of the request's
 * offering. applyCustomAction sets the request's site from its reporter and adds a WORKORDER
 * record. It then asks getJobPlan for the plan number and copies the description, classification,
 * asset, customer and originating ticket keys before saving. getJobPlan finds the plan with a
 * direct JDBC query, borrowing a connection through getDBConnection and returning it through
 * closeConnection; both helpers read the userInfo field, which applyCustomAction must fill first.
 * Finally a RELATEDORIGINATOR record linking the work order back to the request is added and
 * saved.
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
import psdi.mbo.MboSetRemote;
import psdi.security.SecurityService;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class SCCreateWO implements ActionCustomClass, MboConstants {

	private static final Class CLASSNAME = SCCreateWO.class;
    private ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);

    public static final String COPYRIGHT = "Northwind Confidential OCO Source Material\n" +
        "5725-E24 (C) COPYRIGHT Northwind Traders Ltd. 2007, 2012\n" +
        "The source code for this program is not published or otherwise divested\n" +
        "of its trade secrets, irrespective of what has been deposited with the\n" +
        "U.S. Copyright Office.";


    /**
     * conn, rs, dbManager and userInfo are instance state shared by applyCustomAction, getJobPlan
     * and the connection helpers, and each call overwrites them.
     */
    private Connection conn = null;
    ResultSet rs = null;
    private DBManager dbManager = null;
    private UserInfo userInfo = null;
    /**
     * Joins the offering extension to the request by item number and requires the request's
     * pmsccrid to match a pmsccr row; getJobPlan appends a bind placeholder for the ticket id.
     */
    private String jobPlanQuery =
"select o.jpnum from pmscofferingext o, sr s, pmsccr c where o.itemnum=s.pmscitemnum and s.pmsccrid=c.pmsccrnum and s.ticketid=";

    public SCCreateWO() {}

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

        final MboRemote sr = mbo;

        UserInfo user = null;
        boolean siteSet = false;

        // Set site before creating workorder
        SecurityService secService = (SecurityService)MXServer.getMXServer().lookup("SECURITY");
        if (secService != null) {
            if (!mbo.isNull("reportedby")) {
                user = secService.getUserInfo(mbo.getString("reportedby"));
                siteSet = user != null;
            }
        }

        SR sr1 = (SR)mbo;
        // This must be set before getJobPlan runs, because getDBConnection and closeConnection
        // read the connection key from this field.
        userInfo = sr1.getUserInfo();

        if (siteSet) {
            sr.setValue("siteid", user.getInsertSite());
        }

        String ticketid = sr.getString("ticketid");
        MboSetRemote newWOSet = null;
        MboRemote newWO = null;

        try {
            newWOSet = MXServer.getMXServer().getMboSet("WORKORDER", userInfo);

            // Create workorder
            newWO = newWOSet.add();

            // SQL errors inside getJobPlan are caught and printed there, so they do not abort this
            // action; the work order is still created and saved.
            String jobplan = getJobPlan(ticketid);
            if (jobplan != null) {
                // NOACCESSCHECK lets the plan number be written even where the field's access
                // rules would otherwise refuse the change.
                newWO.setValue("jpnum", jobplan, MboConstants.NOACCESSCHECK);
            } else {
                log.debugNote(CLASSNAME, METHOD, "No JPNUM");
            }

            newWO.setValue("description", sr.getString("description"), 11L);
            // Unlike in the change work order action, the classification is copied here without a
            // classusewith check.
            newWO.setValue("classstructureid", sr.getString("classstructureid"), 11L);
            newWO.setValue("assetnum", sr.getString("assetnum"), 11L);
            newWO.setValue("origrecordid", sr.getString("ticketid"), 11L);
            newWO.setValue("origrecordclass", sr.getString("class"), 11L);
            newWO.setValue("pluspcustomer",sr.getString("pluspcustomer"),11L);

            // The work order is saved before the originator link is built from its WONUM and
            // WOCLASS.
            newWOSet.save();

            //Check the attributes
            log.debugNote(CLASSNAME, METHOD, "wonum:" + newWO.getString("wonum"));
            log.debugNote(CLASSNAME, METHOD, "jpnum:" + newWO.getString("jpnum"));
            log.debugNote(CLASSNAME, METHOD, "classstructureid:" + newWO.getString("classstructureid"));

            //First add a relatedOrig
            MboSetRemote relatedOrigSet = newWO.getMboSet("RELATEDORIGINATOR");
            log.debugNote(CLASSNAME, METHOD, "relatedOrigSet is empty");
            MboRemote relatedOrig = relatedOrigSet.add();
            relatedOrig.setValue("recordkey", newWO.getString("WONUM"), 11L);
            relatedOrig.setValue("class", newWO.getString("WOCLASS"), 11L);
            relatedOrig.setValue("relatedreckey", sr.getString("TICKETID"), 11L);
            relatedOrig.setValue("relatedrecclass", sr.getString("CLASS"), 11L);
            relatedOrig.setValue("relatedrecsiteid", sr.getString("SITEID"), 11L);
            relatedOrig.setValue("relatedrecorgid", sr.getString("ORGID"), 11L);

            MXServer mxserver = MXServer.getMXServer();
            // Translates the internal ORIGINATOR value of the RELATETYPE domain into its external
            // value before storing it on the link.
            String relatetype = mxserver.getMaximoDD().getTranslator().toExternalDefaultValue("RELATETYPE", "ORIGINATOR", relatedOrig);
            relatedOrig.setValue("relatetype", relatetype, 11L);

            relatedOrigSet.save();

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the try block becomes this one message key; the underlying cause
            // is only printed.
            throw new MXApplicationException("pmscoffcat", "pmscSCCreateWO");
        } finally {
            if (newWOSet != null) {
                newWOSet.close();
            }
        }

        log.debugExit(CLASSNAME, METHOD);
    }

    /**
     * Returns the JPNUM of the last row the offering query yields for the ticket, or the empty
     * string when no row matches. For example, with two matching rows the loop reads both and
     * keeps the second value. An SQLException is caught and not rethrown, so the method then
     * returns whatever was read before the failure.
     */
    private String getJobPlan(String ticketid) {
       final String METHOD = "getJobPlan";
       // the ticket id is bound as a parameter
       String qStr = jobPlanQuery + "?";
       String jpnum = "";
       getDBConnection();
       PreparedStatement statement = null;

       try {
           // Binding ticketid through the prepared statement keeps the ticket value out of the SQL
           // text.
           statement = conn.prepareStatement(qStr);
           statement.setString(1, ticketid);
           log.debugNote(CLASSNAME, METHOD, "Query for templateid: " + qStr);

           rs = statement.executeQuery();
           if (rs != null) {
              ResultSetMetaData meta = rs.getMetaData();
              int iColumnCount = meta.getColumnCount();
              log.debugNote(CLASSNAME, METHOD, "iColumnCount: " + iColumnCount);

              int i=0;
              while (rs.next()) {
                 i++;
                 jpnum = rs.getString("JPNUM");
                 log.debugNote(CLASSNAME, METHOD, "jpnum " + i + " Name: " + jpnum);
              }
              // Both branches only log; jpnum is returned either way.
              if (jpnum != null && jpnum.length() > 0) {
                 log.debugNote(CLASSNAME, METHOD, "Found joblanid: " + jpnum);
              } else {
                 log.debugEntry(CLASSNAME, METHOD, "Offering.JPNUM is null");
              }

              // The fields are nulled after closing so the finally block does not close them a
              // second time.
              rs.close();
              rs = null;
              statement.close();
              statement = null;
           } else  {
              log.debugNote(CLASSNAME, METHOD, "Result Set is null, no template id found.");

              rs.close();
              statement.close();
              return null;
           }

       } catch (SQLException e) {
           e.printStackTrace();
       } finally {
           if (rs != null) {
               try {
                   rs.close();
               } catch (SQLException e) {
                   log.debugNote(CLASSNAME, METHOD, "  Failed to close ResultSet\n");
               }
           }

           if (statement != null) {
               try {
                   statement.close();
               } catch (SQLException e) {
                   log.debugNote(CLASSNAME, METHOD, "  Failed to close statement\n");
               }
           }
           // The connection is returned on every path, including after an SQLException.
           closeConnection();
       }

       log.debugExit(CLASSNAME, METHOD);
       return jpnum;

   }

   /**
    * Borrows a connection for the current user's connection key; any failure is only printed, and
    * conn keeps its previous value.
    */
   public void getDBConnection() {

       final String METHOD = "getDBConnection";

       try {
           log.debugNote(CLASSNAME, METHOD, "  Starting DB Connection...\n");
           dbManager = MXServer.getMXServer().getDBManager();
           conn = dbManager.getConnection(userInfo.getConnectionKey());
       } catch (Exception e) {
           e.printStackTrace();
       }
   }

   /**
    * Frees the connection by key rather than through the conn object, whose reference stays in the
    * field.
    */
   private void closeConnection() {
       final String METHOD = "closeConnection";

       try {
           log.debugNote(CLASSNAME, METHOD, "  Closing DB Connection...\n");
           dbManager.freeConnection(userInfo.getConnectionKey());
       } catch (Exception e) {
           e.printStackTrace();
       }
   }





}
