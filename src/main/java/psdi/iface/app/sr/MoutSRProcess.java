/*
 * Outbound service request handler that logs entry and exit and, before handing off to the
 * inherited business-rule check, copies the classification's hierarchy path into the override map
 * as HIERARCHYPATH for SR and TICKETSPEC records.
 */
package psdi.iface.app.sr;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class MoutSRProcess extends MicSetOut {
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SR_LOGGER);
	private static final Class CLASS = MoutSRProcess.class;
	public MoutSRProcess() throws MXException, RemoteException {
		super();
	}

	@Override
	public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetInfo,Map<String, Object> ovrdColValueMap)
			throws MXException, RemoteException
	{
		String METHOD="checkBusinessRules";
		comLogger.debugEntry(CLASS, METHOD);
		// Both name checks ignore case; a record with a null classstructureid adds nothing, and
		// the superclass still receives the map.
		if((mbo.getName().equalsIgnoreCase("SR") || (mbo.getName().equalsIgnoreCase("TICKETSPEC"))) && !mbo.isNull("classstructureid"))
		{
			ovrdColValueMap.put("HIERARCHYPATH",mbo.getString("classstructure.hierarchypath"));
		}
		comLogger.debugExit(CLASS, METHOD);
		return super.checkBusinessRules(mbo, mosDetInfo, ovrdColValueMap);
	}

}
