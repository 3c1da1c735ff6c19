/*
 * Declares the remote contract of a CR specification object: copying its values to a ticket spec
 * or to another spec, reading attribute values and table-domain objects, and running validation,
 * prepopulation and attribute lookup whose results come back as strings or a list of strings. Each
 * method may throw RemoteException, and all but hasSpecifications may also throw MXException.
 */
package com.ibm.ism.pmsc.cr;

import com.ibm.ism.pmsc.offering.OfferingRemote;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.app.ticket.SRRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * Remote interface of the customized CR specification MBO. It extends the
 * MboRemote interface.
 */
public interface PmScCRSpecRemote extends MboRemote {
    /**
     * Interface fields are implicitly public static final, so implementations and callers share
     * this constant.
     */
    public static final String NOSCRIPT = "noscript";

    public static final String COPYRIGHT = "Acme Software Confidential OCO Source Material\n"
            + "5725-E24 (C) COPYRIGHT Acme Software 2007, 2012\n"
            + "The source code for this program is not published or otherwise divested\n"
            + "of its trade secrets, irrespective of what has been deposited with the\n"
            + "U.S. Copyright Office.";

    public void copyToTicketSpec() throws RemoteException, MXException;

    /**
     * This method has no public modifier, but interface methods are implicitly public.
     */
    MboValue getMboValue(String attributeName) throws RemoteException, MXException;

    public boolean hasSpecifications() throws RemoteException;

    /**
     * Pairs with setMaxTableDomainObject below, and both are keyed by attribute name.
     */
    public MboRemote getMaxTableDomainObject(String attributeName) throws MXException, RemoteException;

    public void setMaxTableDomainObject(String attrName, MboRemote tableDomainMbo) throws MXException, RemoteException;

    public String appValidate(String condition, String depsCSV) throws MXException, RemoteException;

    public String appPrepopulate() throws MXException, RemoteException;

    /**
     * Unlike appValidate, returns an ArrayList of strings, and it takes the offering, the cart
     * item and a pricing flag.
     */
    public ArrayList<String> appAddtoCartValidation(OfferingRemote offer, MboRemote cartItem, boolean updatePricing)
            throws MXException, RemoteException;

    public void copySpecAttributes(PmScCRSpecRemote aSpec) throws MXException, RemoteException;

    /**
     * Takes the CR as an SRRemote and a flag for whether this is the initial validation.
     */
    public String validateAttributes(SRRemote aCR, boolean initialValidation) throws MXException, RemoteException;
    
    public String attributeFind(String connector, int doNotDisplay) throws MXException, RemoteException;

}
