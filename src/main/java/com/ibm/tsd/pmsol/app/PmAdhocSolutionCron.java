/*
 * Turns tickets that have no solution into new ad hoc solution records on each scheduled run. A
 * direct JDBC query reads each such ticket with its problem-code, cause and resolution long
 * descriptions. For each row, an MBO set adds a SOLUTION named "A" plus the ticket uid, and the
 * ticket's solution field is then set to that name. init must run first to fill userInfo, which
 * supplies the connection key and the language for everything in cronAction.
 */
package com.ibm.tsd.pmsol.app;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.SimpleCronTask;
import psdi.util.MXException;

public class PmAdhocSolutionCron extends SimpleCronTask {
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SOLUTION_LOGGER);
	private static final Class<PmAdhocSolutionCron> CLASSNAME = PmAdhocSolutionCron.class;
	/**
	 * Run-as user captured in init and null until then; cronAction uses it for the connection,
	 * both MBO sets and the solution language.
	 */
	UserInfo userInfo;
	/**
	 * Shared with the finally block of cronAction, which closes these and resets rs and stmt to
	 * null at the end of each run.
	 */
	private Statement stmt = null;
	private ResultSet rs = null;
	private Connection conn = null;
	private String dbName = null;
	
	@Override
	public void cronAction() {
		final String METHOD = "cronAction";
		if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);
	
		try {
			MboSetRemote solnSet=null;
			MboSetRemote tktSet=null;
			String fr1code="";
			String fr2code="";
			String probcode="";
			String desc="";
			String customer="";
			String asset="";
			String ci="";
			String classification="";
			String selfservice="";
			int tktid=0;
			
			// get connection
			conn = getConnection(userInfo);
			
			//get ad hoc solutions from ticket
			StringBuilder  sql= new StringBuilder();
			// Symptom comes from the PROBLEMCODE long description joined to its ticket; cause and
			// resolution are correlated subqueries on FR1CODE and FR2CODE, so they are null when
			// the ticket has no such text.
			sql.append("select a.ldkey,");
			sql.append("a.ldtext as symptom,");
			sql.append("(select cause.ldtext from longdescription cause where cause.ldownercol='FR1CODE' and cause.ldownertable = 'TICKET' and cause.ldkey=b.ticketuid) as cause,");
			sql.append("(select resolution.ldtext from longdescription resolution where resolution.ldownercol='FR2CODE' and resolution.ldownertable = 'TICKET' and resolution.ldkey=b.ticketuid) as resolution,");
			sql.append("b.description, ");
			sql.append("b.pluspcustomer, ");
			sql.append("b.assetnum, ");
			sql.append("b.cinum, ");
			sql.append("b.classstructureid, ");
			sql.append("b.selfservsolaccess ");
			sql.append("from longdescription a , ticket b ");
			sql.append("where a.ldownertable = 'TICKET' ");
			sql.append("AND a.ldownercol='PROBLEMCODE' ");
			// Only tickets whose solution is still empty qualify, so a ticket linked below is
			// skipped on later runs.
			sql.append("and a.ldkey in (select ticketuid from ticket where solution is null) ");
			sql.append("and a.ldkey = b.ticketuid ");
			sql.append("order by a.ldkey");
			
			if(comLogger.isDebugEnabled())
				comLogger.debugNote(CLASSNAME, METHOD, "SQL : " + sql.toString());
			
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql.toString());
			
			// add solution and update ticket record with the solution id
			while(rs.next())
			{
				// LDKEY equals the ticket uid because of the join on a.ldkey = b.ticketuid.
				tktid=rs.getInt("LDKEY");
				desc=rs.getString("DESCRIPTION");
				probcode=rs.getString("SYMPTOM");
				fr1code=rs.getString("CAUSE");
				fr2code=rs.getString("RESOLUTION");
				customer=rs.getString("PLUSPCUSTOMER");
				asset=rs.getString("ASSETNUM");
				ci=rs.getString("CINUM");
				classification=rs.getString("CLASSSTRUCTUREID");
				selfservice=rs.getString("SELFSERVSOLACCESS");
				
				if(comLogger.isDebugEnabled()) {
					
					    StringBuilder  solutionData = new StringBuilder();
				        // The A prefix matches the solution id built below, so the log shows the
				        // id about to be created.
				        solutionData.append("id:A");
				        solutionData.append(tktid);
				        solutionData.append(",description:");
				        solutionData.append(desc);
				        solutionData.append(",symptom:");
				        solutionData.append(probcode);
				        solutionData.append(",cause:");
				        solutionData.append(fr1code);
				        solutionData.append(",resolution:");
				        solutionData.append(fr2code);
						
						comLogger.debugNote(CLASSNAME, METHOD, "Adhoc Solution to be add -> " + solutionData.toString());
				}
				
				// Each row has its own try, so a failure on one ticket is logged and the loop goes
				// on with the next row.
				try{
				//get solution mboset
				solnSet = MXServer.getMXServer().getMboSet("SOLUTION", userInfo);
				
				//add new record
				MboRemote soln = solnSet.add();
				
				//set values
				
				String solution="A" + tktid;
				// Example: ticket uid 1234 gives solution A1234, and the same id is written back
				// to the ticket.
				soln.setValue("solution",solution );
				soln.setValue("description", desc);
				soln.setValue("selfservaccess", selfservice);
				soln.setValue("langcode", userInfo.getLangCode());
				// hasld is set to 1 because three long descriptions are filled in on the next
				// lines.
				soln.setValue("hasld", 1);
				soln.setValue("fr1code_longdescription", fr1code);
				soln.setValue("fr2code_longdescription", fr2code);
				soln.setValue("problemcode_longdescription", probcode);
				// These four reference fields are set with access modifier 3L, unlike the plain
				// setValue calls above.
				soln.setValue("pluspcustomer", customer, 3L);
				soln.setValue("assetnum", asset, 3L);
				soln.setValue("cinum", ci,3L);
				soln.setValue("classstructureid", classification, 3L);
				
				//save the record
				solnSet.save();
				
				//update the ticket record in the corresponding TICKET record
				tktSet = MXServer.getMXServer().getMboSet("TICKET", userInfo);
				// The TICKET set is narrowed to the one ticket, and reset applies the new where
				// clause before count reads it.
				tktSet.setWhere("ticketuid = " + tktid);
				tktSet.reset();
				// If no ticket matches, the ticket is left unchanged while the solution saved
				// above remains.
				if(tktSet.count()>0)
					tktSet.getMbo(0).setValue("solution", solution,3L);

				//save the changes in the db
				tktSet.save();
			
				
				}
				catch(Exception ex){
					comLogger.logException(CLASSNAME, "cronAction", ex);
				}
				finally{
					// Both sets are cleared and closed after every row, whether it succeeded or
					// failed.
					if (solnSet!=null) {
						solnSet.clear();
						solnSet.close();
					}
					if (tktSet!=null) {
						tktSet.clear();
						tktSet.close();
					}
				}
					
			}
		} catch (Exception e) {
			// Errors outside the per-row handling, such as the connection or the query failing,
			// are logged and end the run.
			comLogger.logException(CLASSNAME, "cronAction", e);
		}
		finally
		{
			// The result set is closed before its statement, and each close logs its own failure
			// so the next step still runs.
			try { if (rs != null) rs.close(); } catch (SQLException ex) { comLogger.logException(CLASSNAME, METHOD, ex); }
			try { if (stmt != null) stmt.close(); } catch (SQLException ex) { comLogger.logException(CLASSNAME, METHOD, ex); }
			rs = null;
			stmt = null;
			// The connection is handed back in every case, using the same connection key it was
			// taken with.
			closeConnection(userInfo);
		}
		
		if (comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
	}

	@Override
	public void init() throws MXException {

		final String METHOD = "init";

		if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);

		super.init();
		userInfo=getRunasUserInfo();
		if (comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
	}

	private Connection getConnection(UserInfo userInfo) throws SQLException, RemoteException {
		final String METHOD = "getConnection";
		
		if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);
		
		
		// Takes a connection from the server's database manager by the run-as user's connection
		// key; closeConnection frees it by that same key.
		Connection connection = MXServer.getMXServer().getDBManager().getConnection(userInfo.getConnectionKey());
		
		if (comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
		
		return connection;
	}

	private void closeConnection(UserInfo userInfo) {
		
		final String METHOD = "selectrecord";
		if (comLogger.isDebugEnabled())
			comLogger.debugEntry(CLASSNAME, METHOD);

		try {
			// A failure while freeing is logged and not rethrown, so the finally block in
			// cronAction completes.
			MXServer.getMXServer().getDBManager().freeConnection(userInfo.getConnectionKey());
		}
		catch(Exception ex)
		{
			comLogger.logException(CLASSNAME, "selectrecord", ex);
		}

		if (comLogger.isDebugEnabled())
			comLogger.debugExit(CLASSNAME, METHOD);
		
	}
	
	public String getDatabaseProductName() {
        return dbName;
    }
}
