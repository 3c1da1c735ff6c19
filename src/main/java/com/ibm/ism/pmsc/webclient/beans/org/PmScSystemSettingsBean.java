/*
 * Serves a data bean whose set comes from the inherited getMboSet. initialize only wraps the
 * parent initialization in debug logging. On the application's list tab, each getMboSet call first
 * asks the parent bean's first record whether the SYSTEM signature option is authorized, and only
 * then returns the inherited set.
 */
package com.ibm.ism.pmsc.webclient.beans.org;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PmScSystemSettingsBean extends DataBean
{
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
        + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
        + "The source code for this program is not published or otherwise divested\n"
        + "of its trade secrets, irrespective of what has been deposited with the\n"
        + "U.S. Copyright Office.";

	Class CLASSNAME = PmScSystemSettingsBean.class;
	ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
	
	/* (non-Javadoc)
	 * @see psdi.webclient.system.beans.AppBean#initialize()
	 */
	@Override
	protected void initialize() throws MXException, RemoteException
	{
		String METHOD = "initialize";											myLog.debugEntry(CLASSNAME, METHOD);

		super.initialize();

																				myLog.debugExit(CLASSNAME, METHOD);
	}

	/* (non-Javadoc)
	 * @see psdi.webclient.system.beans.DataBean#getMboSet()
	 */
	@Override
	public MboSetRemote getMboSet() throws MXException, RemoteException
	{
		String METHOD = "getMboSet";											myLog.debugEntry(CLASSNAME, METHOD);
		
		// The check runs only while the list tab is showing. On other tabs the set is returned
		// with no signature option call.
		if (app.onListTab())
		{
			// Row 0 of the parent bean is used. When the parent holds no record this is null and
			// the check is skipped.
			MboRemote org = parent.getMbo(0);
			if (org!=null)
			{
				// The return value is not used here. Whatever effect the check has comes from the
				// call itself, before super.getMboSet runs.
				org.sigOptionAccessAuthorized("SYSTEM");
			}    		
		}		
		
		myLog.debugExit(CLASSNAME, METHOD);
		return super.getMboSet();

	}
		
}
