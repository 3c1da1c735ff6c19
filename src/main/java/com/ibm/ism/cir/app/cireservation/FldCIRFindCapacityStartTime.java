/*
 * Validates a start date/time attribute. A missing start is allowed only while the record's status
 * is DRAFT. A present start must not be later than ENDTIME. The end-time validator performs the
 * mirror comparison, so the ordering rule holds whichever of the two fields is set last.
 */
package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldCIRFindCapacityStartTime extends MboValueAdapter {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n"
            + "5724-W78\n"
            + "(C) Copyright Sample Vendor 2010\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n "
            + "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
    
    
	
    public FldCIRFindCapacityStartTime(MboValue mbv) {
		super(mbv);
	}


    /**
     * This method checks for start date/time null restrictions and to make sure the starting date/time
     * is not after the ending date/time.
     * @throws psdi.util.MXException
     * @throws RemoteException
     */
    @Override
    public void validate() throws MXException, RemoteException {
        super.validate();

        MboValue startTime = getMboValue();
        if (startTime.isNull())
        {
            MboRemote reservation = startTime.getMbo();
            // The status is translated from its displayed synonym to the internal CIRESSTATUS
            // value, so any synonym of DRAFT also allows an empty start.
            String status = getTranslator().toInternalString("CIRESSTATUS", reservation.getString("status"));
            if (!status.equals("DRAFT"))
            {
                throw new MXApplicationException("reservation", "StartTimeMissing", new String[] {startTime.getMbo().getString("cinum")});
            }
        }
        else
        {
            MboValue endTime = getMboValue("endtime");
            if (endTime.isNull())
            {
                //nothing to compare
                return;
            }


            // Only a strictly later start fails, so equal start and end times are accepted; for
            // example 10:00 to 10:00 passes and 11:00 to 10:00 throws.
            if (startTime.getDate().after(endTime.getDate()))
            {
                throw new MXApplicationException("reservation", "StartAfterEndDialog", new String[] {startTime.getDate().toString(), endTime.getDate().toString(), startTime.getMbo().getString("cinum")});
            }
        }

    }

}
