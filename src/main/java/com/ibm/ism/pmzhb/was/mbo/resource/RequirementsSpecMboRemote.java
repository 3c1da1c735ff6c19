/*
 * Remote interface that lets callers duplicate a requirement specification under another
 * requirement.
 */
package com.ibm.ism.pmzhb.was.mbo.resource;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface RequirementsSpecMboRemote extends MboRemote {
	
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM" + "\n" +
	"5724-W78" + "\n" +
	"(C) Copyright IBM Corp. 2010" + "\n" +
	"All Rights Reserved" + "\n" +
	"US Government Users Restricted Rights - Use, duplication or" + "\n" +
	" disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    /**
     * The copy goes into the given requirement's PMZHBWRREQSPEC set, with its reference fields
     * pointing at that requirement.
     */
    public MboRemote duplicate(MboRemote parentNode) throws RemoteException, MXException;


}//interface RequirementsSpecMboRemote
