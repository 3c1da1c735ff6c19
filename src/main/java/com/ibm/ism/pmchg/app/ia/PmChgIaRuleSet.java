/*
 * Set class for rule records. getMboInstance returns a PmChgIaRule for each record the framework
 * builds, and the constructor only adds debug logging through LogHelper. Unlike the other sets
 * here, it does not override init.
 */
package com.ibm.ism.pmchg.app.ia;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.util.MXException;

public class PmChgIaRuleSet extends psdi.mbo.MboSet implements PmChgIaRuleSetRemote

{
    private static final long serialVersionUID = -3400972390732184916L;

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n5725-E24\n(C)Copyright Northwind Systems 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";
    private static final Class CLASS = PmChgIaRuleSet.class;

    public PmChgIaRuleSet(psdi.mbo.MboServerInterface ms) throws RemoteException
    {
        super(ms);
        LogHelper.debugExit(CLASS, "constructor", "");
    }

    protected psdi.mbo.Mbo getMboInstance(psdi.mbo.MboSet ms) throws MXException, RemoteException
    {
        // Logged under the label getMboIntance, spelled as it stands, before each rule is made.
        LogHelper.debugExit(CLASS, "getMboIntance", "");
        return new PmChgIaRule(ms);
    }

}
