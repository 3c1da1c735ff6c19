/*
 * Holds one customer association as plain values: customer code, type and primary flag. They are
 * copied from the association record when the object is built. Setters can change each value
 * afterwards without touching the record.
 */
package com.ibm.ism.cci.util;

import java.rmi.RemoteException;

import psdi.plusp.app.common.PlusPCommonCustAssocMboRemote;
import psdi.util.MXException;

/**
 *
 * Helper class. Used to pull customer info from a PlusPCustAssoc object.
 */
public class CustomerInfo {

    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n"
            + "5725-E24\n(C)Copyright Sample Vendor 2007, 2012.\n"
            + "All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \n"
            + "or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
    private String customer;
    private String type;
    private boolean isPrimary;

    /**
     * Reads isPrimary, customer and type once. Later changes to the record are not reflected, and
     * a remote or Maximo failure while reading propagates to the caller.
     */
    public CustomerInfo(final PlusPCommonCustAssocMboRemote customerMbo) throws RemoteException,
            MXException {
        isPrimary = customerMbo.getBoolean("isPrimary"); //NOTRANS
        customer = customerMbo.getString("customer"); //NOTRANS
        type = customerMbo.getString("type"); //NOTRANS
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(final String customer) {
        this.customer = customer;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(final boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

}
