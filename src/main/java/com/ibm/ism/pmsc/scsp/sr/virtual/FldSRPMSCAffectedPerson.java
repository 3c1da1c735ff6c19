package com.ibm.ism.pmsc.scsp.sr.virtual;

import com.ibm.ism.pmsc.common.ScLogger;

import java.rmi.RemoteException;

import psdi.app.ticket.FldTkAffectedUser;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Custom field for affectedPerson attribute.
 */
public class FldSRPMSCAffectedPerson extends FldTkAffectedUser {
    private static final Class CLASSNAME = FldSRPMSCAffectedPerson.class;
    private final ScLogger log = ScLogger.getInstance(ScLogger.Type.PMSCCR_LOGGER);
    public static final String COPYRIGHT = "Example Vendor Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Example Vendor Inc. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

    /**
     * Constructor for FldSRPMSCAffectedPerson class.
     * 
     * @param mbv The MBO value
     */
    public FldSRPMSCAffectedPerson(MboValue mbv) throws MXException, RemoteException {
        super(mbv);
    }

    /**
     * Init the field to the AffectedPerson attribute field.
     */
    @Override
    public void initValue() throws MXException, RemoteException {
        String METHOD = "initValue";
        log.debugEntry(CLASSNAME, METHOD);

        // The parent initialisation runs first so the value set below is not overwritten by it.
        super.initValue();
        String affectedPerson = getMboValue().getMbo().getString("affectedperson");
        // Copies the ticket's stored affected person into this field on load; the flag value 11L
        // is passed to setValue unchanged, so changing it alters how this initial set behaves.
        getMboValue().setValue(affectedPerson, 11L);
        log.debugExit(CLASSNAME, METHOD);
    }

    /**
     * Validate the AffectedPerson field value. If it is null the exception will be thrown
     * 
     * @throws MXException, RemoteException
     */
    @Override
    public void validate() throws MXException, RemoteException {
        MboValue affectedPerson = getMboValue();
        // An empty affected person is always rejected, with the column title named in the message;
        // the parent's validation is not called here.
        if (affectedPerson.isNull()) {
            throw new MXApplicationException("system", "null", new String[]{affectedPerson.getColumnTitle()
            });
        }
    }

    /**
     * Copy this field's value to the ticket's AffectedPerson attribute.
     */
    @Override
    public void action() throws MXException, RemoteException {
        String METHOD = "action";
        log.debugEntry(CLASSNAME, METHOD);

        String PMSCAffectedPerson = getMboValue().getString();
        MboRemote ticketMbo = getMboValue().getMbo();

        // The old value is read only so the debug note can show it next to the new one.
        String affectedPerson = ticketMbo.getString("AffectedPerson");
        // NOACCESSCHECK is passed as is; the ticket's own AffectedPerson field logic then runs on
        // the copied value.
        ticketMbo.setValue("AffectedPerson", PMSCAffectedPerson, MboConstants.NOACCESSCHECK);

        log.debugNote(CLASSNAME, METHOD, "affectedPerson: before=" + affectedPerson + " after:"
                + ticketMbo.getString("affectedPerson"));
        log.debugExit(CLASSNAME, METHOD);
    }
}
