package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.tpm.TpmWorkflowParamInfo;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXException;

public class GenericTpmInvocationAction extends TpmBaseInternalAction
		implements ActionCustomClass, MboConstants {

	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Systems\n"
			+ "5724-W78\n"
			+ "(C) Copyright Example Systems 2010\n"
			+ "All Rights Reserved\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n "
			+ "disclosure restricted by GSA ADP Schedule Contract with Example Systems.";

	private static final Class CLASS = GenericTpmInvocationAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * psdi.common.action.ActionCustomClass#applyCustomAction(psdi.mbo.MboRemote
	 * , java.lang.Object[])
	 */
	@Override
	public void applyCustomAction(MboRemote mbo, Object[] params)
			throws MXException, RemoteException {

		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		super.applyCustomAction(mbo, params);
		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ism.pmzhb.was.actions.TpmBaseInternalAction#
	 * getSpecificBackendlessImpl(com.ibm.ism.pmzhb.was.mbo.
	 * LandscapeWorkorderMboRemote)
	 */
	@Override
	protected String getSpecificBackendlessImpl(LandscapeWorkorderMboRemote lwo,
			String workorder) {
		// Worked example: workorder "1234" gives the request id "123401".
		String deploymentRequestId = workorder + "01";
		return deploymentRequestId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ism.pmzhb.was.actions.TpmBaseInternalAction#
	 * getSpecificBackendImpl
	 * (com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote, java.util.Map)
	 */
	@Override
	protected Map<String, String> getSpecificBackendImpl(
			LandscapeWorkorderMboRemote lwo, Map<String, String> map)
			throws MXException, RemoteException {
		return map;
	}

	@Override
	protected String invokeTpm(MboRemote lwo, MXServerRemote mxserver,
			Map<String, Object> tpmParams, String wkfName) throws Exception {

		final String METHOD_NAME = "invokeTpm";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

		// Translate parameters defined as parameter arrays from the input
		// container into parameter arrays which can be passed to the TPM
		// components:
		tpmParams = translateArrayParameters(wkfName, tpmParams, mxserver);

		// Invoke TPM with same method from super class
		String instanceId = super.invokeTpm(lwo, mxserver, tpmParams, wkfName);

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");

		return instanceId;
	}

	/**
	 * Returns a map with the same content as <code>inMap</code>, except that
	 * all parameters of inMap which correspond to an array parameter of the
	 * given workflow will be summarized and the value will be changed into a
	 * String array ( <code>String[]</code> ).
	 * 
	 * @param workflowName
	 *            the name of the workflow to run
	 * @param inMap
	 *            the input parameter map
	 * @param mxserver
	 *            the MXServer instance
	 * @return the same map as inMap will be returned, but containing array
	 *         parameters
	 * @throws RemoteException
	 *             thrown if there was a problem while invoking remote
	 *             components
	 * @throws MXException
	 *             thrown if there was a problem while calling TPM components
	 */
	protected Map<String, Object> translateArrayParameters(
			String workflowName, Map<String, Object> inMap,
			MXServerRemote mxserver) throws RemoteException, MXException {

		final String METHOD_NAME = "translateArrayParameters";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
		
		TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();
		
		// The cast assumes the server object is the local MXServer implementation. Any other
		// implementation throws ClassCastException.
		UserInfo userInfo = ((MXServer) mxserver).getSystemUserInfo();

		// Find all workflow parameters which define an array
		List<TpmWorkflowParamInfo> wfParaList = invocation
				.getAllWorkflowParameterInfo(workflowName, mxserver, userInfo);

		// The list of names of parameters defining an array
		List<String> arrayParaList = new ArrayList<String>();

		for (TpmWorkflowParamInfo wfPara : wfParaList) {
			// Only input parameters flagged as arrays are collected. Output arrays are left
			// untouched.
			if (wfPara.isArray && wfPara.isInput) {
				LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, wfPara.paramName
						+ " is an array parameter");
				arrayParaList.add(wfPara.paramName);
			}
		}

		// Process parameter by parameter with an array specification
		for (String arrayPara : arrayParaList) {

			// The pattern is the quoted name followed by 1 to 5 digits. matches() requires the
			// whole key to match, so keys with a prefix or suffix are not collected. The digits
			// are taken as the index, so for "foo12" the index is 12.
			Pattern indexPattern = Pattern.compile(Pattern.quote(arrayPara)
					+ "(\\d{1,5})");

			// Remember the highest index used in the input container
			int maxIndex = 0;
			// Content of the parameter array set from the input container
			Map<Integer, String> arrayContentMap = new HashMap<Integer, String>();

			for (String key : inMap.keySet()) {
				Matcher m = indexPattern.matcher(key);
				// When one array name is the start of another, such as "p" and "p1", keys of the
				// longer name and keys equal to an array name are left to their own array.
				if (m.matches() && !arrayParaList.contains(key)
						&& !belongsToLongerArray(key, arrayPara, arrayParaList)) {
					int index = Integer.parseInt(m.group(1));
					maxIndex = Math.max(maxIndex, index);

					// A key equal to the bare array name has no digits, so it is not collected as
					// an element.
					arrayContentMap.put(index, inMap.get(key).toString());
				}
			}

			if (arrayContentMap.size() > 0) {

				// Indexes are expected to run 1..maxIndex, so the element count should equal
				// maxIndex. Index 0 is also counted, so keys 0..n trigger this warning too.
				if (maxIndex != arrayContentMap.size()) {
					LogHelper
							.warnNote(
									LOGGER,CLASS,METHOD_NAME,
									"Found less " + arrayPara
											+ "##### parameters in input container than max index of "
											+ maxIndex
											+ " suggests. Parameter array will contain empty entries.");
				}

				// The array has maxIndex + 1 slots. Slot 0 stays null unless index 0 was supplied.
				String[] stringArray = new String[maxIndex + 1];
				LogHelper
						.debugNote(
								LOGGER,CLASS,METHOD_NAME,
										"Creating parameter array for tpm invocation: "
												+ arrayPara);
				// Build the string array; missing indices stay empty
				for (int i = 0; i < maxIndex + 1; i++) {
					stringArray[i] = arrayContentMap.get(i);
					LogHelper.debugNote(LOGGER,CLASS,METHOD_NAME,
							"\t" + i + " " + stringArray[i]);
				}

				if (inMap.containsKey(arrayPara)) {
					LogHelper.warnNote(LOGGER,CLASS,METHOD_NAME,"Overriding " + arrayPara
							+ " in input container with array.");
				}

				// The indexed keys are left in the map next to the new array entry.
				inMap.put(arrayPara, stringArray);

			} else {
				LogHelper.warnNote(LOGGER,CLASS,METHOD_NAME,"There are no " + arrayPara
						+ "##### parameters in input container which can be translated to an array.");
			}
		}

		LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");

		return inMap;
	}

	private static boolean belongsToLongerArray(String key, String arrayPara,
			List<String> arrayParaList) {
		for (String other : arrayParaList) {
			if (other.length() > arrayPara.length() && other.startsWith(arrayPara)
					&& key.matches(Pattern.quote(other) + "\\d{1,5}")) {
				return true;
			}
		}
		return false;
	}
}
