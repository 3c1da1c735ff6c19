/*
 * Service class record whose deletion cascades to its service definitions. delete first deletes
 * each member of the SERVICEDEFINITIONS data set and then deletes the record itself. duplicate
 * returns a framework copy, and skipCopyField decides which attributes that copy leaves out. add
 * adds no behavior beyond the framework's own.
 */
package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * MBO for a service class. This is a collection of related service definitions.
 */
public class ServiceClassMbo extends Mbo implements ServiceClassMboRemote {

    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = ServiceClassMbo.class;

    private static final String LOGGER = "maximo.application.pmzhb";

    static final long serialVersionUID = 2616524468203330782L;

    public ServiceClassMbo(MboSet ms) throws RemoteException {
        super(ms);
    }

    public MboRemote duplicate() throws MXException, RemoteException {

        return this.copy();
    }

    /*
     * (non-Javadoc)
     * 
     * @see psdi.mbo.Mbo#add()
     */
    @Override
    public void add() throws MXException, RemoteException {

        super.add();
    }

    /*
     * (non-Javadoc)
     * 
     * @see psdi.mbo.Mbo#delete(long)
     */
    @Override
    public void delete(long accessModifier) throws MXException, RemoteException {
        final String METHOD = "delete";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

        // delete all the service definitions in this class

        Vector serviceDefinitions = this.getMboDataSet("SERVICEDEFINITIONS");

        // Each child is deleted with the caller's access modifier, so the same delete flags apply
        // to the children as to this record.
        Iterator iter = serviceDefinitions.iterator();
        while (iter.hasNext()) {
            MboRemote element = (MboRemote) iter.next();

            element.delete(accessModifier);
        }

        // The record itself is deleted only after every child delete has returned; an exception
        // from a child stops the loop before this call.
        super.delete(accessModifier);

        LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /*
     * (non-Javadoc)
     * 
     * @see psdi.mbo.Mbo#skipCopyField(psdi.mbo.MboValueInfo)
     */
    @Override
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException, MXException {
        // Only key attributes other than SITEID and ORGID are skipped. A non-key attribute is
        // copied, SITEID and ORGID are copied even when they are keys, and any other key attribute
        // is not.
        if (mvi.getAttributeName().equalsIgnoreCase("SITEID") || mvi.getAttributeName().equalsIgnoreCase("ORGID")
                || !mvi.isKey()) {
            return false;
        } else { // key attributes other than ORGID and SITEID
            return true;
        }
    }

}
