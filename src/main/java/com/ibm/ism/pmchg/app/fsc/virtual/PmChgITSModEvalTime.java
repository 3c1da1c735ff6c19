package com.ibm.ism.pmchg.app.fsc.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

/**
 * Non-persistent MBO that backs the evaluation-time dialog; its fields are filled from the owner
 * when a row is added and are never saved directly.
 */
public class PmChgITSModEvalTime extends NonPersistentMbo implements PmChgITSModEvalTimeRemote {

	private static final long serialVersionUID = 4062133656044187088L;

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n"
        + "5725-E24\n"
        + "(C)Copyright Example Vendor 2007, 2012."
        + "\nAll Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication \n"
        + "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    private static final Class CLASS = PmChgITSModEvalTime.class;
    
    public PmChgITSModEvalTime(MboSet ms) 
        throws RemoteException {

        super(ms);
        PmChgLogHelper.debugExit(CLASS, "constructor", "");
    }

    /**
     * The add method overrides the basic add method of an MBO.  It gets
     * the values for the dialog fields (EVALSTART, EVALEND and USEPARSCHED)
     * from the owner.  Then, for an activity task, it reads the logged on
     * user's options (creating them if missing) and sets the view flags
     * accordingly.
     * 
     */
    @Override
    public void add() 
        throws MXException, RemoteException {

    	final String METHOD = "add";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");
 
        // Get values from dialog fields
        Date startTime = PmChgFldITSTimeWindow.getStartTimeForDialog(getOwner());
        Date endTime = PmChgFldITSTimeWindow.getEndTimeForDialog(getOwner());
        boolean useParentSched = PmChgFldITSTimeWindow.getUseParentScheduleForDialog(getOwner());
        PmChgLogHelper.debugNote(CLASS, METHOD, "startTime=" + startTime + " endTime=" + endTime +
            " useParentSched=" + useParentSched);

        // The dialog fields are always seeded from the owner, even when the owner is not an
        // activity task and the view flags are left unset.
        setValue("EVALSTART", startTime);
        setValue("EVALEND", endTime);
        setValue("USEPARSCHED", useParentSched);

        // If model workorder is an activity and a task, then do this.
        // Otherwise, simply return
        if (PmChgFldITSTimeWindow.isActivity(getOwner()) && PmChgFldITSTimeWindow.isTask(getOwner())) {
            // For activities, determine if there is options to fetch and add
            // for this logged on user (stored in PMCHGITSUSEROPS based on
            // personid)
            MboSetRemote optionsMboSet = getOwner().getMboSet("PMCHGITSUSEROPS");
            MboRemote optionsMbo;

            // The relationship is expected to yield the logged-on user's record; when several rows
            // come back, only the first one is used.
            if (optionsMboSet.count() > 0) {    // NOTE ignore others
                optionsMbo = optionsMboSet.getMbo(0);
                PmChgLogHelper.debugNote(CLASS, METHOD, "Option record for logged on user already exists");
            }
            else {     // otherwise we create it for the logged on user.
                // With no record yet, one is added for the current person and saved at once, so
                // later reads through PMCHGITSUSEROPS on the task find it.
                optionsMbo = optionsMboSet.add();
                String personId = getUserInfo().getPersonId();
                optionsMbo.setValue("PERSONID", personId);
                optionsMboSet.save();
                PmChgLogHelper.debugNote(CLASS, METHOD, "Option record for logged on user does not exist, create it");
            }

            // Test the options for enabling or disabling a view.
            boolean useSiblingView = optionsMbo.getBoolean("PMCHGITSTSV");
            boolean useOwnerShiftView = optionsMbo.getBoolean("PMCHGITSOSV");
            boolean useChangeWindowView = optionsMbo.getBoolean("PMCHGITSCWV");
            boolean useCiLoadingView = optionsMbo.getBoolean("PMCHGITSCLV");
            boolean useRestrictedBlackoutPeriodView = optionsMbo.getBoolean("PMCHGITSBPVRS");
            boolean useLockdownBlackoutPeriodView = optionsMbo.getBoolean("PMCHGITSBPVLK");
            boolean useOwnerLoadingView = optionsMbo.getBoolean("PMCHGITSOLV");
            // NOTE: If true the short duration TWs are returned, otherwise filter them out
            boolean keepShortDurationTWs = optionsMbo.getBoolean("PMCHGITSSDTW");
            PmChgLogHelper.debugNote(CLASS, METHOD, "useSiblingView=" + useSiblingView);
            PmChgLogHelper.debugNote(CLASS, METHOD, "useOwnerShiftView=" + useOwnerShiftView);
            PmChgLogHelper.debugNote(CLASS, METHOD, "useChangeWindowView=" + useChangeWindowView);
            PmChgLogHelper.debugNote(CLASS, METHOD, "useCiLoadingView=" + useCiLoadingView);
            PmChgLogHelper.debugNote(CLASS, METHOD, "useRestrictedBlackoutPeriodView=" + useRestrictedBlackoutPeriodView);
            PmChgLogHelper.debugNote(CLASS, METHOD, "useLockdownBlackoutPeriodView=" + useLockdownBlackoutPeriodView);
            PmChgLogHelper.debugNote(CLASS, METHOD, "useOwnerLoadingView=" + useOwnerLoadingView);
            PmChgLogHelper.debugNote(CLASS, METHOD, "keepShortDurationTWs=" + keepShortDurationTWs);

            // Pass the values from the OPTIONS MBO fields to the flag fields for the dialog.
            setValue("USESIBVIEW", useSiblingView);    
            setValue("USEOWNSHIFTVIEW", useOwnerShiftView);
            setValue("USECICWVIEW", useChangeWindowView);
            setValue("USECILOADVIEW", useCiLoadingView);
            setValue("USEBOPRSVIEW", useRestrictedBlackoutPeriodView);
            setValue("USEBOPLKVIEW", useLockdownBlackoutPeriodView);
            setValue("USEOWNLOADVIEW", useOwnerLoadingView);
            setValue("SHOWSHORTDURTWS", keepShortDurationTWs);
        }
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }

} // eof class PmChgITSModEvalTime
