/*
 * Keeps a read-only flag that tells whether the owning ticket has SLA hold records, and fills in
 * the ticket's SLA adjustment fields while the flag is first computed. When the field is
 * initialised, it checks the SLAHOLDFORTICKET set. If that set has records and no hold time has
 * been accumulated, it seeds the adjusted target dates from the plain targets. If some hold time
 * exists but an adjusted date is still missing, it has SLARECORDS reapply the hold time. In both
 * cases it saves the ticket's own set before storing the boolean result.
 */
package com.ibm.tsd.app.ticket;

import com.ibm.tsd.app.sla.SLAHoldRecordsSetRemote;
import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

public class FldTkAccumlateSLAHoldTime extends MboValueAdapter {

    /**
     * Shared logger used for the debug notes in initValue.
     */
    TsdLogHelper comLogger =
                    TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

    /**
     * Constructor.
     * 
     * @param mbv
     */
    public FldTkAccumlateSLAHoldTime(MboValue mbv) {
        super(mbv);
    }

    public void init() throws MXException, RemoteException {

        MboValue mv = getMboValue();
        // The flag is derived in initValue, so users can never edit it.
        mv.setReadOnly(true);
    }



    /**
     * Runs when the value is first loaded, so a ticket read with holds but without adjusted dates
     * is updated and saved as a side effect of the read.
     */
    public void initValue() throws MXException, RemoteException {

        MboValue thisValue = getMboValue();
        MboRemote thisMbo = thisValue.getMbo();

        boolean isSLAHold = false;
        // An empty SLAHOLDFORTICKET set leaves the flag false and touches no other attribute.
        if (!thisMbo.getMboSet("SLAHOLDFORTICKET").isEmpty()) {
            isSLAHold = true;
            double ticketsSLAHoldTime = thisMbo.getDouble("accumulatedholdtime");
            comLogger.debugNote(FldTkAccumlateSLAHoldTime.class,
                                "FldTkAccumlateSLAHoldTime.initValue()",
                                "---- ticketsSLAHoldTime = "
                                                + ticketsSLAHoldTime);
            // A zero total means no hold has been accumulated yet, so each adjusted target simply
            // equals its unadjusted target.
            if (ticketsSLAHoldTime == 0) {
                thisMbo.setValue("accumulatedholdtime", "00:00",
                                 11L);
                // Calculate Adjusted time value for the first time in absence
                // of accumulatedholdtime attribute value.
                thisMbo.setValue("ADJUSTEDTARGETCONTACTTIME",
                                 thisMbo.getDate("targetcontactdate"));
                thisMbo.setValue("ADJUSTEDTARGETRESPONSETIME",
                                 thisMbo.getDate("targetstart"));
                thisMbo.setValue("ADJUSTEDTARGETRESOLUTIONTIME",
                                 thisMbo.getDate("targetfinish"));
                // Saves the whole set the ticket belongs to, not just this ticket, so the seeded
                // values persist.
                thisMbo.getThisMboSet().save();
            } else if ((thisMbo.getDate("targetcontactdate") != null && thisMbo.getDate("ADJUSTEDTARGETCONTACTTIME") == null)
                            || (thisMbo.getDate("targetstart") != null && thisMbo.getDate("ADJUSTEDTARGETRESPONSETIME") == null)
                            || (thisMbo.getDate("targetfinish") != null && thisMbo.getDate("ADJUSTEDTARGETRESOLUTIONTIME") == null)) {

                comLogger.debugNote(FldTkAccumlateSLAHoldTime.class,
                                    "FldTkAccumlateSLAHoldTime.initValue()",
                                    "---- calling applySLAHoldTime() method = ");
                // The reapply step only runs when a target date is set but its adjusted
                // counterpart is null, so tickets whose adjusted dates are complete are not
                // recalculated.
                SLAHoldRecordsSetRemote slaRecords = (SLAHoldRecordsSetRemote)thisMbo.getMboSet("SLARECORDS");
                slaRecords.applySLAHoldTime();
                thisMbo.getThisMboSet().save();
            }
        }

        comLogger.debugNote(FldTkAccumlateSLAHoldTime.class, "initValue",
                            "----slaRecordSet.count() = "
                                            + thisMbo.getMboSet("SLAHOLDFORTICKET").count()
                                            + "----isSLAHold = " + isSLAHold);

        // The stored value reflects only whether hold records exist, not the amount of hold time.
        thisValue.setValue(isSLAHold, 11L);
        return;
    }

}
