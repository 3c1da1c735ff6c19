package com.ibm.ism.pmrdp.action.smi.upgrade;

import com.ibm.ism.pmrdp.action.smi.RegisterSavedImageAction;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.common.action.ActionCustomClass;
import psdi.common.condition.CustomCondition;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Registers every saved image of a server that is found in TPM.
 */
public class UpgradeRegisterSavedImageAction implements CustomCondition,
		ActionCustomClass, MboConstants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	private static final Class CLASS = UpgradeRegisterSavedImageAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/**
	 * Evaluated as a workflow custom condition; fails if the images cannot be
	 * registered.
	 */
	public boolean evaluateCondition(MboRemote mbo, Object params)
			throws MXException, RemoteException {
		final String METHOD = "evaluateCondition";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		try {
			// The single parameter is wrapped in an array so the condition and the custom action
			// share one registration path.
			registerSavedImages(mbo, new Object[] { params });
		} catch (Exception e) {// NOSONAR
			e.printStackTrace();// NOSONAR
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "return=false");
			LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
			return false;
		}
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "return=true");
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
		return true;
	}

	/**
	 * Constructs a where clause fragment to be used when evaluating this
	 * condition so the UI can differentiate if this condition will pass or not.
	 */
	public String toWhereClause(Object param, MboSetRemote msr)
			throws MXException, RemoteException {
		// Null means this condition supplies no where clause fragment.
		return null;
	}

	/**
	 * Executed as a custom action.
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		registerSavedImages(mbo, params);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}

	public void registerSavedImages(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {
		final String METHOD = "registerSavedImage(mbo, params)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);

		// get device ID
		LandscapeWorkorderMboRemote lsWo = (LandscapeWorkorderMboRemote) mbo;
		// These input values are passed unchanged to every image registration below.
		String deviceID = lsWo.getInputContainer().getValue("deviceID");
		String poolId = lsWo.getInputContainer().getValue("poolId");
		String hvType = lsWo.getInputContainer().getValue("hvType");

		HashMap<String, String> tpmQueryParams = new HashMap<String, String>();
		tpmQueryParams.put("deviceID", deviceID);

		// Query image ID from TPM
		TpmInvocation tpmInvocation = TpmInvocationFactory.getTpmInvocation();
		// $deviceID is resolved from the "deviceID" entry in tpmQueryParams, so the key and the
		// placeholder name must match.
		String allImagesPerServerQuery = "/Server[@id=$deviceID]/ILGroupOfClonesServerAssoc/Group/ILCloneImageEntry";
		String[] imageIDs = tpmInvocation.invokeDcmSelect(
				allImagesPerServerQuery, tpmQueryParams);
		// A null or empty result registers nothing and is not treated as an error.
		if (imageIDs != null && imageIDs.length > 0) {
			// Images are registered in the order TPM returns them; an exception stops the loop and
			// leaves earlier images registered.
			for (int i = 0; i < imageIDs.length; i++) {
				String imageID = imageIDs[i];

				// for each image, register the saved image
				RegisterSavedImageAction.registerSavedImage(mbo, imageID,
						deviceID, poolId, hvType);

			}
		}
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}
}
