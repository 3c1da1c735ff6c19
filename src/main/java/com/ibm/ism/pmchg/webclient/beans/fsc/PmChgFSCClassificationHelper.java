/*
 * Recognises classification hierarchy path attributes among QBE keys and answers questions about
 * them: whether a key is one, which entries of an attribute table are, what relationship prefix
 * comes before the suffix, and which object type a key maps to. A key counts when its upper-cased
 * form ends with CLASSSTRUCTURE.HIERARCHYPATH. The static lookups share one lazily built instance
 * whose constructor fills two fixed tables.
 */
package com.ibm.ism.pmchg.webclient.beans.fsc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class PmChgFSCClassificationHelper {
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n"
            + "(C)Copyright Sample Vendor 2007, 2012.\n" + "All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication \n"
            + "or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n" + "\n";
    /**
     * Created on the first lookup call and then reused by both lookup methods.
     */
    private static PmChgFSCClassificationHelper instance = null;
    /**
     * Full upper-cased attribute key mapped to the object type used when resolving a path. Keys
     * not listed here get null.
     */
    private HashMap<String, String> classKeyObjectMap = new HashMap<String, String>();
    /**
     * Maps the bare suffix to a quoted, comma-separated list of object types rather than a single
     * name.
     */
    private HashMap<String, String> classKeyObjectListMap = new HashMap<String, String>();

    private PmChgFSCClassificationHelper() {
        classKeyObjectMap.put("ALLMULTIASSETLOCCI.CI.CLASSSTRUCTURE.HIERARCHYPATH", "CI");
        classKeyObjectMap.put("ALLMULTIASSETLOCCI.ASSET.CLASSSTRUCTURE.HIERARCHYPATH", "ASSET");
        classKeyObjectMap.put("PMCHGFSCCHILDTSK.CLASSSTRUCTURE.HIERARCHYPATH", "WOACTIVITY");
        classKeyObjectMap.put("PMCHGFSCCHILDTSK.ALLMULTIASSETLOCCI.CI.CLASSSTRUCTURE.HIERARCHYPATH", "CI");
        classKeyObjectMap.put("PMCHGFSCCHILDTSK.ALLMULTIASSETLOCCI.ASSET.CLASSSTRUCTURE.HIERARCHYPATH", "ASSET");
        classKeyObjectMap.put("PMCHGFSCCHILDTSK.PMCHGFSCALLIMPACTS.PMCHGCI.CLASSSTRUCTURE.HIERARCHYPATH", "CI");
        classKeyObjectMap.put("PMCHGFSCCHILDTSK.PMCHGFSCALLIMPACTS.PMCHGASSET.CLASSSTRUCTURE.HIERARCHYPATH", "ASSET");

        classKeyObjectListMap.put("CLASSSTRUCTURE.HIERARCHYPATH", "'WORELEASE','WOCHANGE'");
    }

    /**
     * A key is a classification string when its upper-cased form ends with
     * CLASSSTRUCTURE.HIERARCHYPATH. The check throws on a null argument.
     */
    public static boolean isClassificationString(String testStr) {
        // Upper-casing makes the match case-insensitive, so "asset.classstructure.hierarchypath"
        // also counts.
        testStr = testStr.toUpperCase();
        return testStr.endsWith("CLASSSTRUCTURE.HIERARCHYPATH");
    }

    public static ArrayList<String> getClassificationKeys(Hashtable<String, String> qbeattrs) {

        ArrayList<String> list = new ArrayList<String>();
        String key;
        // Order follows the Hashtable's iteration, so it is not fixed. An empty table gives an
        // empty list.
        for (Iterator<String> it = qbeattrs.keySet().iterator(); it.hasNext();) {
            key = it.next();
            if (!isClassificationString(key)) {
                continue;
            }
            list.add(key);
        }
        return list;
    }

    public static HashMap<String, String> getClassificationKeysAndValues(Hashtable<String, String> qbeattrs) {

        HashMap<String, String> map = new HashMap<String, String>();

        Map.Entry<String, String> keyEntry;
        String key;
        String value;
        // The result is a separate map, so callers can remove these keys from the table and later
        // put them back from it.
        for (Iterator<Map.Entry<String, String>> it = qbeattrs.entrySet().iterator(); it.hasNext();) {
            keyEntry = it.next();
            key = keyEntry.getKey();
            value = keyEntry.getValue();

            if (!isClassificationString(key)) {
                continue;
            }
            map.put(key, value);
        }
        return map;
    }

    /**
     * Returns the relationship path in front of the hierarchy path suffix, upper-cased. For
     * example, "ASSET.CLASSSTRUCTURE.HIERARCHYPATH" gives "ASSET.". A bare suffix, or any
     * non-classification string, gives "".
     */
    public static String getClassificationStringPrefix(String classStr) {
        classStr = classStr.toUpperCase();
        if (classStr.endsWith("CLASSSTRUCTURE.HIERARCHYPATH")) {
            int index = -1;
            // For a matching string the suffix is at the end, so this index is never -1 here.
            index = classStr.lastIndexOf("CLASSSTRUCTURE.HIERARCHYPATH");
            // Index 0 means the string is only the suffix: "CLASSSTRUCTURE.HIERARCHYPATH" gives
            // "".
            if (index < 1) {
                return "";
            }
            return classStr.substring(0, index);
        }
        return "";
    }

    /**
     * The instance is created lazily without synchronization. Two concurrent first calls may each
     * build an instance, and both build identical maps. Keys must be upper-case to match.
     */
    public static String getObjectNameFromClassKey(String key) {
        if (instance == null) {
            instance = new PmChgFSCClassificationHelper();
        }
        // A null result for an unlisted key makes the bean resolve the path without an object
        // type.
        return instance.classKeyObjectMap.get(key);
    }

    public static String getObjectListFromClassKey(String key) {
        if (instance == null) {
            instance = new PmChgFSCClassificationHelper();
        }
        // Only the bare "CLASSSTRUCTURE.HIERARCHYPATH" key has an entry. Every other key returns
        // null.
        return instance.classKeyObjectListMap.get(key);
    }
}
