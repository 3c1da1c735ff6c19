/*
 * Non-persistent record for class probabilities, created by ClassProbabilitySet and held in
 * memory. Both add and setup open the $CLASSPROBABILITY relationship to CLASSPROBABILITY. In add
 * the set is only fetched when debug logging is on, and in setup its count is only computed then;
 * either way it is used only to log its record count. save simply defers to the parent.
 */
package com.ibm.tsd.pmcom.app.ticket.classifier;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.NonPersistentMbo;
import psdi.util.MXException;

public class ClassProbability extends NonPersistentMbo implements
		ClassProbabilityRemote {

	public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

	TsdLogHelper comLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

	private final static Class CLASS = ClassProbability.class;

	public ClassProbability(MboSet ms) throws MXException, RemoteException {
		super(ms);
	}

	@Override
	public void add() throws MXException, RemoteException {

		final String METHOD = "add";

		comLogger.debugEntry(CLASS, METHOD);
		super.add();
		if (comLogger.isDebugEnabled()) {
			// The where clause 1=1 puts no filter on the set, and the lookup runs only under
			// debug, since it exists just for this log.
			MboSetRemote probabilities = getMboSet("$CLASSPROBABILITY",
					"CLASSPROBABILITY", "1=1");
			// A null or empty set logs nothing here.
			if (probabilities != null && probabilities.count() > 0) {
				comLogger.debugNote(CLASS, METHOD,
						"Count is: " + probabilities.count());
			}
		}
		comLogger.debugExit(CLASS, METHOD);
	}

	@Override
	public void save() throws RemoteException, MXException {

		super.save();
	}

	public void setup() throws RemoteException, MXException {

		final String METHOD = "setup";
		comLogger.debugEntry(CLASS, METHOD);

		// Unlike add, this form passes no where clause, and the set is fetched even with debug
		// off.
		MboSetRemote probabilities = getMboSet("$CLASSPROBABILITY",
				"CLASSPROBABILITY");
		if (comLogger.isDebugEnabled()) {
			// The count is logged even when it is zero.
			int count = probabilities.count();
			comLogger.debugNote(CLASS, METHOD, "Count is: " + count);
		}

		comLogger.debugExit(CLASS, METHOD);
	}
}
