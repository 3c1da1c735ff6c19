package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/**
 *Field level class for the CINum field of the CIRESCAPACITYSPEC MBO set
 */
public class FldCIResCapacitySpecCINum extends MAXTableDomain
{
    /**
     * Fixed notice text; nothing in these classes reads it.
     */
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
    public FldCIResCapacitySpecCINum(MboValue mbv)
        throws MXException, RemoteException
    {
        super(mbv);

        // Lookup against CI with cinum as the key, copied back into cinum.
        setRelationship("CI", "cinum=:cinum");

        String[] sourceFields = { "cinum" };
        String[] targetFields = { "cinum" };
        setLookupKeyMapInOrder(sourceFields, targetFields);
    }

    /**
     * The purpose of this method is for implementing
     * behavior rules on fields when the user enters or changes a value.
     *
     * @exception MXException general exception
     * @exception RemoteException if a remote exception occurs
     */
    public void validate() throws MXException, RemoteException
    {
        super.validate();

        MboValue ciresCapCiNumMbv = getMboValue();
        CIResCapacitySpecRemote ciresCapMbo =
            (CIResCapacitySpecRemote) ciresCapCiNumMbv.getMbo();

        if (LOGGER.isDebugEnabled())
            LOGGER.debug("Enter FldCIResCapacitySpecCINum.validate() with value: "
                + ciresCapCiNumMbv.getString());

        // Clearing the CI still counts as a capacity change, so listeners are notified before
        // leaving.
        if (ciresCapCiNumMbv.isNull())
            {
              ciresCapMbo.notifyCapacityModified();
              return;
            }

        //CIResCapacitySpec CINum should match CIRes CINum

        CIResRemote ciresMbo = ciresCapMbo.getCIRes();

        // The spec's CI must equal its CIRes CI; otherwise DifferentCI is raised with both CI
        // numbers, the CIRes number and the reservation number.
        if (!ciresCapMbo.getString("cinum").equals(ciresMbo.getString("cinum")))
          throw new MXApplicationException("reservation",
              "DifferentCI",
              new String[] {
                ciresCapMbo.getString("cinum"),
                ciresMbo.getString("cinum"),
                ciresCapMbo.getString("ciresnum"),
                ciresCapMbo.getString("reservationnum")
                });

        // Same capacity check as on the attribute field, run only once an attribute is chosen.
        if (!ciresCapMbo.isNull("assetattrid")) {

            if (!ciresCapMbo.isNull("numvalue")){
                ciresCapMbo.validateCapacity();
            } else {
                ciresCapMbo.getCISpec();
            }
        }

        String prevCINumVal = ciresCapCiNumMbv.getPreviousValue().asString();
        // Notifies when there was no previous CI or the CI actually changed; re-entering the same
        // CI does not notify.
        if (prevCINumVal == null
            || (prevCINumVal != null
                && !ciresCapCiNumMbv.getString().equals(prevCINumVal)))
        {
            ciresCapMbo.notifyCapacityModified();
        }
    }
}
