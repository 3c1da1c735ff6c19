/*
 * Custom condition that is true only when the owner of the tested record has a GENCHOICE value
 * whose internal value in the TLOAMGENBY domain is TLOAMGENBYSELECTALLOC. evaluateCondition reads
 * the owner's value, translates it, then compares it. toWhereClause always throws, so the
 * condition works only record by record and never as a SQL restriction.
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

public class IsGenerateCostsBySelAllocations implements CustomCondition {

	static final String COPYRIGHT = CopyRight.COPYRIGHT;

	private static final Class CLASS = IsGenerateCostsBySelAllocations.class;

	public boolean evaluateCondition(MboRemote mbo, Object param)
			throws MXException, RemoteException {
		
		final String METHOD = "evaluateCondition";
		tamitLogHelper.debugEntry(CLASS, METHOD, 
				"mbo:" + mbo + " param:" + param);		
		
		
		tamitLogHelper.debugNote(CLASS, METHOD, "mbo.getOwner():" + mbo.getOwner());
		
		boolean result = true;
		
		//Now select the value of the domain
		String genChoice;
		// GENCHOICE is read from the owner rather than from mbo itself, so mbo must have an owner.
		genChoice = mbo.getOwner().getString("GENCHOICE");
		tamitLogHelper.debugNote(CLASS, METHOD, "genChoice before translation:" +
				genChoice);
		// Converting to the internal value lets every synonym of the value in the domain match the
		// constant below.
		genChoice = MXServer.getMXServer().getMaximoDD().getTranslator().
		toInternalString("TLOAMGENBY",genChoice);
		tamitLogHelper.debugNote(CLASS, METHOD, "genChoice after translation:" +
				genChoice);
		// Calling equals on the literal means a null genChoice gives false.
		if ("TLOAMGENBYSELECTALLOC".equals(genChoice)){
			result = true;			
		}
		else {
			result = false;
		}

		tamitLogHelper.debugExit(CLASS, METHOD, String.valueOf(result));
		
		return result;
	}

	public String toWhereClause(Object param, MboSetRemote msr)
			throws MXException, RemoteException {
		Object params[] = { getClass() };
		throw new MXSystemException("license", "dataRestrNotSupported", params);
	}
}
