/*
 * Outbound service request handler with the same behaviour as MoutSRProcess: SR and TICKETSPEC
 * records that carry a classification get their hierarchy path placed in the override column map
 * under HIERARCHYPATH before the inherited business-rule check runs.
 */
package psdi.iface.app.sr;

import com.ibm.tsd.util.TsdLogHelper;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class OutboundProcessing extends MicSetOut {
	TsdLogHelper comLogger = TsdLogHelper.getInstance(TsdLogHelper.Type.SR_LOGGER);
	private static final Class CLASS = OutboundProcessing.class;
	
	public OutboundProcessing() throws MXException, RemoteException {
		super();
	}

	@Override
	public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetInfo,Map<String, Object> ovrdColValueMap)
			throws MXException, RemoteException
	{
		String METHOD="checkBusinessRules";
		comLogger.debugEntry(CLASS, METHOD);
		if((mbo.getName().equalsIgnoreCase("SR") || (mbo.getName().equalsIgnoreCase("TICKETSPEC"))) && !mbo.isNull("classstructureid"))
		{
			// The path is read through the classstructure relationship, so it comes from the
			// classification row linked to this record.
			ovrdColValueMap.put("HIERARCHYPATH",mbo.getString("classstructure.hierarchypath"));
		}
		comLogger.debugExit(CLASS, METHOD);
		return super.checkBusinessRules(mbo, mosDetInfo, ovrdColValueMap);
	}

}
