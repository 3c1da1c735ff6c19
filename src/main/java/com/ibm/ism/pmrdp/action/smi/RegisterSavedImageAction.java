package com.ibm.ism.pmrdp.action.smi;

import com.ibm.ism.pmrdp.bc.api.BlueCloudAPI;
import com.ibm.ism.pmrdp.bc.api.BlueCloudAPIFactory;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.common.condition.CustomCondition;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * <pre>
 * Workflow action to register an image with BlueCloud to make it available for subsequent use by an AST.
 * 
 * The action:
 * 	1. from the landscape WO input container, get the ids for the saved image, the resource pool, and the associated device
 *  2. by TPM query, obtain desired meta data for the saved image
 *  3. register the image with BlueCloud
 * 
 * </pre>
 *
 */
public class RegisterSavedImageAction implements CustomCondition, ActionCustomClass, MboConstants {
	
	/**
	 * Workflow action and condition that registers a saved image with BlueCloud. The image
	 * metadata is gathered by TPM DCM queries keyed on the ids held in the work order's input
	 * container.
	 */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	// constants
	private static final Class CLASS = RegisterSavedImageAction.class;
	private static final String LOGGER = "maximo.application.pmzhb";
	
	// keys for addition registerImage params
	private static final String PREFIX = "param-";
	/**
	 * BlueCloud receives "-" in place of an empty value. The fix-up loop before registerImage
	 * applies it to every key.
	 */
	private static final String NULL_REPLACEMENT = "-"; // replaces empty registerImage param values
	/**
	 * An imageID of "-1" marks an image that was never defined, and registration is skipped.
	 */
	private static final String IMAGEID_UNDEFINED = "-1";
	private static final String UNKNOWN = "unknown";
	

	/**
	 * @param mbo mbo
	 * @param params params
	 * @return boolean
	 * @throws MXException mx exception
	 * @throws RemoteException remote exception
	 */
	public boolean evaluateCondition(MboRemote mbo, Object params) throws MXException, RemoteException {
		final String METHOD = "evaluateCondition";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		
		boolean retVal = true;
		
		try {
			// When used as a condition, the call both registers the image and returns the result:
			// any exception, including an unchecked one, makes the condition false instead of
			// stopping the workflow.
			this.registerSavedImage(mbo, new Object[]{params});
		} catch (Exception e) {
			e.printStackTrace();
			retVal = false;
		}
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "return=" + retVal);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
		
		return retVal;
	}
	
	/**
	 * @param params params
	 * @param mboSet mboSet
	 * @return the where clause
	 * @throws MXException mx exception
	 * @throws RemoteException remote exception
	 */
	public String toWhereClause(Object params, MboSetRemote mboSet) throws MXException, RemoteException {
		return null;
	}
	
	/**
	 * Workflow action handler
	 * @param mbo A Workflow change
	 * @param params params
	 * @throws MXException mx exception
	 * @throws RemoteException remote
	 */
	public void applyCustomAction(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD = "applyCustomAction";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		
		this.registerSavedImage(mbo, params);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}
	
	/**
	 * @param mbo mbo
	 * @param params params
	 * @throws MXException mx exception
	 * @throws RemoteException remote exception
	 */
	public void registerSavedImage(MboRemote mbo, Object[] params) throws MXException, RemoteException {
		final String METHOD = "registerSavedImage(mbo, params)";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		
		LandscapeWorkorderMboRemote lsWo = (LandscapeWorkorderMboRemote)mbo;
		String imageID = lsWo.getInputContainer().getValue("imageID");
		String deviceID = lsWo.getInputContainer().getValue("deviceID");
		String poolId = lsWo.getInputContainer().getValue("poolId");
		String hvType = lsWo.getInputContainer().getValue("hvType");
		
		registerSavedImage(mbo, imageID, deviceID, poolId, hvType);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}
	
	/**
	 * Register image with BlueCloud 
	 * @param mbo landscape work order
	 * @param imageID imageID
	 * @param deviceID deviceID
	 * @param poolId poolID
	 * @param hvType type of host virtualization
	 * @throws RemoteException remote exception
	 * @throws MXException mx exception
	 */
	@SuppressWarnings("unchecked")
	public static void registerSavedImage(MboRemote mbo, String imageID, String deviceID, String poolId, String hvType) throws MXException, RemoteException {
		final String METHOD = "registerSavedImage";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		
		// get hold of BlueCloud API
		BlueCloudAPI bc = new BlueCloudAPIFactory().getBlueCloudAPI();
		
		Map<String,String> bcApiMap = new HashMap<String,String>();
		Map<String,String> tpmQueryParams = new HashMap<String,String>();
		
		
		LandscapeWorkorderMboRemote lsWo = (LandscapeWorkorderMboRemote)mbo;
		
		if (StringUtil.isEmpty(imageID)) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "no imageID found in input container -> skip");
			LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
			return;
		}
		// Both the empty and the "-1" imageID return quietly without contacting BlueCloud. The API
		// object is already built by then.
		if (IMAGEID_UNDEFINED.equals(imageID)) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "undefined imageID found in input container -> skip: imageID=" + imageID);
			LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
			return;
		}
		
		// extract mandatory params for tpm queries
		tpmQueryParams.put("imageID", imageID);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "imageID=" + imageID);
		tpmQueryParams.put("deviceID", deviceID);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "deviceID=" + deviceID);
		tpmQueryParams.put("poolId", poolId);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "poolId=" + poolId);
		tpmQueryParams.put("hvType", hvType);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "hvType=" + hvType);
		
		
		// pool and version
		bcApiMap.put("pool", poolId);
		// Keys prefixed with "param-" are the extra register-image parameters. Keys without the
		// prefix, such as pool, version and name, are top-level register-image fields.
		bcApiMap.put("version", "1");
		
		bcApiMap.put(PREFIX + "PMRDPREGIMG_HV", hvType);
		bcApiMap.put(PREFIX + "PMRDPREGIMG_SW_RESOURCE_TYPE", "Installation");
		bcApiMap.put(PREFIX + "PMRDPREGIMG_PRODUCT_KEY", UNKNOWN);
		bcApiMap.put(PREFIX + "PMRDPREGIMG_ADMINPWD", UNKNOWN);
		
		// harvest mandatory register image parameters from lifecycle model
		harvestResourceRequirementsFromVirtualServerTemplate(tpmQueryParams, bcApiMap);
		
		// harvest mandatory register image parameters from lifecycle model
		harvestParametersFromImage(tpmQueryParams, bcApiMap);
		
		
		// harvest install-specific params from lifecycle model
		harvestCapabilitiesFromSoftwareResources(tpmQueryParams, bcApiMap);
		// This must run after harvestCapabilitiesFromSoftwareResources, because its query uses
		// $osFamilyNameID, which that method stores in tpmQueryParams.
		harvestDeviceModelsFromVirtualServer(tpmQueryParams, bcApiMap);
		
		
		// finally call native API to register image
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Calling register image with following parameters:");
		// Replacing the values of existing keys while iterating the key set is allowed, because
		// the map's structure does not change.
		for (Iterator keyIterator = bcApiMap.keySet().iterator(); keyIterator.hasNext();) {
			String key = keyIterator.next().toString();
			String value = bcApiMap.get(key);
			
			// replace empty values with the placeholder
			if (StringUtil.isEmpty(value)) {
				value = NULL_REPLACEMENT;
				bcApiMap.put(key, value);
				LogHelper.debugNote(LOGGER, CLASS, METHOD, "bcApiMap: (fixup) set value of " + key + " to replacement character '" + NULL_REPLACEMENT + "'");
			}
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "bcApiMap: " + key + " = '" + value + "'");
		}
		// The id of the newly registered image is only logged. Nothing is written back to the work
		// order.
		String imgId = bc.registerImage(bcApiMap);
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "Created Image with id " + imgId);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}
	
	/**
	 * @param tpmQueryParams
	 * @param bcApiMap
	 */
	private static void harvestDeviceModelsFromVirtualServer(Map<String, String> tpmQueryParams, Map<String, String> bcApiMap) {
		final String METHOD = "harvestDeviceModelsFromVirtualServer";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		
		TpmInvocation tpmInvocation = TpmInvocationFactory.getTpmInvocation();
		
		// vs template device model of OS of vs instance
		invokeDcmSelectAndStore(tpmInvocation, "/server[@id=$deviceID]/softwareresource/SoftwareModule/capability[@nameid=$osFamilyNameID]/softwaremodule/@deviceModelId", tpmQueryParams, "softwareModuleDeviceModelID");
		String softwareModuleDeviceModelName = invokeDcmSelect(tpmInvocation, "/devicemodel[@id=$softwareModuleDeviceModelID]/@name", tpmQueryParams);
		bcApiMap.put(PREFIX + "PMRDPREGIMG_SW_MODULE_DEV_MOD", softwareModuleDeviceModelName);

		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}
	
	/**
	 * harvest OS version and family
	 * @param tpmQueryParams tpmQueryParams
	 * @param bcApiMap bcApiMap
	 */
	private static void harvestCapabilitiesFromSoftwareResources(Map<String, String> tpmQueryParams, Map<String, String> bcApiMap) {
		final String METHOD = "harvestCapabilitiesFromSoftwareResources";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		
		TpmInvocation tpmInvocation = TpmInvocationFactory.getTpmInvocation();
		
		invokeDcmSelectAndStore(tpmInvocation, "/RequirementName[@value=\"os.family\"]", tpmQueryParams, "osFamilyNameID");
		invokeDcmSelectAndStore(tpmInvocation, "/RequirementName[@value=\"os.version\"]", tpmQueryParams, "osVersionID");
		
		String osFamily = invokeDcmSelect(tpmInvocation,"/server[@id=$deviceID]/softwareresource/Capability[@nameid=$osFamilyNameID]/@value", tpmQueryParams);
		String osVersion = invokeDcmSelect(tpmInvocation,"/server[@id=$deviceID]/softwareresource/Capability[@nameid=$osVersionID]/@value", tpmQueryParams);
		
		// fall back to UNKNOWN for empty values
		if (!StringUtil.isEmpty(osFamily)) {
			bcApiMap.put(PREFIX + "PMRDPREGIMG_OS_FAMILY", osFamily);
		} else {
			bcApiMap.put(PREFIX + "PMRDPREGIMG_OS_FAMILY", UNKNOWN);
		}
		if (!StringUtil.isEmpty(osVersion)) {
			bcApiMap.put(PREFIX + "PMRDPREGIMG_OS_VERSION", osVersion);
		} else {
			bcApiMap.put(PREFIX + "PMRDPREGIMG_OS_VERSION", UNKNOWN);
		}
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}
	
	/**
	 * harvest description, moduleID
	 * @param tpmQueryParams tpmQueryParams
	 * @param bcApiMap bcApiMap
	 */
	private static void harvestParametersFromImage(Map<String, String> tpmQueryParams, Map<String, String> bcApiMap) {
		final String METHOD = "harvestParametersFromImage";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		
		TpmInvocation tpmInvocation = TpmInvocationFactory.getTpmInvocation();
		
		String imageName = invokeDcmSelect(tpmInvocation, "/ILCloneImageEntry[@id=$imageID]/@name", tpmQueryParams);
		String description = invokeDcmSelect(tpmInvocation, "/ILCloneImageEntry[@id=$imageID]/@objectDescription", tpmQueryParams);
		String softwareStackId = invokeDcmSelect(tpmInvocation, "/ILCloneImageEntry[@id=$imageID]/@softwareStackId", tpmQueryParams);
		
		bcApiMap.put("name", imageName);
		bcApiMap.put("description", description);
		bcApiMap.put("moduleId", softwareStackId);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}
	
	/**
	 * harvests minCPU, minMem, minDisk and their respective recommended values
	 * @param tpmQueryParams tpmQueryParams
	 * @param bcApiMap bcApiMap
	 */
	private static void harvestResourceRequirementsFromVirtualServerTemplate(Map<String, String> tpmQueryParams, Map<String, String> bcApiMap) {
		final String METHOD = "harvestResourceRequirementsFromVirtualServerTemplate";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		
		TpmInvocation tpmInvocation = TpmInvocationFactory.getTpmInvocation();
		
		invokeDcmSelectAndStore(tpmInvocation, "/ResourceType[@name=\"cpu\"]", tpmQueryParams, "rtCPU");
		invokeDcmSelectAndStore(tpmInvocation, "/ResourceType[@name=\"memory\"]", tpmQueryParams, "rtMEM");
		invokeDcmSelectAndStore(tpmInvocation, "/ResourceType[@name=\"disk\"]", tpmQueryParams, "rtDISK");
		
		// Store order matters: vstID and the rt* ids must already be in tpmQueryParams before the
		// queries below refer to them as $vstID and $rtCPU and the others.
		invokeDcmSelectAndStore(tpmInvocation, "/ILCloneImageEntry[@id=$imageID]/virtualservertemplate/@id", tpmQueryParams, "vstID");
		
		String physicalCPU = invokeDcmSelect(tpmInvocation, "/VirtualServerTemplate[@id=$vstID]/ResourceRequirement[@resourceTypeId=$rtCPU]/@howMany", tpmQueryParams);
		String virtualCPU = invokeDcmSelect(tpmInvocation, "/VirtualServerTemplate[@id=$vstID]/ResourceRequirement[@resourceTypeId=$rtCPU]/@size", tpmQueryParams);
		String memory = invokeDcmSelect(tpmInvocation, "/VirtualServerTemplate[@id=$vstID]/ResourceRequirement[@resourceTypeId=$rtMEM]/@size", tpmQueryParams);
		String disk = invokeDcmSelect(tpmInvocation, "/VirtualServerTemplate[@id=$vstID]/ResourceRequirement[@resourceTypeId=$rtDISK]/@size", tpmQueryParams);
		
		// special case where VIO virtualization is used for disks
		String dualVio = invokeDcmSelect(tpmInvocation, "/ILCloneImageEntry[@id=$imageID]/property[@key=\"PMRDP.Systemp.dual.VIOS.support\"]/@value", tpmQueryParams);
		LogHelper.debugNote(LOGGER, CLASS, METHOD, "dual vio mode? " + dualVio);
		// Only the exact lower-case "true" turns on dual VIO. The property's disk size is a
		// fallback used only when the template gives no disk size.
		boolean isDualVio = !StringUtil.isEmpty(dualVio) && "true".equals(dualVio);
		if (isDualVio && StringUtil.isEmpty(disk)) {
			LogHelper.debugNote(LOGGER, CLASS, METHOD, "query mapped VIO disk size");
			disk = invokeDcmSelect(tpmInvocation, "/ILCloneImageEntry[@id=$imageID]/property[@key=\"PMRDP.Systemp.dual.VIOS.diskSize\"]/@value", tpmQueryParams);
		}
		
		// cast value from scientific 'double' to an 'integer' format
		physicalCPU = StringUtil.isEmpty(physicalCPU) ? physicalCPU : new Integer((int) Double.parseDouble(physicalCPU)).toString();
		if (!StringUtil.isEmpty(virtualCPU)) {
			double d = Double.parseDouble(virtualCPU);
			// Virtual CPU is scaled by ten before truncation: a size of 0.5 becomes "5", and 1.25
			// becomes "12".
			d *= 10.0;
			virtualCPU = new Integer((int) d).toString();
		}
		memory = StringUtil.isEmpty(memory) ? memory : new Integer((int) Double.parseDouble(memory)).toString();
		disk = StringUtil.isEmpty(disk) ? disk : new Integer((int) Double.parseDouble(disk)).toString();
		
		// all parameters are strings!!!
		bcApiMap.put("minCpu", physicalCPU);
		bcApiMap.put("minMem", memory);
		bcApiMap.put("minDisk", disk);
		bcApiMap.put("minVcpu", virtualCPU);
		
		// The recommended values are always the same as the minimums. There is no separate
		// recommended source.
		bcApiMap.put("recCpu", physicalCPU);
		bcApiMap.put("recMem", memory);
		bcApiMap.put("recDisk", disk);
		bcApiMap.put("recVcpu", virtualCPU);
		
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
	}
	
	/**
	 * convenience method for sealing tpm query and keep-for-later query params, keys, values
	 * @param tpmInvocation tpmInvocation
	 * @param query query
	 * @param tpmQueryParams tpmQueryParams
	 * @param key key
	 * @return query result
	 */
	private static String invokeDcmSelectAndStore(final TpmInvocation tpmInvocation, final String query, final Map<String, String> tpmQueryParams, final String key) {
		final String METHOD = "invokeDcmSelectAndStore";
		LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
		
		String value = invokeDcmSelect(tpmInvocation, query, tpmQueryParams);
		// A non-empty key stores the result, even an empty one, so later queries see it as a $key
		// variable.
		if (!StringUtil.isEmpty(key)) {
			tpmQueryParams.put(key, value);
		}
		
		LogHelper.debugNote(LOGGER, CLASS, METHOD, key + "=" + value);
		LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
		
		return value;
	}
	
    /**
     * runs a DCM query and returns its first result, or an empty string if there is none
     * @param tpmInvocation tpmInvocation
	 * @param query query
	 * @param tpmQueryParams tpmQueryParams
	 * @return query result
	 */
    private static String invokeDcmSelect(final TpmInvocation tpmInvocation, final String query, final Map<String, String> tpmQueryParams) {
        final String METHOD = "invokeDcmSelect";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, null);
        
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "query=" + query);
        String result = "";
        String[] resultSet = tpmInvocation.invokeDcmSelect(query, tpmQueryParams);
        // Only the first row of a multi-row result is used. A null or empty result set gives "",
        // never null.
        if ((resultSet != null) && (resultSet.length > 0)) {
        	result = resultSet[0];
        }
        
        LogHelper.debugNote(LOGGER, CLASS, METHOD, "result=" + result);
        LogHelper.debugExit(LOGGER, CLASS, METHOD, null);
        
        return result;
    }
	
}
