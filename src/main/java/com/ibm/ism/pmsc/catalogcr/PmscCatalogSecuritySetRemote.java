/*
 * Remote interface for PmscCatalogSecuritySet, exposing the security set over RMI; it declares
 * only a constant.
 */
package com.ibm.ism.pmsc.catalogcr;

import psdi.mbo.MboSetRemote;

public interface PmscCatalogSecuritySetRemote extends MboSetRemote {
    public static final String COPYRIGHT = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
}
