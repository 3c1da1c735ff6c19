/*
 * Starts the work order workflow named by the service offering behind a service request, as a
 * custom action. applyCustomAction takes the SR's ticket id and looks up the workflow process name
 * through a join of the offering extension, SR and change request tables. For each non-empty name,
 * it starts that process on the first record of the SR's NEWWORKORDER set, but only if the process
 * is active. The user info, connection, database manager and result set are instance fields shared
 * by applyCustomAction and the two connection helpers. So userInfo must be set before
 * getDBConnection, and the connection is freed in the finally block by the same connection key.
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
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.workflow.WorkFlowServiceRemote;

@SuppressWarnings("deprecation")
public class SCWOWorkflow implements ActionCustomClass,MboConstants {

	/** CLASSNAME */
	private static final Class<SCWOWorkflow> CLASSNAME = SCWOWorkflow.class;
	/** LOGGER for the PMSCCR application */
	private ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);
	
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
		+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
		+ "The source code for this program is not published or otherwise divested\n"
		+ "of its trade secrets, irrespective of what has been deposited with the\n"
		+ "U.S. Copyright Office.";
	
	/**
	 * Held as a field so the finally block in applyCustomAction can close it; it is set to null
	 * after a normal close so it is not closed a second time.
	 */
	ResultSet rs = null;
	private Connection conn = null;
	private UserInfo userInfo = null;
	private DBManager dbManager = null;
	/**
	 * The ticket id is appended later as a bind marker. The join links the SR's item number to the
	 * offering extension row and the SR's change request id to the change request number, so one
	 * SR can yield zero, one or several rows.
	 */
	private String wfnamequery = "select o.wowflprocess from pmscofferingext o, sr s, pmsccr c where o.itemnum=s.pmscitemnum and s.pmsccrid=c.pmsccrnum and s.ticketid=";

	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		log.debugEntry(CLASSNAME,METHOD,mbo,params);
		
		SR sr = (SR)mbo;
		// Must be set before getDBConnection, which reads the connection key from this field;
		// closeConnection later frees by the same key.
		userInfo = sr.getUserInfo();
		String srnum = sr.getString("ticketid");
		log.debugNote(CLASSNAME, METHOD, "CRNUM: "+srnum);
		// The ticket id is bound as a parameter
		String qStr = wfnamequery + "?";
		String wfName ="";
	   // Any failure inside getDBConnection is logged there and not rethrown to this method.
	   getDBConnection();
		PreparedStatement statement = null;
        try {
              statement = conn.prepareStatement(qStr);
              statement.setString(1, srnum);
              log.debugNote(CLASSNAME, METHOD,"Query for wf: "+qStr);
              rs = statement.executeQuery();
              ResultSetMetaData meta = rs.getMetaData();
              int iColumnCount = meta.getColumnCount();
		    	log.debugNote(CLASSNAME, METHOD,"iColumnCount: "+iColumnCount);
              int i=0;
              // Each row is handled on its own: with several rows, each non-empty name is checked
              // and started against the same work order, and wfName ends holding the last row's
              // value.
              while(rs.next()){
            	  i=i+1;
            	  wfName=rs.getString("wowflprocess");
            	  if(wfName==null||wfName.isEmpty())
            		  log.debugNote(CLASSNAME, METHOD, "No Standard Work Order Workflow found!");
            	  log.debugNote(CLASSNAME, METHOD, "WOWFLPROCESS " + i + " Name: " + wfName);
            	  if(wfName!=null && !wfName.isEmpty()){
            		  MboSetRemote woSet = null;
            	  	  MboRemote woMbo = null;
            		  try {
            			  woSet =  sr.getMboSet("NEWWORKORDER");
            			  // Index 0 is the first record of the SR's NEWWORKORDER relationship, and
            			  // the workflow is started on that record.
            			  woMbo = woSet.getMbo(0);
                          WorkFlowServiceRemote wfs = (WorkFlowServiceRemote) MXServer
                                      .getMXServer().lookup("WORKFLOW");
                          // The process is started only when the workflow service reports it
                          // active for the work order's object name and the SR's user; otherwise
                          // only a debug note is written.
                          if (wfs.isActiveProcess(wfName, woMbo.getName(),
                                     sr.getUserInfo())) {
                                  wfs.initiateWorkflow(wfName, woMbo);
                          } else {
                                  log.debugNote(CLASSNAME, METHOD, "Workflow is inactive. No workflow will be initiated. ");
                          }
            		  } catch (Exception e1) {
                          e1.printStackTrace();
                          log.errorNote(CLASSNAME, METHOD, e1.getMessage());
                          // Maximo and remote exceptions pass through unchanged, and any other
                          // exception is wrapped in a RemoteException naming the workflow, so the
                          // method only throws its declared types.
                          if (e1 instanceof MXException)
                                  throw (MXException) e1;
                          if (e1 instanceof RemoteException)
                                  throw (RemoteException) e1;
                          throw new RemoteException("Failed to start work order workflow " + wfName, e1);
        
                  }
            	  }
            	  else
            	  {
            		  
            		  log.debugNote(CLASSNAME, METHOD, "Workflow name is null. No workflow will be initiated. ");
            	  }
              }
             
              // Closing and nulling here lets the finally block skip resources already released on
              // the normal path.
              rs.close();
              rs = null;
              statement.close();
              statement = null;
        } catch (SQLException e) {
              e.printStackTrace();
              log.errorNote(CLASSNAME, METHOD, e.getMessage());
              // SQL failures, including those raised while closing, reach the caller as a
              // RemoteException naming the ticket id.
              throw new RemoteException("Failed to query work order workflow for " + srnum, e);
        }  finally{
        	 if(rs!=null)
				try {
					rs.close();
				} catch (SQLException e) {
                    log.debugNote(CLASSNAME, METHOD, "  Failed to close ResultSet\n");
				}
			
			  if(statement!=null)
				try {
					statement.close();
				} catch (SQLException e) {
                    log.debugNote(CLASSNAME, METHOD, "  Failed to close statement\n");
				}
			  // Runs on both success and failure, releasing the connection taken for this user's
			  // connection key.
			  closeConnection();
		  }
		  log.debugExit(CLASSNAME, METHOD);
      }
	/**
	 ******************************************************************************************
	 * Gets the DB connection for the current session 
	 */	
	public void getDBConnection() {
        final String METHOD = "getDBConnection";
        try {
                log.debugNote(CLASSNAME, METHOD, "  Starting DB Connection...\n");
                // Takes the server's database manager and the connection tied to the current
                // user's connection key, so userInfo must already be set.
                dbManager = MXServer.getMXServer().getDBManager();
                conn = dbManager.getConnection((userInfo.getConnectionKey()));
        } catch (Exception e) {
                e.printStackTrace();
                log.errorNote(CLASSNAME, METHOD, e.getMessage());
        }
}
/**
 ******************************************************************************************
 * Closes DB connection 
 */
private void closeConnection() {
        final String METHOD = "closeConnection";
        try {
                log.debugNote(CLASSNAME, METHOD, "  Closing DB Connection...\n");
                // Frees the connection by the user's connection key; the conn field itself is left
                // as it was.
                dbManager.freeConnection(userInfo.getConnectionKey());
        } catch (Exception e) {
                e.printStackTrace();
                log.errorNote(CLASSNAME, METHOD, e.getMessage());
        }

}
}
