/*
 * Remote view of an assignment record linking a lifecycle to a CI classification, giving callers
 * its lifecycle and CIs.
 */
package psdi.pmcfg.app.cilifecycle;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface PmCfgLifecycleAssignmentRemote extends MboRemote
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n"
		 								 + "(C)Copyright IBM Corporation 2007, 2012.\n"
		 								 + "All Rights Reserved.\n"
		 								 + "US Government Users Restricted Rights - Use, duplication \n"
		 								 + "or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	PmCfgLifecycleRemote getLifecycle()
		throws MXException, RemoteException;

	PmCfgCISetRemote getCIs()
		throws MXException, RemoteException;
	
	 /**
	  * Sets the classification column to null rather than to an empty string.
	  */
	 void clearClassification() 
			 throws MXException,RemoteException;

}
