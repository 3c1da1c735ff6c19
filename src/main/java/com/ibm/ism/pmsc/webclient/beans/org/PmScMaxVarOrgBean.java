/*
 * Prepares the bean's non-persistent input set when the bean is first set up. It does this only
 * when the set implements PmScMaxVarInputSetRemote, and it passes false to setup. Success means
 * setup returned a non-null result. It differs from PmScMaxVarBean only in that setup argument,
 * and any other set type yields false.
 */
package com.ibm.ism.pmsc.webclient.beans.org;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.org.virtual.PmScMaxVarInputSetRemote;

import java.rmi.RemoteException;

import psdi.app.system.virtual.MaxVarInputSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PmScMaxVarOrgBean extends DataBean
{
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
        + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
        + "The source code for this program is not published or otherwise divested\n"
        + "of its trade secrets, irrespective of what has been deposited with the\n"
        + "U.S. Copyright Office.";

	Class CLASSNAME = PmScMaxVarOrgBean.class;
	ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
	
	@Override
	protected boolean setupNonPersistent() throws MXException, RemoteException
	{
		String METHOD = "setupNonPersistent";									myLog.debugEntry(CLASSNAME, METHOD);
		// Only this set type is prepared. For any other set the method returns false and leaves
		// the set untouched.
		if(mboSetRemote instanceof PmScMaxVarInputSetRemote)
		{
																				myLog.debugExit(CLASSNAME, METHOD);
		    // This passes false where PmScMaxVarBean passes true. A null result from setup is
		    // reported as false.
		    return ((MaxVarInputSetRemote) mboSetRemote).setup(false) != null;
		}
		else
		{
																				myLog.debugExit(CLASSNAME, METHOD, "false");
			return false;
		}
	}
}
