/*
 * Keeps child reservation lines linked when a line's CIResNum changes. validate returns early on a
 * null value. It also skips relinking while the owning reservation reports a copy in progress, or
 * when the field had no previous value. Otherwise setNewValueInChildren walks the reservation's
 * CIRES set and rewrites parentciresnum from the old number to the new one on each line that
 * pointed at the old number.
 */
package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/**
 *Field level class for the CIResNum field of the CIRes MBO set
 */
public class FldCIResCIResNum extends MboValueAdapter
{
    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" + "5724-W78\n"
        + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
        + "US Government Users Restricted Rights - Use, duplication or\n "
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final MXLogger LOGGER = CIReservationUtility.RESERVATIONLOGGER;

    /**
     * Constructor
     *
     * @param mbv  the MboValue for which the field class is created
     */
    public FldCIResCIResNum(MboValue mbv)
    {
        super(mbv);
    }

    /**
     * The purpose of this method is for implementing behavior rules on fields when the user enters or changes a value.
     * @exception MXException general exception
     * @exception RemoteException if a remote exception occurs
     */
    public void validate() throws MXException, RemoteException {
        super.validate();

        MboValue ciresNumMbv = getMboValue();
        CIResRemote thissciresMbo = (CIResRemote) getMboValue().getMbo();

        String reservationNum = thissciresMbo.getString("reservationnum");

        if (LOGGER.isDebugEnabled())
            LOGGER.debug("Enter FldCIResCIResNum.validate() with value: "
                + ciresNumMbv.getString() + " in reservation: "
                + reservationNum);

        // A cleared number leaves nothing to relink, so none of the steps below run.
        if (ciresNumMbv.isNull())
        {
            return;
        }

        CIReservationRemote reservation = (CIReservationRemote) thissciresMbo.getReservation();
        // Relinking is skipped in both cases. With a null previous value there is no old number to
        // search for.
        if (((CIReservation) reservation).isCopyInProgress()
             || ciresNumMbv.getPreviousValue().isNull())
        {
             if (LOGGER.isDebugEnabled())
                 LOGGER.debug("FldCIResCIResNum.validate()"
                     + " previous value was null.");
        }
        else
        {
            // This value is read only for the debug message. setNewValueInChildren fetches the
            // previous value again itself.
            String prevciresVal = ciresNumMbv.getPreviousValue().asString();

            if (LOGGER.isDebugEnabled())
                LOGGER.debug("FldCIResCIResNum.validate() previous value: "
                    + prevciresVal);

            setNewValueInChildren();
        }
    }

    /**
     * Set the new parentciresnum in all children CIRes.
     * @exception MXException general exception
     * @exception RemoteException if a remote exception occurs
     */
    public void setNewValueInChildren() throws MXException, RemoteException
    {
        MboValue ciresNumMbv = getMboValue();

        // The old number is the search key and equals is called on it below, so this method
        // expects a non-null previous value, as the call from validate ensures.
        String prevciresVal = ciresNumMbv.getPreviousValue().asString();

        CIResRemote cires =
            (CIResRemote)
             ciresNumMbv.getMbo();

        if (LOGGER.isDebugEnabled()) {
           LOGGER.debug("Enter FldCIResCIResNum.getChildren() for reservationnum: "
               + cires.getString("reservationnum")
               +" CIResNum: " + cires.getString("ciresnum"));
        }

        // Children are searched across the whole CIRES set of the owning reservation, not only
        // among rows related to this record.
        CIReservationRemote reservation = (CIReservationRemote) cires.getReservation();
        CIResSetRemote cirSet =
            (CIResSetRemote) reservation.getMboSet("CIRES");

        int i=0;
        // i is post-incremented so each call fetches the next row. getMbo gives null once the
        // index passes the last row, which ends the loop.
        CIResRemote ccir = (CIResRemote) cirSet.getMbo(i++);
        while (ccir != null)
        {
            if (LOGGER.isDebugEnabled()) {
               LOGGER.debug("FldCIResCIResNum.setNewValueInChildren()"
                  +"looking at CIRes: " +ccir.getString("ciresnum") +" with parentciresnum: "
                  + ccir.getString("parentciresnum"));
            }

            if (prevciresVal.equals(ccir.getString("parentciresnum"))) {

                if (LOGGER.isDebugEnabled()) {
                   LOGGER.debug("FldCIResCIResNum.setNewValueInChildren() "
                     + "setting parentciresnum in child CIRes: " + ccir.getString("ciresnum"));
                }

                ccir.setValue("parentciresnum",
                                ciresNumMbv.getString(),
                                11L);
            }

            ccir = (CIResRemote) cirSet.getMbo(i++);
        }
    }
}
