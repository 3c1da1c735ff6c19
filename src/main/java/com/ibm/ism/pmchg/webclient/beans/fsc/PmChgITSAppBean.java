package com.ibm.ism.pmchg.webclient.beans.fsc;

import com.ibm.ism.pmchg.app.fsc.PmChgITSOptionsSet;
import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.MXException;
import psdi.webclient.beans.workorder.ActivityAppBean;

/**
 * The app bean for the PmChgITS application.
 */
public class PmChgITSAppBean extends ActivityAppBean implements MboConstants
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    private final static Class<PmChgITSAppBean> CLASS = PmChgITSAppBean.class;

    /**
     * Constructor
     */
    public PmChgITSAppBean()
    {
        super();
    }

    /**
     * Initializes the bean and the user options table of the current record,
     * or of the zombie when there is no current record.
     *
     * @throws psdi.util.MXException 
     * @throws java.rmi.RemoteException
     */
    public void initialize() throws MXException, RemoteException
    {
        final String METHOD = "initialize";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
        super.initialize();
     	// Uses the zombie when there is no current record so the user options table exists even on
     	// an empty list.
     	MboRemote mbo = this.getMboOrZombie();
     	if (mbo != null)
     	{
     		PmChgITSOptionsSet.initUserOptionsTable(mbo);
     	}
     	else
         {
         	PmChgLogHelper.errorNote(CLASS, METHOD, "mbo is null");
         }
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }

	/**
	 * Set all evaluation window parameters to their default values.
	 * 
	 * @return int
	 * @throws psdi.util.MXException
	 * @throws java.rmi.RemoteException
	 */
	public int resetevalwin() throws MXException, RemoteException
	{
		final String METHOD = "resetevalwin";
		PmChgLogHelper.debugEntry(CLASS, METHOD, "");
		int returncode = 1;
		MboRemote mbo = this.getMbo();
		if (mbo != null)
		{
			// set all evaluation window parameters to their default values
			mbo.setValueNull("PARENT.PMCHGEVALSTART");
			mbo.setValueNull("PARENT.PMCHGEVALEND");
			mbo.setValue("PMCHGITSUSEROPS.PMCHGITSTSV", true);
			mbo.setValue("PMCHGITSUSEROPS.PMCHGITSOSV", false);
			mbo.setValue("PMCHGITSUSEROPS.PMCHGITSCWV", true);
			mbo.setValue("PMCHGITSUSEROPS.PMCHGITSBPVRS", true);
			mbo.setValue("PMCHGITSUSEROPS.PMCHGITSBPVLK", true);
			mbo.setValue("PMCHGITSUSEROPS.PMCHGITSCLV", true);
			mbo.setValue("PMCHGITSUSEROPS.PMCHGITSOLV", false);
			mbo.setValue("PMCHGITSUSEROPS.PMCHGITSSDTW", false);
			// Returns SAVE's code; with no current record nothing is reset and 1 is returned.
			returncode = this.SAVE();
		}
		PmChgLogHelper.debugExit(CLASS, METHOD, "return code: "+returncode);
		return returncode;
	}

}
