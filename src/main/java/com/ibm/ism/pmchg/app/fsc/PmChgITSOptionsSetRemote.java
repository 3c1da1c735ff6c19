/*
 * Remote interface for the ITS options set; it extends MboSetRemote without adding methods, and
 * PmChgITSOptionsSet implements it for remote callers.
 */
package com.ibm.ism.pmchg.app.fsc;

import psdi.mbo.MboSetRemote;

/**
 * An MBOSet interface for ITS view only
 *
 */
public interface PmChgITSOptionsSetRemote  extends MboSetRemote 
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n5725-E24\n(C)Copyright IBM Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n"; 

}
