/*
 * Business object for an impact assessment rule record. It adds no behaviour to the base Mbo
 * beyond debug logging through LogHelper in its constructor and init, plus three public key
 * constants.
 */
package com.ibm.ism.pmchg.app.ia;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MboSet;
import psdi.util.MXException;

public class PmChgIaRule extends psdi.mbo.Mbo implements PmChgIaRuleRemote

{
    /**
     * Kept as constants so that callers comparing source, target and both keys share one spelling.
     */
    public static final String SOURCE = "SOURCE_KEY";
    public static final String TARGET = "TARGET_KEY";
    public static final String BOTH = "BOTH_KEY";

    private static final long serialVersionUID = -4488788156996479801L;

    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Northwind Systems\n5725-E24\n(C)Copyright Northwind Systems 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";

    private static final Class CLASS = PmChgIaRule.class;

    public PmChgIaRule(MboSet ms) throws RemoteException
    {
        super(ms);
        LogHelper.debugExit(CLASS, "constructor", "");
    }

    public void init() throws MXException
    {
        super.init();
        LogHelper.debugExit(CLASS, "init", "");
    }

}
