/*
 * Prepares the bean's non-persistent input set when the bean is first set up. It does this only
 * when the set implements PmScMaxVarInputSetRemote, and it passes true to setup. Success means
 * setup returned a non-null result. Any other kind of set makes the method return false, and debug
 * entry and exit are logged either way.
 */
package com.ibm.ism.pmsc.webclient.beans.org;

import com.ibm.ism.pmsc.common.ScLogger;
import com.ibm.ism.pmsc.org.virtual.PmScMaxVarInputSetRemote;

import java.rmi.RemoteException;

import psdi.app.system.virtual.MaxVarInputSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PmScMaxVarBean extends DataBean
{
	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
        + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
        + "The source code for this program is not published or otherwise divested\n"
        + "of its trade secrets, irrespective of what has been deposited with the\n"
        + "U.S. Copyright Office.";

	Class CLASSNAME = PmScMaxVarBean.class;
	ScLogger myLog = ScLogger.getInstance(ScLogger.Type.SHOPPING_LOGGER);
	
	@Override
	protected boolean setupNonPersistent() throws MXException, RemoteException
	{
		String METHOD = "setupNonPersistent";									myLog.debugEntry(CLASSNAME, METHOD);
		// The type check guards the cast below. A set of any other type is left untouched and the
		// method reports false.
		if(mboSetRemote instanceof PmScMaxVarInputSetRemote)
		{
																				myLog.debugExit(CLASSNAME, METHOD);
		    // A null result from setup(true) counts as failure, and the bean sees false.
		    return ((MaxVarInputSetRemote) mboSetRemote).setup(true) != null;
		}
		else
		{
																				myLog.debugExit(CLASSNAME, METHOD, "false");
			return false;
		}
	}
}
