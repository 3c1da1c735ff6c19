/*
 * Remote interface of the catalog set that adds no methods to the item set contract, only string
 * constants.
 */
package com.ibm.ism.pmsc.catalogcr;

import psdi.app.item.ItemSetRemote;

/**
 * The IBM Catalog Set Remote class
 * 
 */
public interface CatalogSetRemote extends ItemSetRemote
{

	public final static String	   COPYRIGHT	     = "IBM Confidential OCO Source Material\n5725-E24 (C) COPYRIGHT International Business Machines Corp. 2007, 2012\nThe source code for this program is not published or otherwise divested\nof its trade secrets, irrespective of what has been deposited with the\nU.S. Copyright Office.";
	
	public final static String	 PMSCCATALOGOFFMAP	 = "PMSCCATALOGOFFMAP";
	/**
	 * Same value that getTop writes into each record's OBJECTNAME.
	 */
	public final static String   PMSCCATALOG      = "PMSCCATALOG";
}
