/*
 * Outbound integration handler that, before the inherited business-rule check runs, adds the
 * classification hierarchy path to the override column map for PROBLEM or TICKETSPEC records that
 * carry a classification.
 */
package psdi.iface.app.problem;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.iface.mic.MicSetOut;
import psdi.iface.mos.MosDetailInfo;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

public class OutboundProcessing extends MicSetOut {

	public OutboundProcessing() throws MXException, RemoteException {
		super();
	}

	@Override
	public int checkBusinessRules(MboRemote mbo, MosDetailInfo mosDetInfo,Map<String, Object> ovrdColValueMap)
			throws MXException, RemoteException
	{
		INTEGRATIONLOGGER.debug("Entering checkBusinessRules ");
		// The name match ignores case, and a record whose classstructureid is null adds no
		// HIERARCHYPATH entry.
		if((mbo.getName().equalsIgnoreCase("PROBLEM")|| (mbo.getName().equalsIgnoreCase("TICKETSPEC"))) && !mbo.isNull("classstructureid"))
		{
			ovrdColValueMap.put("HIERARCHYPATH",mbo.getString("classstructure.hierarchypath"));
		}
		INTEGRATIONLOGGER.debug("Leaving checkBusinessRules ");
		return super.checkBusinessRules(mbo, mosDetInfo, ovrdColValueMap);
	}

}
