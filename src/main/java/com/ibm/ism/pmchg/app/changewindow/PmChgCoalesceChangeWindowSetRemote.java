/*
 * Remote contract for the merged change window set, exposing the one operation that fills it from
 * a calendar's change windows.
 */
package com.ibm.ism.pmchg.app.changewindow;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface PmChgCoalesceChangeWindowSetRemote extends MboSetRemote
{
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of ExampleCo\n5725-E24\n(C)Copyright ExampleCo 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with ExampleCo.\n\n";
	/**
	 * The calendar must supply CALNUM, ORGID, STARTDATE, ENDDATE and a PMCHGWP relationship.
	 * Windows are merged in start-time order, and merged spans lying wholly outside the calendar
	 * dates plus one day are dropped.
	 */
	public void addCoalescedChangeWindows(MboRemote calendarMbo) throws MXException, RemoteException; 
}
