/*
 * Declares the remote interface of the catalog authorization set, adding only a constant to
 * MboSetRemote.
 */
package com.ibm.ism.pmsc.catalogcr;

import psdi.mbo.MboSetRemote;

public interface PMSCCatalogAuthSetRemote extends MboSetRemote {
   public static final String COPYRIGHT = "Acme Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT Acme Software Ltd. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";

}
