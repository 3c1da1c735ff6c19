package com.ibm.ism.pmchg.app.fsc.virtual;

import psdi.mbo.NonPersistentMboSetRemote;

/**
 * FSC object set for scheduling calendar
 */
public interface PmChgFSCObjSetRemote 
    extends NonPersistentMboSetRemote
{
    /**
     * Copyright notice
     */
    public final static String COPYRIGHT = "\n\n" +
            "Licensed Materials - Property of Acme Holdings\n" +
            "5725-E24\n" +
            "(C)Copyright Acme Holdings 2007, 2012.\n" +
            "All Rights Reserved.\n" +
            "US Government Users Restricted Rights - Use, duplication \n" +
            "or disclosure restricted by GSA ADP Schedule Contract with Acme Holdings.\n\n";
}
