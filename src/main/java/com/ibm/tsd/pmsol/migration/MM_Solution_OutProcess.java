/*
 * Outbound integration hook for SOLUTION records that have a classification. Before the inherited
 * business-rule check runs, it puts the classification's HIERARCHYPATH, read through the
 * CLASSSTRUCTURE relationship, into the override column map. This gives the outgoing data the path
 * as well as the id.
 */
package com.ibm.tsd.pmsol.migration;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class MM_Solution_OutProcess extends MicSetOut {
	private static TsdLogHelper logger = TsdLogHelper.getInstance(TsdLogHelper.Type.SOLUTION_LOGGER);
	private static Class<MM_Solution_OutProcess> CLASSNAME = MM_Solution_OutProcess.class;
	public MM_Solution_OutProcess() throws MXException, RemoteException {
		//Does Nothing.
	}
	@Override
	public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetInfo,
			Map<String, Object> ovrdColValueMap) throws MXException,
			RemoteException {
		String METHOD = "checkBusinessRules";
		if (logger.isDebugEnabled()) {
			logger.debugEntry(CLASSNAME, METHOD);
		}
		INTEGRATIONLOGGER.debug("Entering checkBusinessRules ");

		// The name match ignores case. Records without a CLASSSTRUCTUREID are skipped, so an empty
		// path is never put into the map.
		if (mbo.getName().equalsIgnoreCase("SOLUTION")
				&& !mbo.isNull("CLASSSTRUCTUREID")) {
			ovrdColValueMap.put("HIERARCHYPATH",
					mbo.getString("CLASSSTRUCTURE.HIERARCHYPATH"));

		}

		INTEGRATIONLOGGER.debug("Leaving checkBusinessRules ");
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME,METHOD);
		}
		// The superclass runs after the map has been filled, and its return value is passed back
		// unchanged.
		return super.checkBusinessRules(mbo, mosDetInfo, ovrdColValueMap);
	}


}
