package com.ibm.ism.pmsc.offering;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboConstants;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * This is a field class for the create wo field that can be viewed using default
 * presentation of the Offering MBO.
 * 
 * This is how the action works for the default workflow type:
 * 
 * If the createwo value is false, then you need to do the following
 * (1) make Work Order Flow Process field read only and value to null
 * (2) if changewo is also false, make JOB Plan # field read only and value to null
 * 
 * If the createwo value is true, then you need to do the following
 * (1) make JOB Plan # field read/write
 * (2) make Work Order Flow Process field read/write
 * (3) set changewo to false
 * 
 */
public class FldCreateWO extends MboValueAdapter
{

    public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n"
            + "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n"
            + "The source code for this program is not published or otherwise divested\n"
            + "of its trade secrets, irrespective of what has been deposited with the\n"
            + "U.S. Copyright Office.";

    private static final Class CLASSNAME = FldCreateWO.class;

    private final ScLogger log = ScLogger
            .getInstance(ScLogger.Type.OFFERING_LOGGER);

    /**
     * Constructor
     */
    public FldCreateWO(MboValue mbv) throws MXException
    {
        super(mbv);
    }

    /**
     * Main action method for createwo field
     */
    public void action() throws MXException, RemoteException
    {

        final String METHOD = "action";

        // get the offering object
        Offering offering = (Offering) getMboValue().getMbo();

        // make a debug log entry
        log.debugEntry(CLASSNAME, METHOD);

        // get the transaction workflow type
        String workflowType = offering.getString("workflowtype");

        // convert workflow type to internal value
        String internalWorkflowType = getTranslator().toInternalString(
                "WORKFLOWTYPE", workflowType);

        // get the transaction change wo flag value
        boolean changewo = false;
        // A null changewo is treated as false rather than read as a boolean.
        if (!offering.isNull("changewo"))
        {
            changewo = offering.getBoolean("changewo");
        }

        /*
         * only if it is the default workflow type, we should update the
         * JOB Plan # and Work Order Flow Process fields
         */
        if (internalWorkflowType.equalsIgnoreCase("default"))
        {
            if (getMboValue().getBoolean())
            {

                log.debugNote(CLASSNAME, METHOD,
                        "setting jpnum readonly to false");

                // Only the read-only flag is lifted; any job plan value already present is kept.
                offering.setFieldFlag("jpnum", MboConstants.READONLY, false);

                // make the work order flow process field editable
                offering
                        .setFieldFlag("wowflprocess", MboConstants.READONLY,
                                false);

                // createwo and changewo cannot both be set
                offering.setValue("changewo", false);

            }
            else
            {
                // Both branches run only for the default workflow type; other types leave these
                // fields untouched.
                log.debugNote(CLASSNAME, METHOD,
                        "setting jpnum readonly to true");

                // The flow process field is unlocked, cleared and relocked, since a read-only
                // field cannot be set to null.
                offering
                        .setFieldFlag("wowflprocess", MboConstants.READONLY,
                                false);
                offering.setValueNull("wowflprocess");
                offering
                        .setFieldFlag("wowflprocess", MboConstants.READONLY,
                                true);

                // changewo was read before this method changed anything, so a true changewo keeps
                // its job plan.
                if (!changewo)
                {

                    offering
                            .setFieldFlag("jpnum", MboConstants.READONLY,
                                    false);

                    offering.setValueNull("jpnum");

                    offering.setFieldFlag("jpnum", MboConstants.READONLY, true);

                }
            }
        }

        log.debugExit(CLASSNAME, METHOD);

        return;
    }

}
