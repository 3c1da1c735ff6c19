/*
 * Finds or creates a CI for a landscape work order, then copies the work order's input parameters
 * onto that CI and saves it. applyCustomAction first looks the CI up by the CINUM input parameter.
 * If nothing is found it builds a new CI from the CINUM, Description, Status and ClassificationID
 * parameters, links it to the top landscape work order and returns its CINUM through the output
 * container. Found and new CIs alike then pass through updateCI, which sets plain attributes from
 * CIATTR_ parameters and specification attributes from CISPEC_ parameters in one save. Failures
 * inside the main flow go to the base class's handleException.
 */
package com.ibm.ism.pmzhb.ccmdb.authci;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.LWOHelper;
import com.ibm.ism.pmzhb.common.SpecAttribute;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.actions.WriteAuthCIActionBase;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.app.assetcatalog.SpecificationMboRemote;
import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Action that writes an authorized CI for a landscape work order.
 */
@SuppressWarnings("serial")
public class WriteAuthorizedCIAction extends WriteAuthCIActionBase implements ActionCustomClass {
	/**
	 * CLASS and LOGGER are passed to every LogHelper call as the source class and logger name.
	 */
	private static final Class CLASS = WriteAuthorizedCIAction.class;

	private static final String LOGGER = "maximo.application.pmzhb";

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Vendor\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Vendor 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * Keys read from the work order's input container; PARAM_CINUM is also the key under which the
	 * resulting CINUM is written to the output container.
	 */
	public static final String PARAM_CINUM = "CINUM";
	public static final String PARAM_DESCRIPTION = "Description";
	public static final String PARAM_STATUS = "Status";
	public static final String PARAM_CLASSIFICATIONID = "ClassificationID";
	/**
	 * Every occurrence of this text is removed from a parameter name to get the CI attribute, so
	 * "CIATTR_DESCRIPTION" sets DESCRIPTION.
	 */
	public static final String PARAM_CIATTR_PREFIX = "CIATTR_";

	/**
	 * Removed from a parameter name in the same way to get a spec attribute id, so "CISPEC_PORT"
	 * targets the CISPECCLASS row whose ASSETATTRID equals "PORT" ignoring case.
	 */
	public static final String PARAM_CISPEC_PREFIX = "CISPEC_";

	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// The cast happens before the try block, so the caller must pass a landscape work order or
		// a ClassCastException leaves this method unhandled.
		LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;
		try {
			boolean isNewCI = false;

			// Null when the CINUM parameter is empty or no CI has exactly that CINUM.
			MboRemote ci = searchCIByCINUM(lwo);
			if (ci == null) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "CI doesn't exists, create one.");
				ci = createEmptyCI(lwo);
				// Null here means Status or ClassificationID was empty; the work order log already
				// holds the error, so nothing is updated.
				if (ci == null) {
					LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
					return;
				}
				isNewCI = true;

				// the CINUM of the new CI is returned as output parameter of the WO
				String cinum = ci.getString("CINUM");
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "CI is created: CINUM=" + cinum);

				if (isNewCI) {
					addCIToTopLandscapeWorkorder(lwo, cinum);
				}

				// The stored CINUM carries a "~" and unique id suffix, so input "web01" with
				// unique id 1234 returns "web01~1234", the same value given to the top work order.
				lwo.getOutputContainer().setValue(PARAM_CINUM, cinum, true);
			}

			// The creating set was closed after its save, so only the unique id is passed and
			// updateCI reopens the CI in a new set.
			updateCI(lwo, ci.getUniqueIDValue());
		} catch (Throwable e) {
			// Every Throwable, errors included, is handed to handleException, and the exit trace
			// below is still logged.
			this.handleException(lwo, CLASS, METHOD_NAME, e);
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/**
	 * Searches an existing CI by its known CINUM.
	 * 
	 * @param lwo
	 * @return the CI which is found with CINUM equals to the value supplied with the input parameter or null if none found
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected MboRemote searchCIByCINUM(LandscapeWorkorderMboRemote lwo) throws RemoteException, MXException {
		String METHOD_NAME = "searchCIByCINUM";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		MboRemote ci = null;
		// With an empty CINUM no query runs and null is returned, which makes the caller create a
		// CI.
		String cinum = lwo.getInputContainer().getValue(PARAM_CINUM);
		if (!StringUtil.isEmpty(cinum)) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "search CI with cinum=" + cinum);

			MboSetRemote ciMboSet = MboHelper.getMboSetFromMXServer("CI", lwo);
			// Exact match means the value must equal the stored CINUM in full, including any "~"
			// suffix added at creation.
			ciMboSet.setQbe("CINUM", cinum);
			ciMboSet.setQbeExactMatch(true);
			ciMboSet.reset();
			// reset runs the query; getMbo(0) gives the first match, or null when the set is
			// empty.
			ci = ciMboSet.getMbo(0);
			if (ci == null) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "CI not found.");
			} else {
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "CI found.");
			}
		} else {
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "no " + PARAM_CINUM + " parameter in container");
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return ci;

	}

	/**
	 * Creates a new CI without checking whether it already exists.
	 * 
	 * @param lwo
	 * @return the CI which is created, or null if a required parameter is missing
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected MboRemote createEmptyCI(LandscapeWorkorderMboRemote lwo) throws RemoteException, MXException {
		String METHOD_NAME = "createEmptyCI";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// Get CINUM
		String cinum = lwo.getInputContainer().getValue(PARAM_CINUM);
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "cinum: " + cinum);
		// With no CINUM a default is built from the topology name and id, so name "shop" and id 7
		// give "shop-7", logged as CTJZH3810I.
		if (StringUtil.isEmpty(cinum)) {
			MboRemote topologyMbo = getTopology(lwo);
			cinum = topologyMbo.getString(WASMBO.A_PMZHBWTOPO.NAME.toString()) + "-" + topologyMbo.getString(WASMBO.A_PMZHBWTOPO.PMZHBWTOPOID.toString());
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "set default cinum: " + cinum);
			lwo.addLogEntry("ctjzh", "CTJZH3810I", new Object[] { PARAM_CINUM,
					cinum }, "LSWO");
		}

		// Get Description
		String description = lwo.getInputContainer().getValue(PARAM_DESCRIPTION);
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "description: " + description);

		String status = lwo.getInputContainer().getValue(PARAM_STATUS);
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "status: " + status);
		// Status is checked before ClassificationID, so when both are empty only Status is
		// reported. Description may be empty and is passed through as is.
		if (StringUtil.isEmpty(status)) { // This is mandatory
			LogHelper
					.errorNote(
							LOGGER,
							CLASS,
							METHOD_NAME,
							"Required parameter "
									+ PARAM_STATUS
									+ " is empty. Not creating a CI.");
			lwo.addLogEntry("ctjzh", "CTJZH3811E", new Object[] { PARAM_STATUS },
					"LSWO");
			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, null);
			return null;
		}

		// Get ClassificationID
		String classification = lwo.getInputContainer().getValue(PARAM_CLASSIFICATIONID);
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "classification: " + classification);
		if (StringUtil.isEmpty(classification)) {
			LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME, "Required parameter " + PARAM_CLASSIFICATIONID + " is empty. Not creating a CI.");
			lwo.addLogEntry("ctjzh", "CTJZH3811E", new Object[] { PARAM_CLASSIFICATIONID },
					"LSWO");
			LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, null);
			return null;
		}

		// The creating overload below is reached only after both mandatory values are present.
		MboRemote ci = createEmptyCI(lwo, cinum, classification, description, status);
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "CI is created: CINUM=" + ci.getString("CINUM"));
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return ci;
	}

	/**
	 * Creates a new empty CI
	 * 
	 * @param lwo
	 * @param cinum
	 * @param ciClassification
	 * @param description
	 * @param status
	 * @return the created CI
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected MboRemote createEmptyCI(LandscapeWorkorderMboRemote lwo, String cinum, String ciClassification, String description, String status) throws RemoteException, MXException {
		String METHOD_NAME = "createCI";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		String CINUM = "CINUM";
		//create empty CI Set
		MboSetRemote ciMboSet = MXServer.getMXServer().getMboSet("CI", MXServer.getMXServer().getSystemUserInfo());
		MboRemote ciMbo;
		try {
			// add assigns the unique id before the save, which lets the id become part of the
			// name.
			ciMbo = ciMboSet.add();

			// set name
			cinum = cinum + '~' + ciMbo.getUniqueIDValue();
			ciMbo.setValue(CINUM, cinum);

			// set classification
			this.applyClassification(ciMbo, ciClassification);
			
			// set description
			ciMbo.setValue("DESCRIPTION", description);
			
			// set status
			this.setCIStatus(ciMbo, status);

			// persist
			ciMboSet.save();
		} finally {
			ciMboSet.close();
		}

		// Written only after a successful save, since an exception above skips this line.
		LWOHelper.addPmZhbLwoLogEntry(lwo, "CTJZH7411I_CI_CREATED", new Object[] { cinum, ciClassification });
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return ciMbo;
	}

	/**
	 * Updates an existing CI
	 * @param lwo
	 * @param ci unique id of the CI
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected void updateCI(LandscapeWorkorderMboRemote lwo, long ci) throws RemoteException, MXException {
		String METHOD_NAME = "updateCI";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		MboSetRemote ciSet = MXServer.getMXServer().getMboSet("CI", lwo.getUserInfo());
		// Looks the CI up by the unique id taken from the found or created CI.
		MboRemote ciMbo = ciSet.getMboForUniqueId(ci);

		// update mapped CI attributes
		updateCIParameter(lwo, ciMbo);

		// update mapped CI spec attributes
		updateCISpecParameter(lwo, ciMbo);

		ciSet.save();
		ciSet.close();

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	protected void updateCISpecParameter(LandscapeWorkorderMboRemote lwo, MboRemote ciMbo) throws RemoteException, MXException {
		String METHOD_NAME = "updateCISpecParameter";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// The operation sequence number from the work order's spec selects which input parameters
		// belong to this operation; updateCIParameter reads the same map.
		long operationSequenceNumber = lwo.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE.toString());
		Map<String, String> inputParams = lwo.getInputContainer().getAllValuesForOperation(operationSequenceNumber);
		// The classification is read here only for the debug log.
		String classification = lwo.getInputContainer().getValue(PARAM_CLASSIFICATIONID);
		LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "classification: " + classification);

		for (String paramName : inputParams.keySet()) {
			String paramValue = inputParams.get(paramName);
			try {
				// Parameters without the CISPEC_ prefix or with an empty value are skipped.
				if (paramName.startsWith(PARAM_CISPEC_PREFIX) && !StringUtil.isEmpty(paramValue)) {
					String specAttributeName = paramName.replace(PARAM_CISPEC_PREFIX, "");
					MboRemote ciSpec = getCiSpec(ciMbo, specAttributeName);
					if (ciSpec != null) {
						LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "set CI attribute: " + paramName + "=" + paramValue);
						SpecAttribute specAttr = new SpecAttribute((SpecificationMboRemote) ciSpec);
						// The value is set by the attribute's type: ALN takes the text, NUMERIC
						// parses it so "8080" becomes 8080.0 and "abc" throws
						// NumberFormatException, MAXTABLE takes a table value, and any other type
						// is left unchanged.
						if (specAttr.getValue().getType() == SpecAttribute.Type.ALN) {
							specAttr.getValue().setAlnValue(paramValue);
						} else if (specAttr.getValue().getType() == SpecAttribute.Type.NUMERIC) {
							Double d = Double.valueOf(paramValue);
							specAttr.getValue().setNumValue(d);
						} else if (specAttr.getValue().getType() == SpecAttribute.Type.MAXTABLE) {
							specAttr.getValue().setTableValue(paramValue);
						}
					} else {
						// An unknown spec attribute does not stop the loop; it adds warning
						// CTJZH3812W with the attribute name and CINUM.
						LogHelper.errorNote(LOGGER, CLASS, METHOD_NAME, "CI spec attribute with name " + specAttributeName + " does not exist");
						String cinum = ciMbo.getString("CINUM");
						lwo.addLogEntry("ctjzh", "CTJZH3812W", new Object[] {
								specAttributeName, cinum }, "LSWO");
					}

				}
			} catch (Exception e) {
				// Each parameter's exception is logged and swallowed so the rest are still
				// applied, unlike updateCIParameter, which rethrows.
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "failed to set CI attribute " + paramName + ". reason: " + e.toString());
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");

	}

	protected MboRemote getCiSpec(MboRemote ci, String assetattrid) throws RemoteException, MXException {
		String METHOD_NAME = "updateCIParameter";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, null);
		MboRemote ciSpec = null;

		// Linear scan of the CI's CISPECCLASS rows; the first case-insensitive ASSETATTRID match
		// wins and null means none matched.
		MboSetRemote specSet = ci.getMboSet("CISPECCLASS");
		int count = specSet.count();
		for (int i = 0; i < count; i++) {
			MboRemote spec = specSet.getMbo(i);
			if (spec.getString("ASSETATTRID").equalsIgnoreCase(assetattrid)) {
				ciSpec = spec;
				break;
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "" + ciSpec);
		return ciSpec;
	}

	/**
	 * Updates the properties of a CI.
	 * 
	 * @param lwo
	 * @param ciMbo
	 * @throws RemoteException
	 * @throws MXException
	 */
	protected void updateCIParameter(LandscapeWorkorderMboRemote lwo, MboRemote ciMbo) throws RemoteException, MXException {
		String METHOD_NAME = "updateCIParameter";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		long operationSequenceNumber = lwo.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE.toString());
		Map<String, String> inputParams = lwo.getInputContainer().getAllValuesForOperation(operationSequenceNumber);
		for (String paramName : inputParams.keySet()) {
			String paramValue = inputParams.get(paramName);
			try {
				// Only non-empty CIATTR_ parameters are written, so an empty value never clears an
				// existing attribute.
				if (paramName.startsWith(PARAM_CIATTR_PREFIX) && !StringUtil.isEmpty(paramValue)) {
					String ciAttributeName = paramName.replace(PARAM_CIATTR_PREFIX, "");
					ciMbo.setValue(ciAttributeName, paramValue);
					LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "set CI attribute: " + paramName + "=" + paramValue);
				}
			} catch (MXException e) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "failed to set CI attribute " + paramName + ". reason: " + e.toString());
				// Rethrowing stops the remaining parameters and skips the save in updateCI;
				// exceptions other than MXException pass through without this log line.
				throw e;
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	protected void addCIToTopLandscapeWorkorder(LandscapeWorkorderMboRemote lwo, String cinum) throws RemoteException, MXException {
		String METHOD_NAME = "addCIToTopLandscapeWorkorder";
		MboRemote topLsWo = lwo.getTopLandscapeWorkorder();
		// The first CI created under a top work order fills its CINUM; each later one adds a
		// MULTIASSETLOCCI row instead. Neither change is saved in this method.
		if (topLsWo.isNull("CINUM")) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "set CINUM of top level workorder: CINUM=" + cinum);
			topLsWo.setValue("CINUM", cinum);
		} else {
			LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "add CI to multiassetlocci table of top level workorder: CINUM=" + cinum);
			MboSetRemote multiAssetLocCISet = topLsWo.getMboSet("MULTIASSETLOCCI");
			MboRemote multiAssetLocCI = multiAssetLocCISet.add();
			multiAssetLocCI.setValue("CINUM", cinum);
		}
	}

	protected void applyClassification(MboRemote ciMbo, String className) throws RemoteException, MXException {
		String METHOD = "applyClassification";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, "");

		// The classification name is resolved to its classification and then to its class
		// structure, whose id is what the CI stores.
		MboRemote classification = getClassification(className, ciMbo);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "classificationid=" + classification.getString("CLASSIFICATIONID"));

		MboRemote classstructure = getClassstructure(classification);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "classstructureid=" + classstructure.getString("classstructureid"));

		// A CI that already has a class structure keeps it; the resolved one is only logged.
		if (ciMbo.isNull("CLASSSTRUCTUREID")) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "classify CI");
			ciMbo.setValue("CLASSSTRUCTUREID", classstructure.getString("CLASSSTRUCTUREID"));
		} else {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "CI already classified with: " + ciMbo.getString("CLASSSTRUCTUREID"));
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD, "");
	}
}
