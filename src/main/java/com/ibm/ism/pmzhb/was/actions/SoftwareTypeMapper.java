/*
 * Builds a map from software resource template placeholder names to values read from a landscape
 * work order's input container, choosing the set of placeholders by the work order's SoftwareType
 * value. getSoftwareTypeMapper reads that type once and wraps it in a new mapper, and getMapping
 * then dispatches on it, ignoring case, to one of four type-specific methods. Each of those fills
 * an ordered table from input container key to placeholder and hands it to genericSrtMapper, which
 * does the lookups. The HTTP server and operating system variants add extra entries around that
 * step. The type string is the only instance state and is fixed at construction.
 */
package com.ibm.ism.pmzhb.was.actions;

import com.ibm.ism.pmzhb.app.generated.SOA_MBO;
import com.ibm.ism.pmzhb.common.OSConstants;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import psdi.util.MXException;

/**
 * @see ActionCustomClassPersonalizeSoftwareResourceTemplate
 */
public class SoftwareTypeMapper {
	
    static final String IBM_COPYRIGHT
    = "Licensed Materials - Property of Example Vendor\n"
        + "5724-W78\n"
        + "(C) Copyright Example Vendor Corp. 2010\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + " disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.";	

    /**
     * Log entries from this class are recorded under
     * ActionCustomClassPersonalizeSoftwareResourceTemplate rather than SoftwareTypeMapper, so they
     * appear together with that action's trace.
     */
    private static final Class CLASS = ActionCustomClassPersonalizeSoftwareResourceTemplate.class;

    private static final String LOGGER = "maximo.application.pmzhb";
    
    /**
     * Set only by the constructor; getMapping compares it against the four type constants below
     * and needs it to be non-null.
     */
    private String softwareType = null;
    
	/**
	 * Recognised SoftwareType values; getMapping matches them ignoring case, so "HTTPSERVER"
	 * selects the same mapping as "httpServer".
	 */
	public static final String WAS_CUSTOM_TYPE = "custom";
    public static final String WAS_DMGR_TYPE = "deploymentManager";
	public static final String HTTP_SERVER_TYPE = "httpServer";
	public static final String OS_TYPE = "operatingSystem";
	    
    
    public SoftwareTypeMapper(String softwareType) {
    	this.softwareType = softwareType;
    }
    
    /**
     * Reads the SoftwareType entry of the work order's input container and wraps it in a new
     * mapper. If the read fails with RemoteException or MXException, the stack trace is printed
     * and null is returned, so callers must check the result before calling getMapping.
     */
    public static SoftwareTypeMapper getSoftwareTypeMapper(LandscapeWorkorderMboRemote lwo) {

    	final String METHOD_NAME = "getSoftwareTypeMapper";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        SoftwareTypeMapper softwareTypeMapper = null;
        // determine SoftwareType and set mapper
		try {
			String softwareType = lwo.getInputContainer().getValue("SoftwareType");
			softwareTypeMapper = new SoftwareTypeMapper(softwareType);	
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (MXException e) {
			e.printStackTrace();
		}
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return softwareTypeMapper;
	}
    
    /**
     * Chooses the mapping by softwareType and returns pairs of placeholder and value. A type
     * matching none of the four constants falls through every branch and yields the empty map
     * created first, not null. Example: softwareType "deploymentManager" goes to
     * getWasDmgrTypeMapping and returns seven entries, keyed "-OPT installLocation" through "-OPT
     * PROF_portsFile".
     */
    public HashMap<String, String> getMapping(LandscapeWorkorderMboRemote lwo) throws RemoteException, MXException {
    	
    	final String METHOD_NAME = "getMapping";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

    	HashMap<String, String> map = new HashMap<String, String>();
    	
        if (softwareType.equalsIgnoreCase(WAS_CUSTOM_TYPE)) {
        	map = getWasCustomTypeMapping(lwo);
        } 
        else if (softwareType.equalsIgnoreCase(WAS_DMGR_TYPE)) {
        	map = getWasDmgrTypeMapping(lwo);
        } 
        else if (softwareType.equalsIgnoreCase(HTTP_SERVER_TYPE)) {
        	map = getHttpServerTypeMapping(lwo);
        } 
        else if (softwareType.equalsIgnoreCase(OS_TYPE)) {
        	map = getOSTypeMapping(lwo);
        }
    	
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    	return map;
    }
	
	/**
	 * MAP Input Container attrs to SRT-placeholder
	 */
	private HashMap<String, String> getWasCustomTypeMapping(	LandscapeWorkorderMboRemote lwo) throws RemoteException, MXException {
        final String METHOD_NAME = "getWasCustomTypeMapping";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        // MAP Input Container attrs to SRT-placeholder
        // KEY: InputContainerTag value: SRT-placeholder
    	Map<String, String> icToSrtKeysMap = new LinkedHashMap<String, String>();
        // map of input container to software resource template placeholders
        icToSrtKeysMap.put("InstallLocation", "-OPT installLocation");
        icToSrtKeysMap.put("ProfileType", "-OPT profileType");
        icToSrtKeysMap.put("ProfileName", "-OPT PROF_profileName");
        icToSrtKeysMap.put("ProfilePath", "-OPT PROF_profilePath");
        icToSrtKeysMap.put("NodeName", "-OPT PROF_nodeName");
        // Unlike the deployment manager mapping, this one carries SoapConnectorPortDmgr and
        // DMgrHostName entries and has no CellName.
        icToSrtKeysMap.put("SoapConnectorPortDmgr", "-OPT PROF_dmgrPort");
        icToSrtKeysMap.put("DMgrHostName", "-OPT PROF_dmgrHost");
        icToSrtKeysMap.put("PortsFile", "-OPT PROF_portsFile");
        
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
        // The exit trace is logged before genericSrtMapper runs, so an exception from the lookups
        // shows up after the exit entry in the debug log.
        return genericSrtMapper(lwo, icToSrtKeysMap);
	}
	
	/**
	 * MAP Input Container attrs to SRT-placeholder
	 */
	private HashMap<String, String> getWasDmgrTypeMapping(LandscapeWorkorderMboRemote lwo) throws RemoteException, MXException {
        final String METHOD_NAME = "getWasDmgrTypeMapping";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        // MAP Input Container attrs to SRT-placeholder
        // KEY: InputContainerTag value: SRT-placeholder
    	Map<String, String> icToSrtKeysMap = new LinkedHashMap<String, String>();
        // map of input container to software resource template placeholders
        icToSrtKeysMap.put("InstallLocation", "-OPT installLocation");
        icToSrtKeysMap.put("ProfileType", "-OPT profileType");
        icToSrtKeysMap.put("ProfileName", "-OPT PROF_profileName");
        icToSrtKeysMap.put("ProfilePath", "-OPT PROF_profilePath");
        // CellName appears only in this mapping; the custom type instead refers to a deployment
        // manager by host and port.
        icToSrtKeysMap.put("CellName", "-OPT PROF_cellName");
        icToSrtKeysMap.put("NodeName", "-OPT PROF_nodeName");
        icToSrtKeysMap.put("PortsFile", "-OPT PROF_portsFile");
        
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return genericSrtMapper(lwo, icToSrtKeysMap);
	}
	
	/**
	 * MAP Input Container attrs to SRT-placeholder
	 */
	private HashMap<String, String> getHttpServerTypeMapping(LandscapeWorkorderMboRemote lwo) throws RemoteException, MXException {
        final String METHOD_NAME = "getHttpServerTypeMapping";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        // MAP Input Container attrs to SRT-placeholder
        // KEY: InputContainerTag value: SRT-placeholder
    	Map<String, String> icToSrtKeysMap = new LinkedHashMap<String, String>();
        // map of input container to software resource template placeholders
        icToSrtKeysMap.put("InstallLocation", "ihs.-OPT installLocation");
        // Placeholders for the HTTP server carry an "ihs." prefix in front of the same "-OPT name"
        // form used by the application server mappings.
        icToSrtKeysMap.put("HttpPort", "ihs.-OPT httpPort");
        icToSrtKeysMap.put("AdminPort", "ihs.-OPT adminPort");
        icToSrtKeysMap.put("WebserverDefinition", "ihs.-OPT webserverDefinition");
        icToSrtKeysMap.put("WasHostname", "ihs.-OPT washostname");
        icToSrtKeysMap.put("AdminAuthUser", "ihs.-OPT adminAuthUser");
        icToSrtKeysMap.put("AdminAuthPassword", "ihs.-OPT adminAuthPassword");
		HashMap<String, String> result = genericSrtMapper(lwo, icToSrtKeysMap);
		
		// map confirm with "normal" password
        String inputContainerValue = lwo.getInputContainer().getValue("AdminAuthPassword");
        // The confirm placeholder has no input container key of its own, so it is filled by a
        // second read of AdminAuthPassword after the generic lookup. It therefore always equals
        // the "ihs.-OPT adminAuthPassword" value, and because result is a LinkedHashMap it comes
        // last in iteration order.
        result.put("ihs.-OPT adminAuthPasswordConfirm", inputContainerValue);
        
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return result;
	}
	
	/**
	 * MAP Input Container attrs to SRT-placeholder
	 */
	private HashMap<String, String> getOSTypeMapping(LandscapeWorkorderMboRemote lwo) throws RemoteException, MXException {
        final String METHOD_NAME = "getOSTypeMapping";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        // MAP Input Container attrs to SRT-placeholder
        // KEY: InputContainerTag value: SRT-placeholder
    	Map<String, String> icToSrtKeysMap = new LinkedHashMap<String, String>();
        // map of input container to software resource template placeholders
        icToSrtKeysMap.put(SOA_MBO.A_PMZHBOZMPRV.SECURITY_LEVEL.toString(), "SecurityLevel");
        icToSrtKeysMap.put(SOA_MBO.A_PMZHBOZMPRV.ZVM_USER.toString(), "zVM_Userid");
        icToSrtKeysMap.put(SOA_MBO.A_PMZHBOZMPRV.ZVM_USER_PASSWORD.toString(), "zVM_Password");

        // custom mapping, needs runtime detection of OS_FAMILY
        String osFamily = lwo.getInputContainer().getValue(SOA_MBO.A_PMZHBOZMOSI.OS_FAMILY.toString());
        String srtKey = null;
        // OS_FAMILY decides which placeholder receives ADMIN_PASSWORD: a zOS family gives
        // "tso_AdminPassword" and Linux gives "zLinux_RootPassword". The comparison is
        // case-sensitive, unlike getMapping, and the two checks exclude each other because one
        // string can equal only one of the two enum names.
        if( osFamily!= null && osFamily.equals(OSConstants.OS_FAMILY.zOS.toString())) {
        	srtKey = "tso_AdminPassword";
        }
        if( osFamily!= null && osFamily.equals(OSConstants.OS_FAMILY.Linux.toString())) {
        	srtKey = "zLinux_RootPassword";
        }
        // With no placeholder chosen, because the family is null or any other value, the admin
        // password entry is left out of the result and only a debug note records this. Adding it
        // here, between the zVM entries and SMFID, fixes its place in the ordered result.
        if( srtKey != null) {
            icToSrtKeysMap.put(SOA_MBO.A_PMZHBOZMPRV.ADMIN_PASSWORD.toString(), srtKey);
        }
        else {
            LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "no mapping for " + SOA_MBO.A_PMZHBOZMPRV.ADMIN_PASSWORD.toString());
        }

        icToSrtKeysMap.put(SOA_MBO.A_PMZHBOZMPRV.SMFID.toString(), "SMFID");
        // Each OM_ZOS and OM_DB2 entry uses the same string as input container key and as
        // placeholder, so these values are copied across under unchanged names.
        icToSrtKeysMap.put("OM_ZOS_TEMS", "OM_ZOS_TEMS");
        icToSrtKeysMap.put("OM_ZOS_PORT1", "OM_ZOS_PORT1");
        icToSrtKeysMap.put("OM_ZOS_PORT2", "OM_ZOS_PORT2");
        icToSrtKeysMap.put("OM_ZOS_PORT3", "OM_ZOS_PORT3");
        icToSrtKeysMap.put("OM_ZOS_PROTOCOL1", "OM_ZOS_PROTOCOL1");
        icToSrtKeysMap.put("OM_ZOS_PROTOCOL2", "OM_ZOS_PROTOCOL2");
        icToSrtKeysMap.put("OM_ZOS_PROTOCOL3", "OM_ZOS_PROTOCOL3");
        icToSrtKeysMap.put("OM_ZOS", "OM_ZOS");
        icToSrtKeysMap.put("OM_DB2_TEMS", "OM_DB2_TEMS");
        icToSrtKeysMap.put("OM_DB2_PORT1", "OM_DB2_PORT1");
        icToSrtKeysMap.put("OM_DB2_PORT2", "OM_DB2_PORT2");
        icToSrtKeysMap.put("OM_DB2_PORT3", "OM_DB2_PORT3");
        icToSrtKeysMap.put("OM_DB2_PROTOCOL1", "OM_DB2_PROTOCOL1");
        icToSrtKeysMap.put("OM_DB2_PROTOCOL2", "OM_DB2_PROTOCOL2");
        icToSrtKeysMap.put("OM_DB2_PROTOCOL3", "OM_DB2_PROTOCOL3");
        icToSrtKeysMap.put("OM_DB2", "OM_DB2");
        
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
		return genericSrtMapper(lwo, icToSrtKeysMap);
	}
	
	/**
	 * Reads each input container key and stores its value under the mapped SRT-placeholder.
	 */
	private HashMap<String, String> genericSrtMapper(LandscapeWorkorderMboRemote lwo, Map<String, String> icToSrtKeysMap) throws RemoteException, MXException {
    	// MAP Input Container attrs to SRT-placeholder
    	HashMap<String, String> result = new LinkedHashMap<String, String>();
    			
        // result is a LinkedHashMap, so its entries follow the insertion order of icToSrtKeysMap.
        // Each value is stored as getValue returns it, with no check, and the input container is
        // fetched again for every entry. Example: with {"NodeName" -> "-OPT PROF_nodeName"} and a
        // container holding NodeName=node01, the result is {"-OPT PROF_nodeName" -> "node01"}.
        for (Map.Entry<String, String> entry : icToSrtKeysMap.entrySet() ) {
            String inputContainerValue = lwo.getInputContainer().getValue(entry.getKey()); 
            // If two input container keys shared one placeholder, the later entry's value would
            // replace the earlier one here.
            result.put(entry.getValue(), inputContainerValue);
        }
        return result;
	}
}
