/*
 * Non-persistent set whose members are ClassProbability records. The framework asks getMboInstance
 * for each new member, so the record type is fixed by this factory rather than by the set's object
 * name.
 */
package com.ibm.tsd.pmcom.app.ticket.classifier;

import java.rmi.RemoteException;

import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class ClassProbabilitySet extends NonPersistentMboSet implements
		ClassProbabilitySetRemote {

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

	private final static String CLASSNAME = "ClassProbabilitySet";

	public ClassProbabilitySet(MboServerInterface ms) throws MXException,
			RemoteException {
		super(ms);
	}

	@Override
	protected ClassProbability getMboInstance(MboSet ms) throws MXException,
			RemoteException {

		// Each call builds a fresh record bound to the given set.
		return new ClassProbability(ms);
	}
}
