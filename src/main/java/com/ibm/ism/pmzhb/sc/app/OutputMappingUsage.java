/*
 * Lists the usages an output mapping's USAGE attribute may name.
 */
package com.ibm.ism.pmzhb.sc.app;

public enum OutputMappingUsage {

    TARGET_NODE_PROPERTY_NAME;
}
