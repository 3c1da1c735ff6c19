/*
 * Remote interface for the assessment notes set; it adds nothing to MboSetRemote.
 */
package com.ibm.ism.pmchg.app.ia;

public interface PmChgIaImpToDoSetRemote extends psdi.mbo.MboSetRemote
{

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n5725-E24\n(C)Copyright Northwind Systems 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
}
