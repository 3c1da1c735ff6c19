/*
 * Sets property values on a software resource template through a backend invocation for a
 * landscape work order. applyCustomAction only adds debug logging around the inherited action.
 * getSpecificBackendImpl looks up the property mapping for the work order's software type and
 * rewrites the parameters with adaptParams to get an optional child template name. It then
 * resolves the target template id, which is the parent unless a child is named, and inserts one
 * template-param element per mapped property. The backendless variant returns null, and
 * getWorkflowName returns an empty string.
 */
package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.util.HTML;
import psdi.util.MXException;

public class ActionCustomClassPersonalizeSoftwareResourceTemplate extends TpmBaseInternalAction implements ActionCustomClass, MboConstants {
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	private static final Class CLASS = ActionCustomClassPersonalizeSoftwareResourceTemplate.class;

	@Override
	/**
	 * Business method
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD_NAME = "applyCustomAction";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");

		// All behaviour beyond the debug logging comes from the superclass action.
		super.applyCustomAction(mbo, params);

		LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
	}

	@Override
	protected String getSpecificBackendlessImpl(LandscapeWorkorderMboRemote lwo, String workorder) {
		// Returns null because this action supplies no backendless implementation.
		return null;
	}

	/**
	 * Uses the TPM backend to set property values of a software resource template
	 */
	@Override
	protected Map<String, String> getSpecificBackendImpl(LandscapeWorkorderMboRemote lwo, Map<String, String> map) throws MXException,
			RemoteException {
		final String METHOD_NAME = "getSpecificBackendImpl";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");

		TpmInvocation invocation = TpmInvocationFactory.getTpmInvocation();

		SoftwareTypeMapper softwareTypeMapper = SoftwareTypeMapper.getSoftwareTypeMapper(lwo);
		// Get the property mapping for the software type of the work order
		HashMap<String, String> srtWasParams = softwareTypeMapper.getMapping(lwo);

		// tpmParams is a copy in which the template name is replaced by its child part. The
		// caller's map is left unmodified and is what this method returns.
		Map<String, String> tpmParams = adaptParams(map);

		// id is the software resource template id
		Map<String, String> insertParams = new HashMap<String, String>(2);
		// Put the parent software resource template id as first choice
		insertParams.put("id", map.get("tgtSRTDCMObjectId"));
		// If Child template name specified, get the child software resource template Id and use it for the insert
		// of software resource template properties
		if (!StringUtil.isEmpty(tpmParams.get("SoftwareResourceTemplateChildName"))) {
			// The child is searched under the parent template id, so the same child name under
			// different parents resolves to different templates.
			String childSrtId = findSoftwareResourceTemplateByChildName(invocation, tpmParams.get("SoftwareResourceTemplateChildName"), tpmParams
					.get("tgtSRTDCMObjectId"));
			insertParams.put("id", childSrtId);
		}
		insertPropertiesToSoftwareResourceTemplate(invocation, srtWasParams, insertParams);

		// map must contain tgtSRTDCMObjectId because toString is called on its value here. The
		// logged id is the parent's even when the properties went to a child template.
		lwo.addLogEntry("ctjzh", "CTJZH3002I", new Object[] { map.get("tgtSRTDCMObjectId").toString() }, "TPM");

		LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
		return map;
	}

	private String findSoftwareResourceTemplateByChildName(TpmInvocation invocation, String childName, String id) throws MXException {
		final String METHOD_NAME = "findSoftwareResourceTemplateByChildName";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, "findSoftwareResourceTemplateByChildName", "");
		Map<String, String> params = new HashMap<String, String>(1);
		params.put("name", childName);
		params.put("id", id);
		// The query refers to $id and $name, whose values are passed separately in params.
		String queryString = "/SoftwareResourceTemplate[@parentTemplateId=$id and @name=$name]";
		String[] srtId = invocation.invokeDcmSelect(queryString, params);

		LogHelper.debugNote("maximo.application.pmzhb", CLASS, "findSoftwareResourceTemplateByChildName", "SoftwareModule Id is : " + Arrays.deepToString(srtId));
		// Make sure only one software resource template id for that name
		invocation.assertOneResult(srtId, childName, queryString);
		LogHelper.debugExit("maximo.application.pmzhb", CLASS, "findSoftwareResourceTemplateByChildName", "");
		// if here, only one element in this array
		return srtId[0];
	}

	private void insertPropertiesToSoftwareResourceTemplate(TpmInvocation invocation, HashMap<String, String> srtWasParams,
			Map<String, String> insertParams) {
		final String METHOD_NAME = "insertPropertiesToSoftwareResourceTemplate";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, "insertPropertiesToSoftwareResourceTemplate", "");
		// Each mapped property triggers its own insert against the same template id. Iteration
		// follows HashMap order, so properties are inserted in no fixed order, and an empty
		// mapping inserts nothing.
		Set<String> propertyNames = srtWasParams.keySet();
		String whereToInsert = "/SoftwareResourceTemplate[@id=$id]";
		for (String propertyName : propertyNames) {
			String whatToInsert = buildSoftwareResourceTemplateProperty(propertyName, srtWasParams.get(propertyName));
			invocation.invokeDcmInsert(whereToInsert, insertParams, whatToInsert);
		}

		LogHelper.debugExit("maximo.application.pmzhb", CLASS, "insertPropertiesToSoftwareResourceTemplate", "");
	}

	private String buildSoftwareResourceTemplateProperty(String propertyName, String propertyValue) {
		final String METHOD_NAME = "buildSoftwareResourceTemplateProperty";
		LogHelper.debugEntry(CLASS, "buildSoftwareResourceTemplateProperty", "propertyName = " + propertyName + ", propertyValue = "
				+ propertyValue);
		// Name and value are placed between quotes, and the value is escaped so that markup
		// characters in it stay inside the attribute. For example name "port", value "80" gives
		// <template-param name="port" value="80" />.
		String propertyString = new StringBuffer().append("<template-param name=").append('"').append(propertyName).append('"')
				.append(" value=").append('"').append(HTML.encode(propertyValue)).append('"').append(" />").toString(); // $NON-NLS-1$
		LogHelper.debugExit(CLASS, "buildSoftwareResourceTemplateProperty", "");
		return propertyString;
	}

	/**
	 * Business method
	 */
	@Override
	protected String getWorkflowName(LandscapeWorkorderMboRemote lwo) throws MXException, RemoteException {
		final String METHOD_NAME = "getWorkflowName";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
		// This action supplies no workflow name.
		String workflowName = "";
		LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
		return workflowName;
	}

	/**
	 * Copies the parameters, replacing the software resource template name by its child template name.
	 */

	protected Map<String, String> adaptParams(Map<String, String> tpmParams) {
		final String METHOD_NAME = "adaptParams";
		LogHelper.debugEntry("maximo.application.pmzhb", CLASS, METHOD_NAME, "");

		HashMap<String, String> map = new HashMap<String, String>();

		for (Iterator iter = tpmParams.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			String value = tpmParams.get(key);

			// The key is matched ignoring case and is not copied itself;
			// SoftwareResourceTemplateChildName takes its place in the result.
			if (key.equalsIgnoreCase("SoftwareResourceTemplateName")) {
				String[] srtArray = value.split("/");
				// Only a value with exactly one slash yields a child: "Parent/Child" gives
				// "Child", while "Parent", "Parent/" and "A/B/C" all give an empty child name,
				// which getSpecificBackendImpl treats as no child.
				if (srtArray.length == 2) {
					map.put("SoftwareResourceTemplateChildName", srtArray[1]);
				} else {
					map.put("SoftwareResourceTemplateChildName", "");

				}
			} else {
				// All other entries, including tgtSRTDCMObjectId, are copied unchanged.
				map.put(key, value);
			}
		}

		Set set = map.entrySet();
		// Get an iterator
		for (Iterator i = set.iterator(); i.hasNext();) {
			Map.Entry me = (Map.Entry) i.next();
			LogHelper.debugNote("maximo.application.pmzhb", CLASS, METHOD_NAME, me.getKey() + " : " + me.getValue());
		}
		LogHelper.debugExit("maximo.application.pmzhb", CLASS, METHOD_NAME, "");
		return map;
	}
}
