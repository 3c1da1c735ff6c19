package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;

import psdi.app.ci.CIRemote;
import psdi.app.ci.CISpecRemote;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Remote contract for a capacity specification attached to a reserved resource. Every method may
 * cross the RMI boundary, so callers must handle RemoteException as well as MXException.
 */
public interface CIResCapacitySpecRemote extends MboRemote
{
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
	"5724-W78\n" +
	"(C) Copyright IBM Corp. 2010\n" +
	"All Rights Reserved\n" +
	"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	

    /**
     * Validates that the SharedCapacity does not exceed either the total
     * available capacity of the parent relation, nor the total
     * capacity actually present.
     */
    public void validateCITotalCapacity() throws MXException, RemoteException;

    /**
     * Validates that the specified job capacity is not greater than available, in the
     * context of the specified reservation.  This takes account of how much of the
     * relation's capacity is marked shared, and how much of that shared capacity is
     * being consumed in other reservations.
     */
    public void validateSharedCapacity() throws MXException, RemoteException;

    /**
     * Converts a capacity value from one unit of measure to another
     * @param value capacity value as measured in oldUnits
     * @param oldUnits the units used for the incoming value
     * @param newUnits the units to be used for the result
     * @return double capacity value as measured in newUnits
     */
    public double convertToNewUnitsOfMeasure(double value, String oldUnits, String newUnits) throws MXException, RemoteException;

    /**
     * Return the CI to which this capacity spec is being applied.
     */
    public CIRemote getCI() throws MXException, RemoteException;

    /**
     * Validates the capacity in the current capacity specification record.
     */
    void validateCapacity() throws MXException, RemoteException;

    /**
     * Returns the owner CIRes for this spec, or null if the appropriate owner
     * cannot be found
     */
    public CIResRemote getCIRes() throws MXException, RemoteException;

    /** Returns the reservation record related to this capacity item */
    MboRemote getReservation() throws MXException, RemoteException;

    /**
     * If our SpecValueNum has changed, notify the CIRes that capacity
     * has been modified.
     */
    public void notifyCapacityModified() throws MXException, RemoteException;

    /** Returns the CISPEC, if any, associated with this capacity specification */
    public CISpecRemote getCISpec() throws MXException, RemoteException;

}
