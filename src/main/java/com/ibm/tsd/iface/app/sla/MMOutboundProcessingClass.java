package com.ibm.tsd.iface.app.sla;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class MMOutboundProcessingClass extends MicSetOut {

	
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.COMMON_LOGGER);
	private static final Class CLASS = MMOutboundProcessingClass.class;
	
	public MMOutboundProcessingClass () throws MXException, RemoteException {
		super();
	}
	
	/**
	 * For SLA records, sends the classification hierarchy path, sends ACTIVE
	 * records as DRAFT and returns 2 for INACTIVE records.
	 *
	 * @param mbo
	 * @param mosDetInfo 
	 * @param ovrdColValueMap
	 * @return 2 for INACTIVE SLA records, otherwise the result of the default handling
	 * @throws MXException
	 * @throws RemoteException
	 */
	public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetInfo, Map<String,Object> ovrdColValueMap) throws MXException, RemoteException {

		final String METHOD = "checkBusinessRules";
		comLogger.debugEntry(CLASS, METHOD);
		
		// The name check is case-insensitive, so "sla" and "SLA" both get the SLA rules below.
		if ( mbo.getName().equalsIgnoreCase("SLA")) {

			// HIERARCHYPATH is only added when a classification is set, so the relationship is
			// never read for a null CLASSSTRUCTUREID.
			if (!mbo.isNull("CLASSSTRUCTUREID"))
				ovrdColValueMap.put("HIERARCHYPATH", mbo.getString("CLASSSTRUCTURE.HIERARCHYPATH"));
			
			// ACTIVE goes out as DRAFT through the override map, and the record itself keeps
			// ACTIVE.
			if ("ACTIVE".equals(mbo.getString("STATUS")))
				ovrdColValueMap.put("STATUS", "DRAFT");
			else if ("INACTIVE".equals(mbo.getString("STATUS"))) {
				comLogger.debugExit(CLASS, METHOD, "skipping constant");
				// INACTIVE SLAs return 2 before the default handling runs, so they never reach
				// super.checkBusinessRules.
				return 2;
			}
		}

		comLogger.debugExit(CLASS, METHOD);
		return super.checkBusinessRules(mbo, mosDetInfo, ovrdColValueMap);
	}
		
	
}
