package com.ibm.ism.pmsc.cr;

import java.rmi.RemoteException;

import psdi.app.ticket.TKStatusSet;
import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Status history set for change requests; it reuses the ticket status set behaviour and only
 * changes which record class each row is built as.
 */
public class PmScCRStatusSet
    extends TKStatusSet
    implements PmScCRStatusSetRemote {

    public static final String COPYRIGHT =
          "Sample Vendor Confidential OCO Source Material\n" +
          "5725-E24 (C) COPYRIGHT Sample Vendor Co. 2007, 2012\n" +
          "The source code for this program is not published or otherwise divested\n" +
          "of its trade secrets, irrespective of what has been deposited with the\n" +
          "U.S. Copyright Office.";

    /**
     * Constructor for Set Object
     * @param ms A MboServerInterface
     */
    public PmScCRStatusSet(MboServerInterface ms) throws MXException, RemoteException {
        // All setup is left to TKStatusSet; this class adds no state of its own.
        super(ms);
    }

    /**
     * Method to return the Mbo Interface
     * @param ms A MboSet object
     * @return The created Mbo
     */
    @Override
	protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {

        // Every row fetched or added to this set is a PmScCRStatus, so callers can cast rows to
        // that type.
        return new PmScCRStatus(ms);

    }
}
