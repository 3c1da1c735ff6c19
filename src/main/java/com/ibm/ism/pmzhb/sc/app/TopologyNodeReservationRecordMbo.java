package com.ibm.ism.pmzhb.sc.app;

import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSet;
import psdi.mbo.MboValueInfo;
import psdi.util.MXException;

/**
 * Business object for a topology node reservation record; new records take the owning service
 * instance's unique id as their service instance reference.
 */
public class TopologyNodeReservationRecordMbo extends Mbo implements
	TopologyNodeReservationRecordMboRemote {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\n"
	    + "All Rights Reserved\n"
	    + "US Government Users Restricted Rights - Use, duplication or\n"
	    + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = TopologyNodeReservationRecordMbo.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    static final long serialVersionUID = 2616524468203382382L;

    /**
     * Constructor that stores the set this mbo is being added to.
     */
    public TopologyNodeReservationRecordMbo(MboSet ms) throws RemoteException {
	super(ms);
    }

    /**
     * This method is used to initialize the mbo before the fields are
     * populated.
     * <p>
     * It is used for initialization only
     */
    @Override
    public void init() throws MXException {
	super.init();
    }

    /**
     * Returns a copy of this record; which fields carry over is decided by skipCopyField.
     */
    public MboRemote duplicate() throws MXException, RemoteException {

	MboRemote newTerminalDevice = this.copy();
	return newTerminalDevice;
    }

    /**
     * Adds the new record and, if the owner is a service instance, sets the
     * service instance id to the owner's unique id.
     */
    @Override
    public void add() throws MXException, RemoteException {

	final String METHOD = "add";
	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

	// The base add must run first so the new record exists before any of its values are set.
	super.add();

	MboRemote owner = this.getOwner();
	ServiceInstanceMboRemote serviceInstance = null;
	// Only a service instance owner supplies the id; under any other owner the field is left as
	// the base add set it.
	if (owner instanceof ServiceInstanceMboRemote) {
	    serviceInstance = (ServiceInstanceMboRemote) owner;
	    this.setValue(
		    SCMBO.A_PMZHBSSVCTNRR.SERVICEINSTANCEID.toString(),
		    serviceInstance.getUniqueIDValue());
	}

	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * Adds only debug tracing around the base delete; the delete rules themselves are unchanged.
     */
    @Override
    public void delete(long accessModifier) throws MXException, RemoteException {

	final String METHOD = "delete";
	LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

	super.delete(accessModifier);

	LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
    }

    /**
     * Skips every key attribute except SITEID and ORGID, matched case-insensitively, so a copy
     * keeps its site and organisation while other keys are not copied.
     */
    protected boolean skipCopyField(MboValueInfo mvi) throws RemoteException,
	    MXException {
	/*
	 * Modified the parent class method to ensure that SITEID() and ORGID()
	 * will also get copied
	 */
	if (!mvi.getAttributeName().equalsIgnoreCase("SITEID")
		&& !mvi.getAttributeName().equalsIgnoreCase("ORGID")
		&& mvi.isKey())
	    return true;
	else
	    return false;
    }

}
