/*
 * Adds a child activity under the parent work order. newactivity briefly sets the parent's
 * newchildclass to the WOCLASS synonym value whose maxvalue is ACTIVITY, calls the inherited
 * addrow, and then restores the earlier class. The value is found by querying SYNONYMDOMAIN as the
 * system user.
 */
package com.ibm.ism.pmchg.webclient.beans.change;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.SelectWORecordsBean;

/**
 * Select WO records bean.
 *
 */
public class PmChgSelectWORecordsBean extends SelectWORecordsBean
{
	public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    public static final String ATTR_ACTIVITY = "ACTIVITY";
	
	public static final String ATTR_NEWCHILDCLASS = "newchildclass";
	
	/**
	 * Adds a new activity row.
	 */
	public int  newactivity() throws MXException, RemoteException
	  {
		int retValue = 1; 
		
		// Get the WO bean
		WORemote wo = (WORemote) parent.getMbo();
		
		// Save off the current childclass
		String oldChildClass = wo.getString(ATTR_NEWCHILDCLASS);
		
		// Rig the newchildclass for an activity
		wo.setValue(ATTR_NEWCHILDCLASS, obtainValueFromSynonymdomin(ATTR_ACTIVITY));
		
		// Add the record
		try {
			// The new row takes its class from the newchildclass value that was just set.
			retValue = super.addrow();
		}
		finally {
			// The finally block restores the earlier class even if addrow throws, so later adds
			// are not left with the activity class.
			wo.setValue(ATTR_NEWCHILDCLASS, oldChildClass);
		}	

	    return retValue;
	  }
	
	/**
	 * Returns the value of the first WOCLASS synonym whose maxvalue equals className.
	 */
	private String obtainValueFromSynonymdomin(final String className) throws MXException, RemoteException
	{
		String tableName = "SYNONYMDOMAIN";
		MXServer mxserver = MXServer.getMXServer();
		UserInfo userinfo = mxserver.getSystemUserInfo();
		MboSetRemote set = mxserver.getMboSet(tableName, userinfo);
		set.reset();
		
		// Build the Where
		SqlFormat sqf2 = new SqlFormat(userinfo, "domainid = 'WOCLASS' and maxvalue = :1");
		// Binds className using the type of the maxvalue column.
		sqf2.setObject(1, "SYNONYMDOMAIN", "maxvalue", className);
		
		// Set the where
		set.setWhere(sqf2.format());
		
		try {
			// If the query finds nothing, moveFirst gives no row to read.
			MboRemote item = set.moveFirst();    
			return item.getString("value");
		}
		finally {
			// The set is closed in finally, whether or not reading the value succeeds.
			set.close();
		}
	}
}
