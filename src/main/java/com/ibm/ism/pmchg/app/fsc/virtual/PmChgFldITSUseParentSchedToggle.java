package com.ibm.ism.pmchg.app.fsc.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Field class for the USEPARSCHED checkbox on the evaluation-time dialog: it keeps EVALSTART and
 * EVALEND locked to the computed window while the box is checked and editable while it is not.
 */
public class PmChgFldITSUseParentSchedToggle extends MboValueAdapter {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n"
            + "5725-E24\n"
            + "(C)Copyright Example Vendor 2007, 2012."
            + "\nAll Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \n"
            + "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    private static final Class CLASS = PmChgFldITSUseParentSchedToggle.class;

    /**
     * Constructor - simply invokes the parent class constructor.
     * 
     * @param mbv The MBO value this field class is attached to.
     */
    public PmChgFldITSUseParentSchedToggle(MboValue mbv) {
        super(mbv);
    }

    /**
     * Action - invoked whenever the value of the checkbox has changed,
     * to keep the time window entry fields in sync with it.
     *
     *   USEPARSCHED  --- EVALSTART --- EVALEND ------+
     *   ----------------------------------------- 
     *           T          RO           RO           |--- Check Box checked
     *           F          RW           RW           |--- Check Box unchecked
     */
    @Override
    public void action() 
        throws MXException, RemoteException {

        final String METHOD = "action";
        PmChgLogHelper.debugEntry(CLASS, METHOD, "");

        // Get the owning MBO
        Mbo mbo = getMboValue().getMbo();

        // Get the checkbox state (T | F)
        if (getMboValue().getBoolean()) {
            // Immediately set the fields (EVALSTART, EVALEND) with the values
            // that PmChgFldITSTimeWindow would calculate for T
            mbo.setValue("EVALSTART", 
                         PmChgFldITSTimeWindow.getStartTimeForDialog(mbo.getOwner()),
                         MboConstants.NOACCESSCHECK);
            mbo.setValue("EVALEND", 
                         PmChgFldITSTimeWindow.getEndTimeForDialog(mbo.getOwner()), 
                         MboConstants.NOACCESSCHECK);

            // Set attributes to read-only
            mbo.setFieldFlag("EVALSTART", MboConstants.READONLY, true);
            mbo.setFieldFlag("EVALEND", MboConstants.READONLY, true);
            PmChgLogHelper.debugNote(CLASS, METHOD, "Make time window entry fields readonly");
        } else {    // F
            // Unchecked: only the flags change, so the last computed dates stay in place as a
            // starting point for the user to edit.
            mbo.setFieldFlag("EVALSTART", MboConstants.READONLY, false);
            mbo.setFieldFlag("EVALEND", MboConstants.READONLY, false);
            PmChgLogHelper.debugNote(CLASS, METHOD, "Make time window entry fields writable");
        }
        PmChgLogHelper.debugExit(CLASS, METHOD, "");
    }

} // eof class PmChgFldITSUseParentSchedToggle
