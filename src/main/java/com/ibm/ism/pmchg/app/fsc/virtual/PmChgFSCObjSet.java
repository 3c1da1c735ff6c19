/*
 * Non-persistent set whose only addition to its parent is building PmChgFSCObj members, so each
 * row of the set is a scheduling-calendar object with its own ConflictDetector.
 */
package com.ibm.ism.pmchg.app.fsc.virtual;

import com.ibm.ism.pmchg.util.logging.PmChgLogHelper;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.mbo.NonPersistentMboSet;
import psdi.util.MXException;

public class PmChgFSCObjSet extends NonPersistentMboSet implements PmChgFSCObjSetRemote {

	private static final long serialVersionUID = -6136189701692394537L;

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
    
    /**
     * Class name for logging purposes
     */
    private static final Class CLASS = PmChgFSCObjSet.class;  

/**
  * Standard constructor
  * @param ms
  * @throws RemoteException
  */
 public PmChgFSCObjSet(MboServerInterface ms)
         throws RemoteException
 {
     super(ms);
     PmChgLogHelper.debugExit(CLASS, "constructor", "");
 }

 /**
  * Called when the set needs a new member; the debugExit call logs only the method name.
  */
 protected Mbo getMboInstance(MboSet ms) 
     throws MXException, RemoteException
 {
     PmChgLogHelper.debugExit(CLASS, "getMboInstance", "");
     return new PmChgFSCObj(ms);
 }
}
