/*
 * Orders ClassProb objects by probability, highest first, so a sort with it puts the likeliest
 * class at the front; equal probabilities compare as 0.
 */
package com.ibm.tsd.pmcom.app.ticket.classifier;

import com.ibm.tsd.pmsearch.app.ClassProb;
import com.ibm.tsd.util.TsdLogHelper;

import java.util.Comparator;

public class ClassProbComparator implements Comparator {

	TsdLogHelper comLogger = TsdLogHelper
			.getInstance(TsdLogHelper.Type.COMMON_LOGGER);

	private final static Class CLASS = ClassProbComparator.class;

	public int compare(Object o1, Object o2) {

		final String METHOD = "compare";
		comLogger.debugEntry(CLASS, METHOD);

		ClassProb cp1 = (ClassProb) o1;
		ClassProb cp2 = (ClassProb) o2;

		// Returning -1 for the larger value reverses ascending order; 0.8 against 0.3 gives -1, so
		// 0.8 sorts first.
		if (cp1.getProb() > cp2.getProb()) {
			comLogger.debugExit(CLASS, METHOD, "-1");
			return -1;
		} else if (cp1.getProb() < cp2.getProb()) {
			comLogger.debugExit(CLASS, METHOD, "1");
			return 1;
		}

		comLogger.debugExit(CLASS, METHOD, "0");
		return 0;
	}

}
