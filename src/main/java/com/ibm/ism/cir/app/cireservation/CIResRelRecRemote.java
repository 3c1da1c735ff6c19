/*
 * Remote contract for a reservation's related-record entry, exposing one lookup that gives callers
 * across the remote boundary the owning reservation.
 */
package com.ibm.ism.cir.app.cireservation;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface CIResRelRecRemote extends MboRemote
{
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
	"5724-W78\n" +
	"(C) Copyright IBM Corp. 2010\n" +
	"All Rights Reserved\n" +
	"US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


	/**
	 * CIResRelRec throws ReservationDoesNotExist when neither its owner nor the RESERVATION
	 * relationship yields a reservation.
	 */
	public CIReservationRemote getReservation() throws MXException, RemoteException; 


}
