/*
 * Supplies the set class for spec rows, whose only extra behaviour is that getMboInstance builds
 * each row as a PmScCRSpec.
 */
package com.ibm.ism.pmsc.cr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmScCRSpecSet extends MboSet implements PmScCRSpecSetRemote {
    public static final String COPYRIGHT = 
        "IBM Confidential OCO Source Material\n" +
        "5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\n" +
        "The source code for this program is not published or otherwise divested\n" +
        "of its trade secrets, irrespective of what has been deposited with the\n" +
        "U.S. Copyright Office.";
    private static final String CLASSNAME = "PmScCRSpecSet"; // Refer to class name when carrying out logging with this class.
    
    public PmScCRSpecSet(MboServerInterface ms) throws MXException, RemoteException {
        super(ms);
    }
    
    /**
     * The framework calls this each time it creates a row, so every row in this set gets
     * PmScCRSpec's logic.
     */
    @Override
    protected Mbo getMboInstance(MboSet ms) throws MXException, RemoteException {
        return new PmScCRSpec(ms);
    }
		
}
