/*
 * Record type for one merged change window. The coalescing set creates these through its factory
 * and fills CALNUM, ORGID, STARTTIME, ENDTIME and DURATION on each one.
 */
package com.ibm.ism.pmchg.app.changewindow;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class PmChgCoalesceChangeWindow extends Mbo implements PmChgCoalesceChangeWindowRemote
{
	private static final long serialVersionUID = -2384766621533897044L;
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of ExampleCo\n5725-E24\n(C)Copyright ExampleCo 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with ExampleCo.\n\n";
	/**
	 * Class key passed to each log helper call, so that log lines name this type.
	 */
	private static final Class CLASS = PmChgCoalesceChangeWindow.class;

    public PmChgCoalesceChangeWindow(MboSet ms) throws RemoteException
    {
        // The Mbo base binds this record to the set that owns it.
        super(ms);
        // Tag that names the constructor in the entry and exit log lines.
        final String METHOD ="xtor";
        PmChgLogHelper.debugEntry(CLASS, METHOD, ""); 
        PmChgLogHelper.debugExit(CLASS, METHOD, ""); 
   
    }

}
