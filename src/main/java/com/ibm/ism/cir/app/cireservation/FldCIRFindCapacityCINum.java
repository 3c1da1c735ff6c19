package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Domain for the CINUM field that looks up the value in the CI table.
 */
public class FldCIRFindCapacityCINum extends MAXTableDomain
{
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Sample Vendor\n"
            + "5724-W78\n"
            + "(C) Copyright Sample Vendor 2010\n"
            + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n "
            + "disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
    
    /**
     * Constructor implemented by clas to pass the MboValue to this domain.
     * @param mbv
     * @throws MXException
     * @throws RemoteException
     */
    public FldCIRFindCapacityCINum(MboValue mbv) throws MXException, RemoteException {
        super(mbv);

        String thisAttrName = getMboValue().getAttributeName();

        // Restricts the lookup to CI rows whose cinum equals this field's value, whatever the
        // attribute is called.
        setRelationship("CI", "cinum = :" + thisAttrName);
        // The lookup returns the CI's cinum into this field.
        setLookupKeyMapInOrder(new String[] {thisAttrName}, new String[] {"cinum"});

    }

}
