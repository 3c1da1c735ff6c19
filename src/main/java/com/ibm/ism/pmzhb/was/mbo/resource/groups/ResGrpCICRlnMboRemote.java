/*
 * Remote interface for the relation row that exposes its FQDN CI creation to callers.
 */
package com.ibm.ism.pmzhb.was.mbo.resource.groups;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.util.MXException;

public interface ResGrpCICRlnMboRemote extends MboRemote
{
    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of IBM\n" +
            "5724-W78\n" +
            "(C) Copyright IBM Corp. 2010\n" +
            "All Rights Reserved\n" +
            "US Government Users Restricted Rights - Use, duplication or\n" +
            " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * The resource group passed in holds the new CI, and this row supplies the collection the CI
	 * joins.
	 */
	public void createFQDNCI(String newCINum, String newCIDesc, String newFQDNSpecValue, ResGrpMboRemote resourceGroup) throws MXException, RemoteException;
}
