package com.ibm.ism.pmzhb.tpm.im;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.iface.app.omp.Omp;
import psdi.iface.app.omp.OmpSetRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translator;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Static helper that fills a new deployment record from its parent landscape work order; it holds
 * no state.
 */
public class DeploymentHelper {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM" +
		"\n5724-W78"+
		"\n(C) Copyright IBM Corp. 2010" +
		"\nAll Rights Reserved" +
		"\nUS Government Users Restricted Rights - Use, duplication or\n" +
		" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private static final Class CLASS = DeploymentHelper.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	
	/**
	 * initialize deployment WO records with WO information from parent LSWO
	 * @param softwareDeploy newly created deployment
	 * @param lwo LSWO
	 * @param name name of action that triggered the deployment
	 * @throws RemoteException
	 * @throws MXException
	 */
	public static void initDeployment(MboRemote softwareDeploy, LandscapeWorkorderMboRemote lwo, String name)
	throws RemoteException, MXException
	{
		final String METHOD_NAME = "initDeployment";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		softwareDeploy.setValue("DESCRIPTION", lwo.getString(WASMBO.A_PMZHBWLSWO.DESCRIPTION.toString()), MboConstants.NOACCESSCHECK);

		// The site id of the work order is copied into both the process and task site fields, and
		// both writes skip the access check.
		softwareDeploy.setValue("PROCESSSITEID",  lwo.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString()), MboConstants.NOACCESSCHECK);
		softwareDeploy.setValue("TASKWOSITEID",  lwo.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString()), MboConstants.NOACCESSCHECK);
		softwareDeploy.setValue("PROCESSWONUM",  lwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()));
		// The task number comes from the work order's PARENT attribute, not from its own WONUM.
		softwareDeploy.setValue("TASKWONUM",  lwo.getString(WASMBO.A_PMZHBWLSWO.PARENT.toString()));
		
		// Throws, and leaves the fields set so far in place, unless exactly one OMP record matches
		// the product name.
		long ompId = findOmpIdForTpm();
		softwareDeploy.setValue("OMPID", ompId);
		// translate the internal deployment type into its external value
		Translator translator = ((MXServer) MXServer.getMXServer()).getMaximoDD().getTranslator();
		// The deployment itself is passed as context, so the external value of TPMOPERATIONS is
		// resolved for this record's site or organization.
		String extType = translator.toExternalDefaultValue("PMRELDEPLTYPE", IM_Constants.IM_TPMOPERATIONS, softwareDeploy);
		softwareDeploy.setValue("DEPLTYPE", extType);
		softwareDeploy.setValue("ACTIONNAME", name);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		
	}

	/**
	 * searches for the OMPID associated with the TPM instance by its product name;
	 * exactly one matching OMP record is required
	 * @return OMPID for the TPM instance
	 * @throws RemoteException
	 * @throws MXException if no or more than one OMP record matches
	 */
	private static long findOmpIdForTpm()
	throws RemoteException, MXException
	{
		final String METHOD_NAME = "findOMPIdForTpm";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");	
		
		// search for OMP records matching the product name and go for it if unique match
		int count = 0;
		Omp omp = null;
		long ompId = -1;
		// The set is a fresh one taken from the server, so the QBE set here does not affect any
		// set the caller holds.
		MboSetRemote tmpMboSet = MboHelper.getMboSetFromMXServer("OMP");		
		OmpSetRemote ompSet = (OmpSetRemote) tmpMboSet;
		ompSet.setQbeExactMatch(true);
		ompSet.setQbe("PRODUCTNAME", IM_Constants.IM_PRODUCTNAME);
		MboSetEnumeration mse = new MboSetEnumeration(ompSet);
		// The loop only counts matches; the record kept from the enumeration is replaced by
		// getMbo(0) below.
		while (mse.hasMoreElements()) {
			omp = (Omp) mse.nextMbo();
			++count;
		}
		
		// Zero matches and several matches both fall through to the same exception, so an
		// ambiguous setup fails as hard as a missing one.
		if (count == 1) {
			omp = (Omp) ompSet.getMbo(0);
			ompId = omp.getUniqueIDValue();
			LogHelper.debugNote(LOGGER,CLASS,METHOD_NAME,"OMP for TPM: "+ompId);
			
			// The set is reset and closed here on success, and before the exception on the error path.
			ompSet.reset();
			ompSet.close();
			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");	
			return ompId;
		}

		String msg = "Found no or more than one OMP.";
		LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME, msg);
		MXApplicationException e = new MXApplicationException("ctjzh", "CTJZH3006E");
		ompSet.reset();
		ompSet.close();
		throw e;
	}
}
