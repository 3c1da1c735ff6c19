/*
 * Limits the task data to one calendar day. The day comes from the calendar that is the value of
 * the event that created this bean. The bean computes midnight-to-midnight bounds in the user's
 * time zone and writes them to daywinstart and daywinend on the application's main record. Only
 * after that does it return the parent's set.
 */
package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.webclient.system.beans.DataBean;

public class PmChgViewThisDayChangesBean extends PmChgFSCTaskDataBean {

	public static final String COPYRIGHT = "\n\n" + "Licensed Materials - Property of Acme Software" + "\n" + 
			"5725-E24" + "\n" + "(C)Copyright Acme Software "+ "2007, 2012" + ".\n" +
			"All Rights Reserved.\n" +
			"US Government Users Restricted Rights - Use, duplication \n" +
			"or disclosure restricted by GSA ADP Schedule Contract " + 
			"with Acme Software.\n\n";

	private static final Class CLASS = PmChgViewThisDayChangesBean.class;

	@Override
	protected MboSetRemote getMboSetRemote() throws MXException, RemoteException {
			final String METHOD = "getMboSetRemote";
			PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        // set the day window bounds on the application mbo
        final GregorianCalendar cal = (GregorianCalendar) creatingEvent.getValue();
        
        PmChgLogHelper.debugEntry(CLASS, METHOD, "cal="+cal.getTime());
        
        // The bounds go on the application bean's record, not on this bean's own rows.
        final DataBean mxCal = app.getAppBean();
        
        final MboRemote mboRemote = mxCal.getMbo();
        
        // Building the bounds in the user's zone and locale makes both of them fall at the user's
        // midnight. clear() zeroes the milliseconds, which set() would otherwise leave untouched.
        GregorianCalendar daystart = new GregorianCalendar(mboRemote.getUserInfo().getTimeZone(),mboRemote.getUserInfo().getLocale());
        daystart.clear();
        // Year, month and day are read from the event calendar in that calendar's own zone. They
        // are then reapplied in the user's zone.
        daystart.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DATE),0,0,0);
        
    	PmChgLogHelper.debugNote(CLASS, METHOD, "daystart="+daystart.getTime());
    	
    	GregorianCalendar dayfinish = new GregorianCalendar(mboRemote.getUserInfo().getTimeZone(),mboRemote.getUserInfo().getLocale());
        dayfinish.clear();
        // DATE+1 depends on the calendar's default lenient rollover. For example, 31 Dec 2011
        // becomes day 32, which normalises to 1 Jan 2012 at 00:00.
        dayfinish.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DATE)+1,0,0,0);
        
    	PmChgLogHelper.debugNote(CLASS, METHOD, "dayfinish="+dayfinish.getTime());

    	
        mboRemote.setValue("daywinstart", daystart.getTime(), 11L);
        mboRemote.setValue("daywinend", dayfinish.getTime(), 11L);
				
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
		// The bounds are already set before the parent builds and returns its set.
		return super.getMboSetRemote();

	} // end getMboSetRemote
}
