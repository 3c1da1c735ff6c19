/*
 * An action hook that starts conflict detection on a work-order activity. applyCustomAction checks
 * that the target is a PmChgWOActivityRemote and calls its detectConflicts; for any other object
 * it only notes the skip in the debug log. Any MXException, RemoteException or RuntimeException
 * raised inside is logged, printed to standard error and then rethrown unchanged, so the caller
 * still sees the failure. The params array is never read.
 */
package com.ibm.ism.pmchg.app.conflict;

import com.ibm.ism.pmchg.app.activity.PmChgWOActivityRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class PmChgConflictDetectionAction implements ActionCustomClass, MboConstants	{

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n" +"5725-E24\n" +"(C)Copyright Example Vendor 2007, 2012.\n" +"All Rights Reserved.\n" +"US Government Users Restricted Rights - Use, duplication \n" +"or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n"; 

    /**
     * Passed to every logging call so that each entry names this class.
     */
    private static final Class CLASS = PmChgConflictDetectionAction.class;
    
    /**
     * Application of custom class code to remote MBO object.
     * @throws MXException, RemoteException
     */	
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
       final String METHOD = "applyCustomAction";
       if (PmChgLogHelper.isDebugEnabled())
			PmChgLogHelper.debugEntry(CLASS, METHOD, "");
       // Separate catch blocks let each exception be rethrown with its own type, which matches the
       // method's throws clause. Errors are not caught here and pass through without being logged.
       try {
		   if (mbo instanceof PmChgWOActivityRemote) {
			   PmChgWOActivityRemote woMbo = (PmChgWOActivityRemote) mbo;
			   woMbo.detectConflicts();
		   } else {
			   if (PmChgLogHelper.isDebugEnabled())
				   PmChgLogHelper.debugNote(CLASS, METHOD, "MBO is not a workorder activity - do not process");
		   }	
 	   } catch (MXException ex) {
	   		PmChgLogHelper.logException(CLASS, METHOD, ex);
	   		ex.printStackTrace();
	   		throw ex;
 	   } catch (RemoteException ex) {
       		PmChgLogHelper.logException(CLASS, METHOD, ex);
       		ex.printStackTrace();
       		throw ex;
 	   } catch (RuntimeException ex) {
       		PmChgLogHelper.logException(CLASS, METHOD, ex);
       		ex.printStackTrace();
       		throw ex;
  	   }
       // The exit note is written only on a normal return. When an exception is rethrown, the
       // method leaves before reaching this line.
       if (PmChgLogHelper.isDebugEnabled())
			PmChgLogHelper.debugExit(CLASS, METHOD, "");
	}
}
