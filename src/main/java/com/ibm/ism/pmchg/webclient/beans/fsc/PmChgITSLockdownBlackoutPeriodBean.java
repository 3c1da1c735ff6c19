package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.app.fsc.virtual.PmChgTimeWindowSetRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Bean for the lockdown blackout periods page.
 */
public class PmChgITSLockdownBlackoutPeriodBean extends PmChgAbstTimeWindowBean
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    private final static Class CLASS = PmChgITSLockdownBlackoutPeriodBean.class;

    /**
     * Default Constructor
     */
    public PmChgITSLockdownBlackoutPeriodBean()
    {
        super();
    }
    
	/**
	 * Loads the time windows which are lockdown blackout periods.
	 * 
	 * @param taskMbo
	 *            task for which to load lockdown blackout periods
	 * @throws psdi.util.MXException
	 * @throws java.rmi.RemoteException
	 */
	protected void loadTimeWindows(MboRemote taskMbo) throws MXException, RemoteException
    {
        final String METHOD = "loadTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        // Requires the bean's set to implement PmChgTimeWindowSetRemote; otherwise the cast throws
        // ClassCastException.
        PmChgTimeWindowSetRemote twset = (PmChgTimeWindowSetRemote) this.getMboSet();
        twset.loadLockdownBlackoutPeriodTimeWindows(taskMbo);
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }
}
