package com.ibm.ism.pmrel.app.dsl;

import psdi.mbo.NonPersistentMboSetRemote;

/**
 * Remote interface for PmRelNpOmpCiSet; it declares no methods of its own.
 */
public interface PmRelNpOmpCiSetRemote extends NonPersistentMboSetRemote
{
 public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Corporation\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corporation.\n\n"; 
}
