/*
 * Domain for a scheduler project name on a change record. The constructor links the attribute to
 * SKDPROJECT by name and limits the selectable list to projects holding an activity whose objectid
 * is this record's unique id. validate accepts a name without the domain check when any saved
 * activity query of that project, narrowed to this change's wonum and siteid, finds the change in
 * WOCHANGE. Otherwise, or when no project has the name, the inherited domain check decides.
 */
package com.ibm.ism.pmchg.app.change;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.mbo.SqlFormat;
import psdi.server.MXServer;
import psdi.util.MXException;

public class PmChgFldSkdProject extends MAXTableDomain {

	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n"
		+ "(C)Copyright IBM Corporation 2007, 2012.\n"
		+ "All Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication \n"
		+ "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
	
	private static final Class CLASS = PmChgFldSkdProject.class;
	
	public PmChgFldSkdProject(MboValue mbv) throws RemoteException, MXException {
		
		super(mbv);				
		final String METHOD = "PmChgFldSkdProject";
		PmChgLogHelper.debugEntry( CLASS,"PmChgFldSkdProject", "Constructor Invoked");

		String thisAttr = this.getMboValue().getAttributeName();
		// The owning record's unique id is what skdactivity.objectid is matched against in the
		// list criteria below.
		long workorderid = getMboValue().getMbo().getUniqueIDValue();
		
		PmChgLogHelper.debugNote( CLASS, METHOD, "WorkorderId -->"+workorderid);
		// The relationship matches SKDPROJECT.name to the value of this attribute through the
		// colon reference.
		setRelationship("SKDPROJECT", "name=:"+thisAttr);
		//only list projects that contain an activity for this work order
		setListCriteria("skdprojectid in (select skdprojectid from skdactivity where objectid="+workorderid+")");
		setErrorMessage("pmchg", "RAV_InvalidProjectSelected");
		PmChgLogHelper.debugExit( CLASS,"PmChgFldSkdProject", "Out Constructor");
	
	}

    @Override
    public void validate()
	    throws MXException, RemoteException
    {
    	String methodName = "validate()";
    	PmChgLogHelper.debugEntry( CLASS, methodName, "" );
    	
        String attrName = getMboValue().getAttributeName();
        PmChgLogHelper.debugNote( CLASS, methodName, "attrName=" + attrName );
        String attrValue = getMboValue().getString();
        // An emptied value skips all checks, so clearing the project is always accepted.
        if( attrValue == null || attrValue.trim().length() == 0 ){
        	PmChgLogHelper.debugExit( CLASS, methodName, "scheduler value was emptied out, no need to validate");
        	return;
        }
        PmChgLogHelper.debugNote( CLASS, methodName, "attrValue = " + attrValue );
        
        MXServer mxServer = MXServer.getMXServer();
        MboRemote changeMbo= getMboValue().getMbo();
        String changeWonum = changeMbo.getString("wonum");
        String siteid = changeMbo.getString("siteid");
        
        PmChgLogHelper.debugNote(CLASS, methodName, "wonum="+changeWonum+", siteid="+siteid);
        
        //Look up the project by name and fetch its saved activity queries
        MboSetRemote projectSet = mxServer.getMboSet("SKDPROJECT", mxServer.getSystemUserInfo());
        // Binding the name through SqlFormat formats it as a SKDPROJECT.name value instead of
        // splicing raw text into the where clause.
        SqlFormat formatter1 = new SqlFormat(changeMbo, "name=:1");
        formatter1.setObject(1, "SKDPROJECT", "name", attrValue);
        
        projectSet.setWhere(formatter1.format());
        
        // moveFirst returns null when no project has this name; the domain check then decides.
        MboRemote project = projectSet.moveFirst();
        if (project == null){
        	projectSet.close();
        	super.validate();
        	PmChgLogHelper.debugExit( CLASS, methodName, "" );
        	return;
        }
        MboSetRemote querySet = project.getMboSet("SKDACTQUERY");
        
        int querySetCount = querySet.count();
        PmChgLogHelper.debugNote(CLASS, methodName, "there are "+querySetCount+" items.");

        String querywhere = "wonum=:1 and siteid=:2";
		SqlFormat sqf = new SqlFormat(changeMbo.getUserInfo(), querywhere);
		sqf.setObject(1, "WOCHANGE", "wonum", changeWonum);
		sqf.setObject(2, "WOCHANGE", "siteid", siteid);        
        
		//loop through them and combine the where clauses
        String queryAppend = ") and (" + sqf.format()+")";
        
        PmChgLogHelper.debugNote(CLASS, methodName, "query append = "+queryAppend);
        
        boolean querySatisfiesWonum = false;
        
        for (int i = 0; i < querySetCount; i++){
        	MboRemote query = querySet.getMbo(i);

        	String whereClause = query.getString("WHERECLAUSE");
        	// Example: a saved clause a=1 or b=2 becomes (a=1 or b=2) and (wonum=... and
        	// siteid=...); the wrapping keeps the or inside the saved clause from escaping the
        	// wonum and siteid filter.
        	whereClause = "(" + whereClause + queryAppend;
        	
        	PmChgLogHelper.debugNote(CLASS, methodName, i+". UPDATED whereclause = "+whereClause);
        	
        	// Each query gets a fresh WOCHANGE set under the system user info instead of the
        	// current user's.
        	MboSetRemote changeSet = mxServer.getMboSet("WOCHANGE", mxServer.getSystemUserInfo());

        	changeSet.setWhere(whereClause);
            MboRemote verifyChangeMbo = changeSet.moveFirst();
            // Only whether moveFirst found a row matters, so the set is closed right away and the
            // fetched reference is used only for the null test.
            changeSet.close();
            if (verifyChangeMbo != null){
            	querySatisfiesWonum = true;
            	PmChgLogHelper.debugNote(CLASS, methodName, "found a queyr that satisfies the wonum!");
            	// The first matching query settles it; later queries are not run.
            	break;
            }
        }
        
        projectSet.close();

        //we are good to proceed as long as any of the saved queries return the change out if you search by changenum
        if (querySatisfiesWonum == false){
        	PmChgLogHelper.debugNote(CLASS, methodName, "calling super.validate)(");
            // Reached only when no saved query found the change, so the name must pass the
            // inherited domain check.
            super.validate();
        }
        
        PmChgLogHelper.debugExit( CLASS, methodName, "" );
    }	
	

}
