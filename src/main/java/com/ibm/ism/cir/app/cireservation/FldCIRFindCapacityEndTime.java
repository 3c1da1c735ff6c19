/*
 * Rejects an end date/time that is earlier than the same record's STARTTIME, acting as the
 * validator on the end-time attribute; the start-time validator makes the mirror check, so the
 * rule holds whichever field is edited.
 */
package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class FldCIRFindCapacityEndTime extends MboValueAdapter {

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n"
            + "5724-W78\n"
            + "(C) Copyright Sample Vendor 2010\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n "
            + "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
    
    
	
    public FldCIRFindCapacityEndTime(MboValue mbv) {
		super(mbv);
	}

    /**
     * This method check that the ending date/time is not before the start date/time
     * @throws psdi.util.MXException
     * @throws RemoteException
     */
    @Override
    public void validate() throws MXException, RemoteException {
        super.validate();

        MboValue startTime = getMboValue("starttime");
        // If either time is null there is nothing to compare, so validation passes and an
        // open-ended window is accepted.
        if (startTime.isNull())
        {
            return;
        }
        MboValue endTime = getMboValue();
        if (endTime.isNull())
        {
            return;
        }

        Date curr = endTime.getDate();
        // after() is strict, so equal times pass; start 10:00 with end 09:00 throws, passing
        // start, end and cinum as message arguments.
        if (startTime.getDate().after(curr))
        {
            throw new MXApplicationException("reservation", "StartAfterEndDialog", new String[] {startTime.getDate().toString(), curr.toString(), startTime.getMbo().getString("cinum")});

        }
    }


}
