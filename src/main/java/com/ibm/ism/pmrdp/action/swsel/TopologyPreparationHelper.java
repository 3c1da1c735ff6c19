/*
 * Turns software selections from the input map into attribute rows on a work order's input
 * container. Every inputMap entry whose key starts with "PMRDPCLCPR_SOFTWARENAME" holds a software
 * class, optionally followed by "{name=value;name=value}". getSoftwareInformation splits each
 * entry into a class name and an attribute map, and storeSoftwareAttributesInInputContainer then
 * adds one input-container row per attribute. Both topology preparation actions call these two
 * static methods in that order. The attribute map is also used to look up classes when node
 * cardinalities are chosen.
 */
package com.ibm.ism.pmrdp.action.swsel;

import com.ibm.ism.pmrdp.action.TopologyPreparationAction;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Helper class, containing utility methods that are used during topology preparation operation.
 * Currently, contains methods for reading the software information from the input data, and storing
 * it as an attribute value pair in the input container.
 */
public class TopologyPreparationHelper extends TopologyPreparationAction {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
    
    private static final Class CLASS = TopologyPreparationHelper.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    
    /**
     * Builds a map from software class to attributes. For example, "APPX{a=1;b=2}" gives the key
     * "APPX" mapped to {a=1, b=2}. If two entries name the same class, the later put replaces the
     * earlier one, and HashMap key order leaves it unspecified which one that is.
     */
    public static Map<String, Map<String, String>> getSoftwareInformation(Map<String, String> inputMap) {
        String methodName = "getSoftwareInformation";
        LogHelper.debugEntry( LOGGER, CLASS, methodName, null );
        
        Map<String, Map<String, String>> si = new HashMap<String, Map<String,String>>();
        for (String key : inputMap.keySet()) {
            // A prefix match is used, so several selection keys that share this prefix are all
            // read.
            if (key.startsWith("PMRDPCLCPR_SOFTWARENAME")) {
                String siString = inputMap.get(key);
                String softwareClass = getSoftwareClass(siString);
                Map<String, String> softwareAttributes = getSoftwareAttributes(siString);
                si.put(softwareClass, softwareAttributes);
            }
        }
        
        LogHelper.debugExit( LOGGER, CLASS, methodName, null );
        return si;
    }
    
    private static String getSoftwareClass(String softwareInformation) {
        String methodName = "getSoftwareClass";
        LogHelper.debugEntry( LOGGER, CLASS, methodName, softwareInformation );
        
        String swClass = null;
        // The check is > 0, not >= 0, so a value that begins with "{" is treated as a whole class
        // name with no attributes. For example, "{a=1}" gives the class "{a=1}".
        if (softwareInformation.indexOf("{") > 0)
            swClass = softwareInformation.substring(0, softwareInformation.indexOf("{"));
        else
            swClass = softwareInformation;
        
        LogHelper.debugExit( LOGGER, CLASS, methodName, swClass );
        return swClass;
    }
    
    private static Map<String, String> getSoftwareAttributes(String softwareInformation) {
        String methodName = "getSoftwareAttributes";
        LogHelper.debugEntry( LOGGER, CLASS, methodName, softwareInformation );
        
        Map<String, String> swAttrs = new HashMap<String, String>();
        try {
        // This check mirrors getSoftwareClass, so a string that yields a class name without braces
        // also yields an empty attribute map.
        if (softwareInformation.indexOf("{") > 0) {
            // The text is taken from after the first "{" up to the last character, whatever that
            // character is. For example, "APPX{a=1;b=2}" gives "a=1;b=2".
            String attrString = softwareInformation.substring(softwareInformation.indexOf("{") + 1, softwareInformation.length() - 1); 
            LogHelper.debugNote( LOGGER, CLASS, "attr string: " + attrString, null );
            String[] attrs = attrString.split(";");
            for (int i = 0; i < attrs.length; i++) {
                // A pair lacking "=" is skipped, so the remaining pairs are still parsed.
                String[] elems = attrs[i].split("=");
                if (elems.length < 2) {
                    LogHelper.debugNote( LOGGER, CLASS, "skipping attr: " + attrs[i], null );
                    continue;
                }
                // Only the first two parts are kept, so "a=x=y" stores a→x. Because split drops
                // trailing empty strings, "a=" has one part and was already skipped above.
                swAttrs.put(elems[0], elems[1]);
            }
        }
        }catch (Throwable t) { t.printStackTrace(); }
        
        LogHelper.debugExit( LOGGER, CLASS, methodName, "" + swAttrs );
        return swAttrs;
    }
    
    /**
     * Adds one new input-container row per attribute, holding the work order's WONUM and SITEID,
     * the attribute name and its value, with SET_BY_OPERATION false. The class key itself is not
     * stored, so the same attribute name under two classes produces two rows with that name.
     */
    public static void storeSoftwareAttributesInInputContainer(Map<String, Map<String, String>> softwareInformation, MboRemote wo) throws RemoteException, MXException {
        String methodName = "storeSoftwareAttributesInInputContainer";
        LogHelper.debugEntry( LOGGER, CLASS, methodName, null );
        
        MboSetRemote icSet = wo.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWINPUTCONTREL.toString());
        // The work order's WONUM and SITEID are read once and copied into every row added below.
        String wonum = wo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
        String siteid = wo.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString());

        for (String key : softwareInformation.keySet()) {
            Map<String, String> attrs = softwareInformation.get(key);
            for (String attrId : attrs.keySet()) {
                String attrValue = attrs.get(attrId);
                MboRemote ic = icSet.add();
                ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.WONUM.toString(), wonum);
                ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.SITEID.toString(), siteid);
                ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.NAME.toString(), attrId);
                ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.ALNVALUE.toString(), attrValue);
                ic.setValue(WASMBO.A_PMZHBCINPUTCONTAINER.SET_BY_OPERATION.toString(), false);
            }
        }
        
        LogHelper.debugExit( LOGGER, CLASS, methodName, null );
    }
    
}
