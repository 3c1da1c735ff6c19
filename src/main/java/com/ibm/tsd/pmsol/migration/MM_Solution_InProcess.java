/*
 * Sets the classification structure, through the inherited setClassStructureId, when inbound
 * integration data is being set for the SOLUTION table. Data for every other table passes through
 * without change.
 */
package com.ibm.tsd.pmsol.migration;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;

import psdi.iface.mic.StatefulMicSetIn;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

//CHECKSTYLE:OFF
public class MM_Solution_InProcess extends StatefulMicSetIn {
	private static TsdLogHelper logger = TsdLogHelper.getInstance(TsdLogHelper.Type.SOLUTION_LOGGER);
	private static Class<MM_Solution_InProcess> CLASSNAME = MM_Solution_InProcess.class;

	public MM_Solution_InProcess() throws MXException, RemoteException {
		//Does Nothing.

	}
	//CHECKSTYLE:ON
	@Override
	public void setAdditionalData(MboSetRemote mboSet, String tableName)
			throws MXException, RemoteException {
		String METHOD = "setAdditionalData";
		if (logger.isDebugEnabled()) {
			logger.debugEntry(CLASSNAME, METHOD);
		}
		// The comparison is case-sensitive, so only the exact upper-case name SOLUTION triggers
		// the classification step.
		if (tableName.equals("SOLUTION")) {
			setClassStructureId();
		}
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, METHOD);
		}
		if (logger.isDebugEnabled()) {
			logger.debugExit(CLASSNAME, METHOD);
		}

	}

}
