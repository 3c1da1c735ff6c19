package com.ibm.tivoli.orchestrator.pseries.server.utils;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Compares discovered and existing storage volume matrix entries.
 */
public class MatchOperations {

    private static Logger log = Logger.getLogger(MatchOperations.class.getName());

    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of Example Corp\n" + "5724-W78\n"
            + "(C) Copyright Example Corp. 2010\n" + "All Rights Reserved\n" + "US Government Users Restricted Rights - Use, duplication or\n"
            + " disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    public static String DELIMITER = ":";

    public static String VIOS_DELIMITER = ";";

    public static String VIOS_SET_DELIMITER = ",";

    /* VIOS attribute ids */
    public static String VIOS_SET = "VIOS.SET";

    public static String VIOS_SET_SAN = "VIOS.SET.SAN";

    public static String VIOS_SET_NET = "VIOS.SET.NET";

    public static String PMRDP_SYSTEMP_STORAGEPOOLREFERENCE = "PMRDP.Systemp.StoragePoolReferenceId";

    public static String PMRDP_SYSTEMP_DISK_PVID_SUPPORT = "PMRDP.Systemp.disks.PVID";

    /* mark that indicates no change */
    public static String NO_CHANGE_MARK = "=";

    /* mark that indicates removal */
    public static String REMOVE_MARK = "-";

    public static String getDelimiter() {
        return DELIMITER;
    }

    public static String getVIOSDelimiter() {
        return VIOS_DELIMITER;
    }

    public static String getVIOSSetDelimiter() {
        return VIOS_SET_DELIMITER;
    }

    public static String getVIOSSet() {
        return VIOS_SET;
    }

    public static String getVIOSSetSAN() {
        return VIOS_SET_SAN;
    }

    public static String getVIOSSetNET() {
        return VIOS_SET_NET;
    }

    public static String getPMRDPSystempStoragePoolReferenceId() {
        return PMRDP_SYSTEMP_STORAGEPOOLREFERENCE;
    }

    public static String getPMRDPSystempDisksPVID() {
        return PMRDP_SYSTEMP_DISK_PVID_SUPPORT;
    }

    public static String getNoChangeMark() {
        return NO_CHANGE_MARK;
    }

    public static String getRemoveMark() {
        return REMOVE_MARK;
    }

    /* true when the entry's first field is exactly the id */
    private static boolean hasId(String entry, String id) {
        return entry.equals(id) || entry.startsWith(id + DELIMITER);
    }

    /**
     * Returns the existing entries whose id is not found among the discovered entries.
     * 
     * @param newDiscoverdDiskIdsStatusSizeViossets
     * 
     * @param oldDiskIdsStatusSizeViossets
     * @return String[]
     */
    public static String[] getDeleteMatrix(String[] newDiscoverdDiskIdsStatusSizeViossets, String[] oldDiskIdsStatusSizeViossets) {
        Vector<String> tobeDeletedDiskIdsStatusSizeViossets = new Vector<String>();

        // Without discovered entries, every existing entry is to be deleted, so the caller gets
        // back the same array it passed in, not a copy.
        if (newDiscoverdDiskIdsStatusSizeViossets == null || newDiscoverdDiskIdsStatusSizeViossets.length == 0) {
            return oldDiskIdsStatusSizeViossets;
        }
        // Without existing entries nothing can be deleted, so this returns an empty array even if
        // the discovered list is non-empty.
        if (oldDiskIdsStatusSizeViossets == null || oldDiskIdsStatusSizeViossets.length == 0) {
            return new String[] {};
        }
        log.info("to be deleted");
        boolean exist = false;
        for (String existingdiskIdsStatusSizeViossets : oldDiskIdsStatusSizeViossets) {
            // Only field 0, the id, is used for matching. String.split drops trailing empty
            // fields, so "d1:ok::" yields only two fields.
            String[] storageVolumeInfo = existingdiskIdsStatusSizeViossets.split(DELIMITER);
            exist = false;
            for (String discoverdDiskIdsStatusSizeViossets : newDiscoverdDiskIdsStatusSizeViossets) {
                // The discovered entry must carry exactly this id as its first field, so an existing
                // id "d1" is not matched by a discovered entry "d10:...".
                if (hasId(discoverdDiskIdsStatusSizeViossets, storageVolumeInfo[0])) {
                    exist = true;
                }
            }
            if (!exist) {
                tobeDeletedDiskIdsStatusSizeViossets.add(existingdiskIdsStatusSizeViossets);
                log.info(existingdiskIdsStatusSizeViossets);
            }
        }
        return tobeDeletedDiskIdsStatusSizeViossets.toArray(new String[] {});
    }

    /**
     * Returns the discovered entries whose id is not found among the existing entries.
     * 
     * @param newDiscoverdDiskIdsStatusSizeViossets
     * @param oldDiskIdsStatusSizeViossets
     * @return String[]
     */
    public static String[] getAddMatrix(String[] newDiscoverdDiskIdsStatusSizeViossets, String[] oldDiskIdsStatusSizeViossets) {
        Vector<String> tobeAddedDiskIdsStatusSizeViossets = new Vector<String>();
        // Without existing entries, all discovered entries are to be added, and the same array
        // comes back.
        if (oldDiskIdsStatusSizeViossets == null || oldDiskIdsStatusSizeViossets.length == 0) {
            return newDiscoverdDiskIdsStatusSizeViossets;
        }
        // Without discovered entries there is nothing to add.
        if (newDiscoverdDiskIdsStatusSizeViossets == null || newDiscoverdDiskIdsStatusSizeViossets.length == 0) {
            return new String[] {};
        }
        log.info("to be added");
        boolean exist = false;
        for (String existingdiskIdsStatusSizeViossets : newDiscoverdDiskIdsStatusSizeViossets) {
            // Only the discovered id is used. Every existing entry whose id equals it counts as
            // present.
            String[] storageVolumeInfo = existingdiskIdsStatusSizeViossets.split(DELIMITER);
            exist = false;
            for (String discoverdDiskIdsStatusSizeViossets : oldDiskIdsStatusSizeViossets) {
                // An id match, as in getDeleteMatrix. A discovered "d1" is not matched by an
                // existing "d10:...".
                if (hasId(discoverdDiskIdsStatusSizeViossets, storageVolumeInfo[0])) {
                    exist = true;
                }
            }
            if (!exist) {
                tobeAddedDiskIdsStatusSizeViossets.add(existingdiskIdsStatusSizeViossets);
                log.info(existingdiskIdsStatusSizeViossets);
            }
        }
        return tobeAddedDiskIdsStatusSizeViossets.toArray(new String[] {});
    }

    /**
     * Returns, for discovered entries that match an existing entry, the changed values,
     * with unchanged values replaced by the no-change mark.
     * 
     * @param newDiscoverdDiskIdsStatusSizeViossets
     * @param oldDiskIdsStatusSizeViossets
     * @return String[]
     */
    public static String[] getChangeMatrix(String[] newDiscoverdDiskIdsStatusSizeViossets, String[] oldDiskIdsStatusSizeViossets) {
        Vector<String> tobeUpdatedDiskIdsStatusSizeViossets = new Vector<String>();
        // A change needs entries on both sides, so either side being missing or empty yields no
        // changes.
        if (newDiscoverdDiskIdsStatusSizeViossets == null || newDiscoverdDiskIdsStatusSizeViossets.length == 0) {
            return new String[] {};
        }
        if (oldDiskIdsStatusSizeViossets == null || oldDiskIdsStatusSizeViossets.length == 0) {
            return new String[] {};
        }
        log.info("to be modified");
        StringBuffer sb;
        for (String discoverdDiskIdsStatusSizeViossets : newDiscoverdDiskIdsStatusSizeViossets) {
            log.info("discoverdDiskIdsStatusSizeViossets = " + discoverdDiskIdsStatusSizeViossets);
            // Layout used below is id:field1:field2:viosSets. Fields 1 to length-2 are compared
            // one by one, and field 3 is treated as the VIOS set.
            String[] discoverdStorageVolumeInfo = discoverdDiskIdsStatusSizeViossets.split(DELIMITER);
            sb = new StringBuffer();
            String[] existingStorageVolumeInfo;
            for (String existingdiskIdsStatusSizeViossets : oldDiskIdsStatusSizeViossets) {
                // Every existing entry with this id appends to the same buffer. Several entries
                // with the same id therefore concatenate into one result string.
                if (hasId(existingdiskIdsStatusSizeViossets, discoverdStorageVolumeInfo[0])) {
                    log.info("existingdiskIdsStatusSizeViossets = " + existingdiskIdsStatusSizeViossets);
                    /* discovered conform with existing storageId */
                    sb.append(discoverdStorageVolumeInfo[0]).append(DELIMITER);

                    // Example: discovered "d1:ok:200:v1,v2" against existing "d1:ok:100:v1".
                    // Fields 1 and 2 give "=:200:", and field 3 differs, so the result is
                    // "d1:=:200:v1,v2".
                    existingStorageVolumeInfo = existingdiskIdsStatusSizeViossets.split(DELIMITER);
                    /*
                     * if discovered storageVolume value != existing, append discovered; otherwise append the no-change mark
                     */
                    for (int i = 1; i < discoverdStorageVolumeInfo.length - 1; i++) {
                        if (i < existingStorageVolumeInfo.length && existingStorageVolumeInfo[i].equals(discoverdStorageVolumeInfo[i])) {
                            sb.append(MatchOperations.getNoChangeMark()).append(DELIMITER);
                        } else {
                            sb.append(discoverdStorageVolumeInfo[i]).append(DELIMITER);
                        }
                    }
                    /* append vios attribute value at last */
                    if (discoverdStorageVolumeInfo.length > 3) {
                        // The VIOS set is appended only when the discovered entry has a fourth
                        // field. If the existing entry has none, the discovered set counts as
                        // changed.
                        if (existingStorageVolumeInfo.length > 3) {
                            if (discoverdStorageVolumeInfo[3].equals(existingStorageVolumeInfo[3])) {
                                log.info("VIOS sets identical!");
                                sb.append(getNoChangeMark());
                            } else {
                                log.info("append changed VIOS sets = " + discoverdStorageVolumeInfo[3]);
                                sb.append(discoverdStorageVolumeInfo[3]);
                            }
                        } else {
                            log.info("append discovered VIOS sets = " + discoverdStorageVolumeInfo[3]);
                            sb.append(discoverdStorageVolumeInfo[3]);
                        }
                    }
                }
            }
            // Empty strings are dropped. This covers ids with no existing
            // match, where the buffer stays empty.
            if (sb.length() > 0) {
                log.info("updated storageVolume matrix entry = " + sb.toString());
                tobeUpdatedDiskIdsStatusSizeViossets.add(sb.toString());
            }
        }

        return tobeUpdatedDiskIdsStatusSizeViossets.toArray(new String[] {});
    }

    /**
     * 
     * @param value1
     * @param value2
     * @return "true" if value1 is greater than value2, otherwise "false"
     */
    public static String greaterThan(String value1, String value2) {
        Boolean result = false;
        try {
            // Values are parsed as long, so decimals, blanks or null fall to the catch block.
            result = Long.parseLong(value1) > Long.parseLong(value2);
        } catch (Exception e) {
            log.warn("given value1(" + value1 + ") or value2 (" + value2 + " could not parsed to long!");
        }
        // Any parse failure yields "false", the same as a real "not greater" result.
        return result.toString();
    }

    /**
     * 
     * @param value1
     * @param value2
     * @return "true" if value1 is smaller than value2, otherwise "false"
     */
    public static String smallerThan(String value1, String value2) {
        Boolean result = false;
        try {
            // The same parsing rules as greaterThan apply. Unparsable input yields "false".
            result = Long.parseLong(value1) < Long.parseLong(value2);
        } catch (Exception e) {
            log.warn("given value1(" + value1 + ") or value2 (" + value2 + " could not parsed to long!");
        }
        return result.toString();
    }
    
    /**
     * Convert value from bytes as string to whole GB's as string based on
     * 1024, that means 3469484748804 bytes means 3231 GB's (1GB = 1024 MB, 1MB = 1024 kB, 1kB = 1024 byte)
     * @param value String containing value in bytes
     * @return converted value of given value in GB's
     */
    public static String bytes2Gbytes(String value) {
    	
    	Long result = 0L;
    	try {
    		// Integer division truncates toward zero. 3469484748804 / 1073741824 is about 3231.2,
    		// which gives 3231. Anything under 1073741824 bytes gives 0.
    		result = (Long.parseLong(value))/1024/1024/1024;
    	} catch (Exception e) {
    		log.warn("given value(" + value + ") could not parsed to long!");
    	}
		// An unparsable value returns "0", which looks the same as a real size under 1 GB.
		return result.toString();
	}
}
