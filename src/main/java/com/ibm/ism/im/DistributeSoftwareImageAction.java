package com.ibm.ism.im;

import com.ibm.ism.pmrel.app.swdist.PmRelSwDistConstants;
import com.ibm.ism.pmrel.util.logging.PmRelLogHelper;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.iface.mic.ServiceInvoker;
import psdi.iface.omp.IMConstants;
import psdi.iface.omp.OmpImLmoRelInfo;
import psdi.iface.omp.OmpServiceRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * This implements an action used to invoke a TPM-IM's Distribute Software Image 
 * operation with given OMP MBO as the source of the operation.
 */
public class DistributeSoftwareImageAction implements ActionCustomClass,
		MboConstants, IMConstants, LMOConstants, PmRelSwDistConstants {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n"
		+ "5725-E24\n"
		+ "(C)Copyright Sample Vendor 2007, 2012.\n"
		+ "All Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication \n"
		+ "or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor."
		+ "\n\n";

	/**
	 * Logger identity passed to every PmRelLogHelper call in this class.
	 */
	private static final Class CLASS = DistributeSoftwareImageAction.class;

	/**
	 * Applies an action used to invoke a TPM-IM's Distribute Software Image operation 
	 * with given OMP MBO as the source of the operation.
	 *  
	 * @param mbo - the MBO to which to apply this action.
	 * @param params - optional parameters passed to the action. Here unused.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params)
		throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		PmRelLogHelper.debugEntry(CLASS, METHOD, "");	
		// Looked up on each call rather than cached, so a server reload of the OMP service is
		// picked up.
		OmpServiceRemote ompService = (OmpServiceRemote) MXServer.getMXServer().lookup(OMP);
		long ompId = mbo.getLong("OMPID");
		PmRelLogHelper.debugNote(CLASS, METHOD, "ompId="+ompId);

		// Only the first member of the PMRELOMPRLN set is used; an empty set aborts with
		// "imincorrect".
		MboSetRemote ompSet = mbo.getMboSet("PMRELOMPRLN");
		MboRemote omp = ompSet.getMbo(0);
		if (omp == null) {
            PmRelLogHelper.errorNote(CLASS, METHOD, "pmrelrel", "imincorrect");
			throw (new MXApplicationException("pmrelrel", "imincorrect"));
		}
		String ompGuid = omp.getString("OMPGUID");
		PmRelLogHelper.debugNote(CLASS, METHOD, "guid="+ompGuid);
		// The IM is chosen per OMP for the DISTRIBUTESOFTWAREIMAGE operation in the
		// TPMIMLMONAMESPACE namespace; null means no IM is registered for that pairing.
		OmpImLmoRelInfo ompImLmoRelInfo = ompService.getPreferredIM(ompGuid, 
		                                                   DISTRIBUTESOFTWAREIMAGE, 
		                                                   TPMIMLMONAMESPACE);
		Map ivMap = null;
		if (ompImLmoRelInfo != null) {
			PmRelLogHelper.debugNote(CLASS, METHOD, "ompGuid="
			    + ompImLmoRelInfo.getOmpGuid());
		    PmRelLogHelper.debugNote(CLASS, METHOD, "endpoint="
			    + ompImLmoRelInfo.getEndPointName());
		    PmRelLogHelper.debugNote(CLASS, METHOD, "im="
		    	+ ompImLmoRelInfo.getImName());

            UserInfo userInfo = mbo.getUserInfo();
		    // The invoker map is built for the acting user, so the remote call runs under the
		    // caller's identity.
		    ivMap = ompService.getServiceInvoker(ompImLmoRelInfo, userInfo);
		} else {
		    PmRelLogHelper.errorNote(CLASS, METHOD, "pmrelrel", "imincorrect");
			throw (new MXApplicationException("pmrelrel", "imincorrect"));
		}
		ServiceInvoker serviceInvoker = null;
		// An empty map is treated the same as a null one, both failing with the "imincorrect"
		// message.
		if (ivMap != null && !ivMap.isEmpty()) {
			serviceInvoker = (ServiceInvoker) ivMap.get("IM");
		} else {
            PmRelLogHelper.errorNote(CLASS, METHOD, "pmrelrel", "imincorrect");
			throw (new MXApplicationException("pmrelrel", "imincorrect"));
		}
        // The endpoint comes from the invoker map, not from the relationship info logged above;
        // null or empty aborts before any invocation.
        String endpoint = (String) ivMap.get("endpoint");
        if (endpoint != null && !"".equals(endpoint)) {
            PmRelLogHelper.debugNote(CLASS, METHOD, "ENDPOINTNAME=" + endpoint);
        } else {
            PmRelLogHelper.errorNote(CLASS, METHOD, "pmrelrel", "endpointincorrect");
            throw (new MXApplicationException("pmrelrel", "endpointincorrect"));
        }
		// no default IM is tried when the invoker is missing
		if (serviceInvoker != null) {
			// The MBO's own set is passed as the target set, with 0 as the position argument.
			serviceInvoker.invoke(ivMap, mbo, mbo.getThisMboSet(), 0, endpoint);
		} else {
            PmRelLogHelper.errorNote(CLASS, METHOD, "pmrelrel", "imincorrect");
			throw (new MXApplicationException("pmrelrel", "imincorrect"));
		}
		PmRelLogHelper.debugExit(CLASS, METHOD, "");
	}
}
