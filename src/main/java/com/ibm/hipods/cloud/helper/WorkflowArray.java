package com.ibm.hipods.cloud.helper;

import com.ibm.hipods.cloud.common.logging.Logger;

import java.util.Arrays;
import java.util.Comparator;

public class WorkflowArray {
    
    public static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" + "5724-W78\n" + "(C) Copyright IBM Corp. 2010\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights - Use, duplication or\n "
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    private static final String resourceBundleName = "com.ibm.hipods.cloud.helper.CloudTPMHelperMessages";
    
    private final static Logger logger = Logger.getLogger(WorkflowArray.class.getPackage().getName(),
        resourceBundleName);
    
    /**
     * Sorts an array of integer strings numerically, in place
     * 
     * @param ints
     *            an array of integer strings
     * @return the sorted array, or null if an entry is not a number
     */
    public static String[] sortIntArray(String[] ints) {
        try {
            // Sorts the passed array itself and returns that same array. Comparison is numeric, so
            // "10" comes after "9".
            Arrays.sort(ints, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return Integer.compare(Integer.parseInt((String)o1), Integer.parseInt((String)o2));
                }
            });
        } catch (Exception e) {
            logger.traceThrowable(e);
            return null;
        }
        
        return ints;
    }
}
