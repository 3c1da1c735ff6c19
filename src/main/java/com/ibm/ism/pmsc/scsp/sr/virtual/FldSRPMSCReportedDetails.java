/*
 * Keeps this field and the owning ticket's long description in step: initValue copies
 * description_longdescription into the field when the ticket has one, and action writes the
 * field's value back to that attribute. Both directions pass the same flag value, 66L, so reading
 * in and writing out use one set of access flags.
 */
package com.ibm.ism.pmsc.scsp.sr.virtual;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.mbo.MboValueAdapter;
import psdi.util.MXException;

/**
 * Custom field for reportedDetails attribute.
 */
public class FldSRPMSCReportedDetails extends MboValueAdapter {
    private static final Class<FldSRPMSCReportedDetails> CLASSNAME = FldSRPMSCReportedDetails.class;
    private final ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);
    public static final String COPYRIGHT = "Example Vendor Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Example Vendor Inc. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

    /**
     * Constructor for FldSRPMSCReportedDetails class.
     * 
     * @param mbv The MBO value
     */
    public FldSRPMSCReportedDetails(MboValue mbv) throws MXException, RemoteException {
        super(mbv);
    }

    /**
     * Init the field to the ticket's long description value.
     */
    @Override
    public void initValue() throws MXException, RemoteException {
        String METHOD = "initValue";
        log.debugEntry(CLASSNAME, METHOD);

        // The base initialisation runs first, so the copied description replaces whatever default
        // it set.
        super.initValue();

        MboValue mv = getMboValue();
        MboRemote ticketMbo = mv.getMbo();
        // If there is no owning ticket, or its long description is null, the field keeps the value
        // left by super.initValue.
        if (ticketMbo != null && !ticketMbo.isNull("description_longdescription")) {
            mv.setValue(ticketMbo.getString("description_longdescription"), 66L);
        }

        log.debugExit(CLASSNAME, METHOD);
    }

    /**
     * Set the ticket's long description to this field's value.
     */
    @Override
    public void action() throws MXException, RemoteException {
        String METHOD = "action";
        log.debugEntry(CLASSNAME, METHOD);

        String details = getMboValue().getString();
        MboRemote ticketMbo = getMboValue().getMbo();
        // The ticket's long description takes whatever the field now holds.
        ticketMbo.setValue("description_longdescription", details, 66L);

        log.debugExit(CLASSNAME, METHOD);
    }
}
