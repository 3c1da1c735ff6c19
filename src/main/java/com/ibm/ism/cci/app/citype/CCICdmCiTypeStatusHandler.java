/*
 * Extends the CI type status handler so that setUseWithActCI gives each CDMCITYPES row lacking an
 * ACTCI use-with entry a new CLASSUSEWITH record and marks that class's specs global. The
 * constructor keeps the StatefulMbo as parent, whose user info and server supply the DB connection
 * and the related sets. setUseWithActCI reads rows through plain JDBC, then for each row calls
 * addClassUseWith and makeClassSpecsGlobal. The value and description come from the default ACTCI
 * synonym found by getSynonymdomain.
 */
package com.ibm.ism.cci.app.citype;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import psdi.app.citype.CdmCiTypeStatusHandler;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.mbo.StatefulMbo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.util.MXSystemException;

public class CCICdmCiTypeStatusHandler extends CdmCiTypeStatusHandler
{
	private static final Class CLASS = CCICdmCiTypeStatusHandler.class;

    private StatefulMbo parent = null;

	public CCICdmCiTypeStatusHandler(StatefulMbo sm) 
	{
		super(sm);
		String METHOD = "CdmCiTypeStatusHandler";
		PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        this.parent = sm ;
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
	}
	
    // Overridden to add an ACTCI use-with entry for every CDMCITYPES
    // class that does not have one yet.
    
    public void setUseWithActCI() throws RemoteException, MXException
    {
    	String METHOD = "setUseWithActCI";
    	PmCciLogHelper.debugEntry(CLASS, METHOD, "");

    	// Opened under the parent's user info and closed in the finally block, so every added row
    	// must be saved before the method returns.
    	MboSetRemote classUseWithSetAdd = MXServer.getMXServer().getMboSet("CLASSUSEWITH", parent.getUserInfo());
    	MboRemote domainMbo = getSynonymdomain();
    	
    	String selectStatement = "select * from cdmcitypes a where " + 
    							 "a.classstructureid not in ("   +
	 	                            "select b.classstructureid from " +
			                         "cdmcitypes a, classusewith b where " +
	 	                       "b.classstructureid = a.classstructureid and objectname='ACTCI'" +
    							 ")" ;
    	
    	String classStructureID ; 	
    	Connection con = null ;
    	Statement s = null ;
    	ResultSet rs = null ;
    	try 
    	{
    		con = parent.getMboServer().getDBConnection(parent.getUserInfo().getConnectionKey());
    		s = con.createStatement();
    		rs = s.executeQuery(selectStatement);
    		boolean setParent = false;
	    	int loopCount = 0;
    		while (rs.next())
    		{
    	    	loopCount++ ;
    			classStructureID = rs.getString("classstructureid") ;
    			int topLevel = rs.getInt("toplevelci") ;
    			
    			if (! setParent)
    			{
    				// Called once, before the first row's entry is added, using that first row's
    				// toplevelci.
    				setRootUseWithActCI(classUseWithSetAdd,domainMbo,topLevel);
    				setParent =  true ;		
    			}
	    		addClassUseWith(classStructureID,classUseWithSetAdd,domainMbo,topLevel);
	    		makeClassSpecsGlobal(classStructureID);
	    		
	    		// loopCount goes 0 to 1 on each row, the set is saved, and it resets to 0, so
	    		// every row's new entry is saved on its own.
	    		if (loopCount == 1) 
		    	{
	    	    	classUseWithSetAdd.save();
	    	    	loopCount = 0 ;
		    	}
    		}			    		
    		rs.close();
    		s.close();
    	}
    	
    	catch (SQLException e)
    	{    	
    		
    		// The SQL vendor error code becomes the message parameter of the system exception; the
    		// cause is kept.
    		Object[] params = {Integer.valueOf(e.getErrorCode()).toString()};
    		PmCciLogHelper.logException(CLASS, METHOD, e);
    		throw new MXSystemException("system", "sql", params, e);
    		
    	}
    	
        catch (RemoteException re )
        {
        	// Rethrown unchanged; the finally block still releases the connection and closes the
        	// set.
        	throw re ;
        }    	
    	finally
    	{
    		// The result set and statement may already be closed by the normal path; closing them
    		// again is a no-op under JDBC.
    		try
    		{
    			if (rs != null)
    				rs.close();
    			if (s != null)
    				s.close();
    		}
    		catch (SQLException se)
    		{
    			PmCciLogHelper.logException(CLASS, METHOD, se);
    		}
    		if (con != null)
    		{
    			// Freed with the same connection key used to obtain it.
    			parent.getMboServer().freeDBConnection(parent.getUserInfo().getConnectionKey());
    		}
    		classUseWithSetAdd.close();
    	}
    	
    	PmCciLogHelper.debugExit(CLASS, METHOD, "");    	
    }	

	protected void addClassUseWith(String classStructureID,MboSetRemote classUseWithSetAdd,
			MboRemote domainMbo, int topLevel)
	throws MXException, RemoteException
	{
    	String METHOD = "addClassUseWith";
    	PmCciLogHelper.debugEntry(CLASS, METHOD, classStructureID);
    	boolean isTopLevel = false ;

    	// Only 1 counts as top level; any other value, including the 0 that getInt returns for SQL
    	// NULL, gives false.
    	if (topLevel == 1)
    		isTopLevel = true ;
		MboRemote newClasUseWith = classUseWithSetAdd.add();
		newClasUseWith.setValue("classstructureid",classStructureID, 11L);
		newClasUseWith.setValue("objectName","ACTCI",11L);
		newClasUseWith.setValue("objectValue",domainMbo.getString("value"),3L);
		newClasUseWith.setValue("description",domainMbo.getString("description"),11L);		
		newClasUseWith.setValue("toplevel",isTopLevel,11L);
	  	PmCciLogHelper.debugExit(CLASS, METHOD, "");	
	}
	
    protected MboRemote getSynonymdomain() throws MXException, RemoteException
    {
    	String METHOD = "getSynonymdomain";
    	PmCciLogHelper.debugEntry(CLASS, METHOD, "");
        MboSetRemote domainSet;

        // Selects the CLASSUSEWITH synonym whose internal value is ACTCI and that is flagged as
        // the default.
        SqlFormat sqlf = new SqlFormat("domainid = 'CLASSUSEWITH' and maxvalue = 'ACTCI' and " +
        		                       " defaults = 1 ");
        domainSet = 
        	parent.getMboSet("$classusewithdomain", "SYNONYMDOMAIN", sqlf.format());
    	PmCciLogHelper.debugExit(CLASS, METHOD, "");
        // Only the first matching row is used.
        return domainSet.getMbo(0);
    } 
    
    protected void makeClassSpecsGlobal(String classstructureid) 
    throws MXException, RemoteException
    {
    	String METHOD = "makeClassSpecsGlobal";
    	PmCciLogHelper.debugEntry(CLASS, METHOD, classstructureid);
        MboSetRemote classSpecSet ;
        MboRemote classSpec ;

        // The id is bound through setObject so it is formatted as CLASSSPEC.classstructureid.
        SqlFormat sqlf = new SqlFormat(parent.getUserInfo(),
                "classstructureid=:1");    
        sqlf.setObject(1, "CLASSSPEC",
                "classstructureid", classstructureid);
        // The set name includes the class id, so each class gets its own related set on the
        // parent.
        classSpecSet = parent.getMboSet("$CLASSSPEC" + classstructureid,
                "CLASSSPEC", sqlf.format());
        if ((classSpecSet != null) && (!classSpecSet.isEmpty())) 
        {
            MboSetEnumeration specs = new MboSetEnumeration(classSpecSet);   
            while (specs.hasMoreElements())
            {
         	    classSpec = specs.nextMbo();   
         	    classSpec.setValue("pluspisglobal", true, 3L);
        		
            }
        }
        
        // The save runs even when the set is empty.
        if (classSpecSet != null)
        	classSpecSet.save();
        PmCciLogHelper.debugExit(CLASS, METHOD, "");
    }	
}
