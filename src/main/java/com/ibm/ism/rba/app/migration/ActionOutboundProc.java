/*
 * Outbound processing for action records that exports the class structure hierarchy path in place
 * of the local CLASSSTRUCTUREID.
 */
package com.ibm.ism.rba.app.migration;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class ActionOutboundProc extends MicSetOut {

	public ActionOutboundProc() throws MXException, RemoteException {
		super();
	}

	private static long setupTime = 0L;
	
	public boolean isNull(String m) {
		return m == null || m.trim().equals("");
	}

	public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetInfo,
			Map<String, Object> ovrdColValueMap) throws MXException, RemoteException {

		// For ACTION records with a classification, the id is swapped for its cached path through
		// the override map. A blank id, or an id with no path, leaves the column as it is.
		if (mbo.getName().equalsIgnoreCase("ACTION")) {
			String val = mbo.getString("classstructureid");
			if (!isNull(val)) {
				String hp = ClassificationHelper.getHierarchyPath(val, mbo.getUserInfo());
				if (!isNull(hp)) {
					ovrdColValueMap.put("CLASSSTRUCTUREID", hp);
				}
			}
		}

		// The override map is passed on, so the standard rules export the path value.
		return super.checkBusinessRules(mbo, mosDetInfo, ovrdColValueMap);
	}

}
