package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.app.fsc.virtual.PmChgTimeWindowSetRemote;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Bean for the blackout periods page.
 */
public class PmChgITSBlackoutPeriodBean extends PmChgAbstTimeWindowBean
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    private final static Class CLASS = PmChgITSBlackoutPeriodBean.class;

    /**
     * Default Constructor
     */
    public PmChgITSBlackoutPeriodBean()
    {
        super();
    }

	/**
	 * Loads the time windows which are blackout periods.
	 * 
	 * @param taskMbo
	 *            task for which to load blackout periods
	 * @throws psdi.util.MXException
	 * @throws java.rmi.RemoteException
	 */
	protected void loadTimeWindows(MboRemote taskMbo) throws MXException, RemoteException
    {
        final String METHOD = "loadTimeWindows";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        // The bean's set must be a PmChgTimeWindowSetRemote, otherwise this cast fails.
        PmChgTimeWindowSetRemote twset = (PmChgTimeWindowSetRemote) this.getMboSet();
        twset.loadBlackoutPeriodTimeWindows(taskMbo);
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }
}
