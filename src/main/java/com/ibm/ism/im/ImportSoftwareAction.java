package com.ibm.ism.im;

import com.ibm.ism.pmrel.app.dsl.PmRelDslConstants;
import com.ibm.ism.pmrel.app.dsl.PmRelNpOmpCiSetRemote;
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
 * This implements an action used to invoke a TPM-IM's Import Software Image
 * operation for the OMP named in the MBO to which this action is applied.
 */
public class ImportSoftwareAction implements ActionCustomClass,
		MboConstants, IMConstants, LMOConstants, PmRelDslConstants {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n"
		+ "5725-E24\n"
		+ "(C)Copyright Sample Vendor 2007, 2012.\n"
		+ "All Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication \n"
		+ "or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor."
		+ "\n\n";

	private static final Class CLASS = ImportSoftwareAction.class;

	/**
	 * Applies an action used to invoke a TPM-IM's Import Software Image operation
	 * for the OMP named in the given MBO.
	 *  
	 * @param mbo - the MBO to which to apply this action.
	 * @param params - parameters passed to the action. They are required;
	 *   params[1] holds the PmRelNpOmpCiSetRemote passed as the target set
	 *   of the operation.
	 * @throws MXException
	 * @throws RemoteException
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params)
		throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		PmRelLogHelper.debugEntry(CLASS, METHOD, "");

		OmpServiceRemote ompService = (OmpServiceRemote) MXServer.getMXServer().lookup(OMP);
		String ompName = mbo.getString("OMPNAME");
		PmRelLogHelper.debugNote(CLASS, METHOD, "ompname="+ompName);

		// A blank OMP name is rejected up front with the "noompname" message.
		if (ompName == null || "".equals(ompName)) {
			PmRelLogHelper.errorNote(CLASS, METHOD, "pmreldsl", "noompname");
			throw (new MXApplicationException("pmreldsl", "noompname"));
		}

		// PMRELOMPGUIDRLN is tried first; PMRELOMPRLN is used only when it yields no rows.
		MboSetRemote ompSet = mbo.getMboSet("PMRELOMPGUIDRLN");
		PmRelLogHelper.debugNote(CLASS, METHOD, "omp.count()="+ompSet.count());
		// fall back to the OMP relationship when none is found by GUID
		if (ompSet.count() == 0) {
			ompSet = mbo.getMboSet("PMRELOMPRLN");
		}
		PmRelLogHelper.debugNote(CLASS, METHOD, "omp.count()="+ompSet.count());
		// Exactly one OMP is required; zero or several matches both raise "noompname", so an
		// ambiguous name never picks an arbitrary OMP.
		if (ompSet.count() != 1) {
			PmRelLogHelper.errorNote(CLASS, METHOD, "pmreldsl", "noompname");
			throw (new MXApplicationException("pmreldsl", "noompname"));
			
		}
		MboRemote omp = ompSet.getMbo(0);
		String ompGuid = omp.getString("OMPGUID");
		PmRelLogHelper.debugNote(CLASS, METHOD, "guid="+ompGuid);

		PmRelNpOmpCiSetRemote pmRelNpOmpCiSetRemote = null;
		// Null params raise "noompname", the same message as a missing OMP name.
		if (params == null) {
			PmRelLogHelper.errorNote(CLASS, METHOD, "pmreldsl", "noompname");
			throw (new MXApplicationException("pmreldsl", "noompname"));
		} else {
			// The target set is read from index 1, so params needs at least two entries; index 0
			// is not read here.
			pmRelNpOmpCiSetRemote = (PmRelNpOmpCiSetRemote) params[1];
		}

		// Preferred IM for IMPORTSOFTWAREIMAGE in the TPMIMLMONAMESPACE namespace; a null result
		// aborts with "imincorrect".
		OmpImLmoRelInfo ompImLmoRelInfo = ompService.getPreferredIM(ompGuid,
																IMPORTSOFTWAREIMAGE,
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
		    // The map is built for the acting user.
		    ivMap = ompService.getServiceInvoker(ompImLmoRelInfo, userInfo);
		} else {
			PmRelLogHelper.errorNote(CLASS, METHOD, "pmrelrel", "imincorrect");
			throw (new MXApplicationException("pmrelrel", "imincorrect"));
			
		}
		ServiceInvoker serviceInvoker = null;
		// Null and empty maps fail alike with "imincorrect".
		if (ivMap != null && !ivMap.isEmpty()) {			
			serviceInvoker = (ServiceInvoker) ivMap.get("IM");
		} else {
			PmRelLogHelper.errorNote(CLASS, METHOD, "pmrelrel", "imincorrect");
			throw (new MXApplicationException("pmrelrel", "imincorrect"));
			
		}
        // The endpoint from the map must be non-empty; otherwise "endpointincorrect" is raised.
        String endpoint = (String) ivMap.get("endpoint");
        if (endpoint != null && !"".equals(endpoint)) {
            PmRelLogHelper.debugNote(CLASS, METHOD, "ENDPOINTNAME=" + endpoint);
        } else {
            PmRelLogHelper.errorNote(CLASS, METHOD, "pmrelrel", "endpointincorrect");
            throw (new MXApplicationException("pmrelrel", "endpointincorrect"));
        }
		// no default IM is tried when the invoker is missing
		if (serviceInvoker != null) {
			// Unlike the other actions, the target set is the set passed in params, not the MBO's
			// own set.
			serviceInvoker.invoke(ivMap, mbo, pmRelNpOmpCiSetRemote, 0, endpoint);
		} else {
			PmRelLogHelper.errorNote(CLASS, METHOD, "pmrelrel", "imincorrect");
			throw (new MXApplicationException("pmrelrel", "imincorrect"));
			
		}
		PmRelLogHelper.debugExit(CLASS, METHOD, "");
	}
}
