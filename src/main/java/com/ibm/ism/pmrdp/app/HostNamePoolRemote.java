/*
 * Remote interface for host name pool records that adds componentAdded to the standard MboRemote
 * operations, so callers can reach it remotely.
 */
package com.ibm.ism.pmrdp.app;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface HostNamePoolRemote extends MboRemote
{
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";                              
     
    public void componentAdded() throws MXException, RemoteException;
    
}
