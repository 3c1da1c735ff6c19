/*
 * Custom condition that is true only when the tested record's own GENCHOICE value has the internal
 * value TLOAMGENBYALLOCTYPE in the TLOAMGENBY domain. evaluateCondition reads the value,
 * translates it, then compares it. toWhereClause always throws, so the condition works only record
 * by record and never as a SQL restriction.
 */
package psdi.tloam.common.utils;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.tamit.app.common.tamitLogHelper;
import psdi.tloam.app.common.CopyRight;
import psdi.util.MXException;
import psdi.util.MXSystemException;

/**
 * This class evaluates the GenerateCosts
 * 
 * 
 */
public class IsGenerateCostsByTypeCondition implements CustomCondition {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	private static final Class CLASS = IsGenerateCostsByTypeCondition.class;

	/**
	 * return TRUE if GenerateCost is by type
	 * 
	 * @param mbo
	 *            mbo representing the object that is being tested
	 * @param param
	 *            the parameter for the condition (only logged)
	 * 
	 */
	public boolean evaluateCondition(MboRemote mbo, Object param)
			throws MXException, RemoteException {

		final String METHOD = "evaluateCondition";
		tamitLogHelper.debugEntry(CLASS, METHOD, "mbo:" + mbo + " param:"
				+ param);
		boolean result = true;

		String genChoice;
		genChoice = mbo.getString("GENCHOICE");
		tamitLogHelper.debugNote(CLASS, METHOD, "genChoice before translation:"
				+ genChoice);
		// The translator maps the stored value to its internal value, so any synonym defined for
		// it in the domain compares equal below. For example, a value whose internal value is
		// TLOAMGENBYALLOCTYPE yields true, and any other value yields false.
		genChoice = MXServer.getMXServer().getMaximoDD().getTranslator()
				.toInternalString("TLOAMGENBY", genChoice);
		tamitLogHelper.debugNote(CLASS, METHOD, "genChoice after translation:"
				+ genChoice);
		// Comparing on the literal means a null genChoice gives false rather than throwing.
		if ("TLOAMGENBYALLOCTYPE".equals(genChoice)) {
			result = true;
		} else {
			result = false;
		}

		tamitLogHelper
				.debugExit(CLASS, METHOD, String.valueOf(result));

		return result;
	}

	public String toWhereClause(Object param, MboSetRemote mbo)
			throws MXException, RemoteException {
		// The class is passed as the message parameter, so the error names this condition as one
		// with no data-restriction support.
		Object params[] = { getClass() };
		throw new MXSystemException("license", "dataRestrNotSupported", params);
	}
}
