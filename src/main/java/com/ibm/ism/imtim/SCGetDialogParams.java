/*
 * Collects the dialog parameters for a work order's parent into a Hashtable. The first query maps
 * each pdspec attribute id to its alnvalue for the parent's service order lines. The second reads
 * the offering's presentationxml and email addresses, and adds "operation", "emailid" and
 * "maxadmin" entries. getInformation opens a connection, runs the two queries in that order and
 * frees the connection in a finally block. The conn, userInfo, dbManager and ht fields carry state
 * between the methods and are overwritten on every call.
 */
package com.ibm.ism.imtim;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import psdi.app.workorder.WO;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.DBManager;
import psdi.server.MXServer;
import psdi.util.MXException;

public class SCGetDialogParams {

	public static final String COPYRIGHT = 
		  "IBM Confidential OCO Source Material\n" //$NON-NLS-1$
		+ "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" //$NON-NLS-1$
		+ "The source code for this program is not published or otherwise divested\n" //$NON-NLS-1$
		+ "of its trade secrets, irrespective of what has been deposited with the\n" //$NON-NLS-1$
		+ "U.S. Copyright Office."; //$NON-NLS-1$

	
	   // first query to get the parameter values
	   private String paramQuery = "select psp.assetattrid, psp.alnvalue from workorder w, pmscsoline pl,mrline ml,prline prl ,pdspec psp "
		+  " where pl.wonum=w.wonum and ml.mrnum=pl.mrnum and ml.mrlinenum=pl.mrlinenum and pl.POLINEID=prl.POLINEID and psp.refobjectid=pl.polineid"
		+  " and psp.itemnum=pl.itemnum and w.wonum=?"; 
	
       // second query to get the dialog parameter, and the email information
	   private String dialogQuery ="select o.presentationxml,COALESCE(COALESCE(e.emailaddress,em.emailaddress),'NONE') as emailid, "
	   + "COALESCE(mx.emailaddress,'maxadmin@localhost')as maxemail from  pmscsoline pl inner join prline prl "
	   + "on pl.POLINEID=prl.POLINEID and pl.wonum =? inner join pmscsrvoffext o on o.itemnum=prl.itemnum "
	   +"inner join person p on p.personid=pl.requestedby left outer join email e on e.personid=p.supervisor "
	   +"left outer join email em on em.personid='PMSCADM' left outer join email mx on mx.personid='MAXADMIN'";   
	   
	   /**
	    * Obtained through the user's connection key and released by freeing that key, not by
	    * closing this object.
	    */
	   private Connection conn=null; 
	   private UserInfo userInfo=null;
	   private DBManager dbManager=null;
	   /**
	    * executeDBQuery replaces this table on each call, and executeDBQuery2 then adds its
	    * entries to the same table.
	    */
	   public Hashtable ht;  // stores dialog parameter and values of parameters
	  
	
	// Entry method; collects the dialog parameters for the parent work order
	// of the given work order.
	public Hashtable getInformation (MboRemote mbo,Object[] params) throws MXException,RemoteException 
	{
	  // The mbo must be a WO, or the cast throws ClassCastException.
	  WO wo=(WO) mbo;
	  userInfo=wo.getUserInfo();
	  // Both queries are keyed on the "parent" attribute, not on this work order's own number.
	  String wonum=wo.getString("parent");
	  getDBConnection();// get connection
	  try {
	  String qStr=paramQuery; 
	  // executeDBQuery must run first because it creates the table that executeDBQuery2 writes
	  // into.
	  ht=executeDBQuery (qStr,wonum);
	  String qStr2=dialogQuery;
	  
	  // second query to get the dialog type and email addresses based on wonum
	  executeDBQuery2 (qStr2,wonum);
	  
	  } finally {
	  // Runs whether or not either query throws.
	  closeDBConnection();
	  }
	  
	  return ht;  

	}
	
	
	void getDBConnection()
	{
		try
		{	
                    // closeDBConnection frees the connection with this same key, so userInfo must
                    // already be set when this runs.
                    dbManager= MXServer.getMXServer().getDBManager();
                    conn= dbManager.getConnection(userInfo.getConnectionKey());
           	}
				 
		catch( Exception e )
		{			
		    e.printStackTrace();
		}
	 }
	
	/**
	 * Each close has its own try block, so a failure closing the result set still lets the
	 * statement close.
	 */
	private void closeStatement(ResultSet rs, PreparedStatement st)
	{
		try { if (rs != null) rs.close(); } catch (SQLException e) { e.printStackTrace(); }
		try { if (st != null) st.close(); } catch (SQLException e) { e.printStackTrace(); }
	}
	
	void closeDBConnection()
	{
		       try
		       {	
		        dbManager.freeConnection(userInfo.getConnectionKey());
                    }
	     	catch( Exception e )
		        {			
			     e.printStackTrace();
		         }
	}
	
	/**
	 * Binds wnum to the single placeholder and returns a new table. A SQLException closes the
	 * resources and is rethrown wrapped in a RuntimeException.
	 */
	Hashtable executeDBQuery (String query,String wnum )
	{ 
	 PreparedStatement stmt1=null;
	 ResultSet rs1=null;
	 ht = new Hashtable();
	 

	 	try
	 	{
	 		stmt1 = conn.prepareStatement(query);
	 		stmt1.setString(1,wnum);
	 		rs1=stmt1.executeQuery();
	 		
	 		
		      while (rs1.next())
		      {
		    	  String key=rs1.getString(1);
		    	  String val=rs1.getString(2);
		    	  
		    	  // Hashtable rejects null keys and values, so a row with a null attribute id or
		    	  // alnvalue is skipped; a repeated attribute id keeps the last row's
		    	  // value.
		    	  if (key != null && val != null) ht.put(key,val);
		    	  
		      }  
	      
	         // On success the resources are closed here; closeStatement is used only on the error
	         // path.
	         rs1.close();

	         stmt1.close();  		
	   	}

      
	      catch( SQLException e ) 
	      {
                 e.printStackTrace();
                 closeStatement(rs1, stmt1);
                 throw new RuntimeException(e);
	      }        
		
	return  ht;
      	
	}
	
	void executeDBQuery2 (String query,String wnum )
	{ 
		 ResultSet empResult=null;
		 PreparedStatement pstmt=null;
		 // The dialog type is read into tmpVal, and its mapped value is stored under the
		 // "operation" key.
		 String tmpVal=new String("");
		 String key=new String("operation");
		 String emailAddress="";
		 
		 try
		 {
			 
			 
			    pstmt = conn.prepareStatement(query);
		        pstmt.setString(1,wnum);
		        empResult = pstmt.executeQuery();
		 		
		         
			       // Only the first row is read. With no row, none of the "operation", "emailid"
			       // or "maxadmin" keys are added.
			       if (empResult.next()) 
			       {
			    	   tmpVal=empResult.getString(1);
			    	   String	val=new String();
			    	   
			    	   // The whole presentationxml text is compared. For example,
			    	   // "ResetPwdITIMDialog" maps to "notes reset", while null, empty or
			    	   // unmatched text maps to "unknown".
			    	   if (tmpVal == null || tmpVal.equals(""))
			    		   val="unknown";
			    	   else if (tmpVal.equals("ResetPwdITIMDialog"))
			    		   val="notes reset";
			    	   else if (tmpVal.equals("ChangePwdITIMDialog"))
			    		   { val="notes change";
			    		   // password change notifies the requester instead of the supervisor
			    		   query="select o.presentationxml,COALESCE(COALESCE(e.emailaddress,em.emailaddress),'NONE') as emailid, "
			    		  	   + "COALESCE(mx.emailaddress,'maxadmin@localhost')as maxemail from  pmscsoline pl inner join prline prl "
			    		  	   + "on pl.POLINEID=prl.POLINEID and pl.wonum =? inner join pmscsrvoffext o on o.itemnum=prl.itemnum "
			    		  	   +"inner join person p on p.personid=pl.requestedby left outer join email e on e.personid=p.personid "
			    		  	   +"left outer join email em on em.personid='PMSCADM' left outer join email mx on mx.personid='MAXADMIN'";
			    		   
			    		   // The first statement and result set are closed before their variables
			    		   // are reused for the second query.
			    		   pstmt.close();
			    		   empResult.close();
			    		   
			    		    pstmt = conn.prepareStatement(query);
						    pstmt.setString(1,wnum);
						    empResult = pstmt.executeQuery();
						    // The email columns read below come from this row of the rerun query.
						    empResult.next(); 
			    		   }
			    	   else if (tmpVal.equals("CreateIITIMDialog"))
			    		   val="notes create";
			    	   else if (tmpVal.equals("DeleteIdITIMDialog"))
			    		   val="notes delete";
			    	   else if (tmpVal.equals("ChangeAcctITIMDialog"))
			    		   val="notes modify";
			    	   else 
			    		   val="unknown";
			    	   
			    	   ht.put(key,val);  
			    	   // Because of COALESCE, emailid is the supervisor's address (the requester's
			    	   // for a password change), else PMSCADM's, else "NONE". maxadmin falls back
			    	   // to "maxadmin@localhost". Neither value is null, which Hashtable would
			    	   // reject.
			    	   emailAddress= empResult.getString(2);   // fetch the email address
			    	   
				       String maxadmin=empResult.getString(3); // fetch the max admin email

				       ht.put("emailid",emailAddress);
				       ht.put("maxadmin",maxadmin);
					        
			       }

                   pstmt.close();
                   empResult.close();
                  		
		}
		catch (SQLException e) {
		      		      
		      	   // Failures surface unchecked, so getInformation's finally block still frees the
		      	   // connection.
		      	   e.printStackTrace();
		      	   closeStatement(empResult, pstmt);
		      	   throw new RuntimeException(e);
		      	     
		           
		}
	    
	}
		
	
}
