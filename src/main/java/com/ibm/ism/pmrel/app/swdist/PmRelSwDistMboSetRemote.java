package com.ibm.ism.pmrel.app.swdist;

/**
 * Remote interface for PmRelSwDistMboSet; it adds no methods of its own.
 */
public abstract interface PmRelSwDistMboSetRemote extends psdi.mbo.MboSetRemote
{
  public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Sample Vendor\n5725-E24\n(C)Copyright Sample Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";
}
