/*
 * Adds a STATUS action to the CI type application bean that can stop the action with a
 * yes/no/cancel question, based on the current selection and two database checks. STATUS reads the
 * message return of the current event. When no answer is present yet, it calls both query methods
 * and checks the selection, then throws one of four questions or returns 2. An answer of 2 yields
 * 2, and any other answer yields 1. Each query method opens its own DBShortcut on the system
 * user's connection, runs a fixed SELECT, reports whether any row came back, and closes the
 * connection on both the success and failure paths.
 */
package com.ibm.ism.cci.webclient.beans.citype;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import psdi.mbo.DBShortcut;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationYesNoCancelException;
import psdi.util.MXException;
import psdi.util.MXSystemException;
import psdi.webclient.beans.citype.CiTypeAppBean;
import psdi.webclient.system.controller.WebClientEvent;

public class CCICiTypeAppBean extends CiTypeAppBean
{
	private final static Class clazzMe = CCICiTypeAppBean.class;
	
	public CCICiTypeAppBean() {
	}
	
    public int STATUS()
            throws MXException, RemoteException
    {
        final String methodName = "STATUS";
		PmCciLogHelper.debugEntry(clazzMe,methodName,"");
        // A negative message return is taken as the first pass, before any of the questions below
        // has been answered.
        WebClientEvent event = clientSession.getCurrentEvent();
        int msgRet = event.getMessageReturn();
        if(msgRet < 0)
        {
        	// Not global and About to Change to Global for the first time
        	// Check if there are any Customer Specialized Classes. If there are any, launch a another Model Dialog
        	
        	boolean customerSpecificClassesExist = isCustomerSpecificUseWithActCISet();
        	        	
	        MboSetRemote mboSet = app.getAppBean().getMboSet();
	        Vector thisSet = mboSet.getSelection();
	        int count = mboSet.count();
	        // With nothing selected, the action always stops here with a question that carries the
	        // row count. For example, 12 rows become the parameter "12", and the flag only picks
	        // the message group.
	        if(thisSet.size() <= 0)
	            
	            if (customerSpecificClassesExist){
	            	
	            	throw new MXApplicationYesNoCancelException("ConfirmListActionId", "citype", "ConfirmListNonGlobal", new String[] {
	            			Integer.toString(count)
	            	});
		        }
	            else {
	            	throw new MXApplicationYesNoCancelException("ConfirmListActionId", "jspmessages", "ConfirmListAction", new String[] {
	            			Integer.toString(count)
	            	});
	            }
	        // The customer-specific query is this method's query with an extra AND condition, so a
	        // true customerSpecificClassesExist also makes this test true.
	        if(isUseWithActCISet()){
	            		        
	        	if(customerSpecificClassesExist){
	        		throw new MXApplicationYesNoCancelException("CITypeChangeGlobal", "citype", "ChangeToGlobal");
	        	}
	        	else{
	                throw new MXApplicationYesNoCancelException("ConfirmActivateFirstCITypeId", "citype", "ConfirmActivateFirstCIType", new String[0]);
	        	}
	        }
			// Reached only when the selection is non-empty and every CI type has an ACTCI use-with
			// row.
			PmCciLogHelper.debugExit(clazzMe,methodName,"");
	        return 2;
        }
        else if(msgRet == 2) // 2 => Last Time for Looping
        {
        	
			PmCciLogHelper.debugExit(clazzMe,methodName,"");
        	return 2;
        }
        // !glabal and changing to !global
        else
        {
			PmCciLogHelper.debugExit(clazzMe,methodName,"");
            return 1;
        }
    }
    
    /**
     * True when at least one CI type lacks an ACTCI use-with row and is also linked to a
     * classstructure or classspec row whose pluspisglobal is 0. A null result set leaves the
     * answer false.
     */
    public boolean isCustomerSpecificUseWithActCISet()
    throws RemoteException, MXException   {
        
    	final String methodName = "isCustomerSpecificUseWithActCISet";
		PmCciLogHelper.debugEntry(clazzMe,methodName,"");

		// After regular ACTCI -s are filtered out , check if any Customer Specific classes are in the Select Set.
        String selectStatement = "select a.classstructureid from cdmcitypes a where a.classstructureid not in " +
        "(select b.classstructureid from cdmcitypes a, classusewith b where b.classstructureid = " +
        "a.classstructureid and objectname='ACTCI') and " +
        "(a.classstructureid in (select classstructureid from classstructure where pluspisglobal=0)" +
        "or a.classstructureid in (select classstructureid from classspec where pluspisglobal=0))";
        
        boolean isCustomerSpecificUseWithActCISet = false;
        DBShortcut dbShortcut = null;
        try
        {
            UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
            dbShortcut = new DBShortcut();
            // The connection uses the system user's key, not the session user's.
            dbShortcut.connect(userInfo.getConnectionKey());
                        
            try
            {
                ResultSet rs = dbShortcut.executeQuery(selectStatement);
                if(rs != null)
                {
                	// Only the first row is read, since existence is all that is tested; one row
                	// or many give the same true.
                	if(rs.next())
                		isCustomerSpecificUseWithActCISet = true;
                    rs.close();
                }
                // Closing and then nulling on success stops the finally block from closing a
                // second time. On an exception the reference is still set, so finally closes it.
                dbShortcut.close();
                dbShortcut = null;
                
            }
            catch(SQLException e)
            {
				// The SQL error code becomes the single message parameter, and the SQLException is
				// kept as the cause.
				Object parrams[] = { Integer.valueOf(e.getErrorCode()).toString() };
				PmCciLogHelper.errorNote(clazzMe,methodName, "Sql Exception caught executing: " + selectStatement);
				throw new MXSystemException("system","sql", parrams,e);
            }
        }       
		catch (RemoteException re)
		{
			throw re;
		}
        finally {
        	if (dbShortcut != null)
        		dbShortcut.close();
        }
       	PmCciLogHelper.debugExit(clazzMe, methodName, "return " + isCustomerSpecificUseWithActCISet);
        return isCustomerSpecificUseWithActCISet;
	}

    /**
     * Same pattern as the method above with the broader query: true when any CI type has no
     * classusewith row for ACTCI.
     */
    public boolean isUseWithActCISet()
    throws RemoteException, MXException
    {
        boolean isUseWithActCISet= false;
        final String methodName = "isUseWithActCISet";
		PmCciLogHelper.debugEntry(clazzMe,methodName,"");
		
        String selectStatement = "select a.classstructureid from cdmcitypes a where a.classstructureid not in " +
        "(select b.classstructureid from cdmcitypes a, classusewith b where b.classstructureid = " +
        "a.classstructureid and objectname='ACTCI')";
        
        DBShortcut dbShortcut = null;
    	
        try 
        {
            UserInfo userInfo = MXServer.getMXServer().getSystemUserInfo();
            dbShortcut = new DBShortcut();
            dbShortcut.connect(userInfo.getConnectionKey());
            ResultSet rs = dbShortcut.executeQuery(selectStatement);
            if(rs != null) 
			{
            	if(rs.next()) 
                    isUseWithActCISet = true;
                rs.close();               
            }
            dbShortcut.close();
            dbShortcut = null;
        } 
        catch(SQLException e)
        {
			Object parrams[] = { Integer.valueOf(e.getErrorCode()).toString() };
			PmCciLogHelper.errorNote(clazzMe,methodName, "Caught SqlException excuting: " + selectStatement);
			throw new MXSystemException("system","sql", parrams, e);
        }
        catch (RemoteException re)
        {
        	throw re;
        }
        finally {
        	if (dbShortcut != null)
        		dbShortcut.close();
        }
		PmCciLogHelper.debugExit(clazzMe,methodName, "Returns : " + isUseWithActCISet);
        return isUseWithActCISet;
    }
}
