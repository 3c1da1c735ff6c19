package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;

import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;

/**
 * This class is the validation for the NORMALIZEDNUMVALUE field
 * of a CIRESCAPACITYSPEC MBO.
 * 
 * In this class we transform the entered value, which is in base
 * units, into a NUMVALUE value in units of the MeasureUnitId value.
 * If the MEASUREUNITID is null, the value is copied unchanged.
 */

public class FldCIResCapacitySpecNormalizedNumValue extends MboValueAdapter
{
    public static final String IBM_COPYRIGHT =
            "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    private static final MXLogger 
    LOGGER = CIReservationUtility.RESERVATIONLOGGER; 
    /**
     * This is the constructor that accepts the incoming MboValue.
     * <br>
     * Parameters:
     *
     * MboValue mbo - syntactical grouping of data
     *
     * Throws:
     *
     * MXException - base class for MAXIMO software exceptions
     */
    public FldCIResCapacitySpecNormalizedNumValue(MboValue mbo)
    throws MXException
    {
        // No domain or lookup is set here. This field only derives NUMVALUE from the base-unit
        // value.
        super(mbo);
    }
    /**
     * This method performs the validation of the  
     * NORMALIZEDNUMVALUE field of a CIRESCAPACITYSPEC.
     * 
     * It first calls the super's validate() method.  It gets 
     * a handle to the MboValue and the CIRESCAPACITYSPEC MBO.
     * 
     * If the value is null, then we set the NUMVALUE
     * to null.
     * 
     * IF non-null, then we convert it from base units into the
     * units of the MeasureUnitId and store it in the NUMVALUE.
     * 
     * The public API called in the conversion process is described
     * in the CIRESCAPACITYSPEC.
     *
     * Throws:
     *
     * MXException - base class for MAXIMO software exceptions
     * RemoteException - error in remote method call
     */    
    @Override
    public void validate() throws MXException, RemoteException
    {
        super.validate();
        MboValue mbv = getMboValue();
        CIResCapacitySpecRemote thisMbo = (CIResCapacitySpecRemote)mbv.getMbo();
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Enter FldCIResCapacitySpecNormalizedNumValue.validate()" +
                     " for CIRes: " +
                     thisMbo.getString("ciresnum") +
                     " with value: " +
                     mbv.getString());
        }
        // Clearing the base value also clears NUMVALUE, so the two fields never disagree while one
        // is null.
        if (getMboValue().isNull())
        {
            // null clears fields
            thisMbo.setValueNull("numvalue");
        }
        else
        {
            // Throws if the text is not a number, before any conversion runs.
            CIReservationUtility.parseStringAsNumber(
                    mbv);
            // With no unit, base units and NUMVALUE are the same, so the value is copied as is.
            if (thisMbo.isNull("measureunitid"))
            {
                thisMbo.setValue(
                        "numvalue", 
                        mbv.getDouble());
            }
            else
            {
                // Converts from base units (source null) into the spec's unit. For example, 2000
                // with a factor of 1000 gives 2. Unlike the other setters, no 11L flags are passed
                // here.
                thisMbo.setValue(
                        "numvalue",
                        thisMbo.convertToNewUnitsOfMeasure(
                                mbv.getDouble(), null, 
                                thisMbo.getString(
                                        "measureunitid")));
            }
        }
    }           
}
