/*
 * Remote contract for one time window record: set fills it from a TimeWindow value, and validate
 * tests a start and finish pair against it.
 */
package com.ibm.ism.pmchg.app.fsc.virtual;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.NonPersistentMboRemote;
import psdi.util.MXException;

public interface PmChgTimeWindowRemote extends NonPersistentMboRemote {

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n"
        + "5725-E24\n"
        + "(C)Copyright Example Vendor 2007, 2012."
        + "\nAll Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication \n"
        + "or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    public void set(TimeWindow tw)
		throws MXException, RemoteException;
    
    /**
     * Returns null when the pair does not fit inside the stored window.
     */
    public TimeWindow validate(Date testStart, Date testFinish)
		throws MXException, RemoteException;
}
