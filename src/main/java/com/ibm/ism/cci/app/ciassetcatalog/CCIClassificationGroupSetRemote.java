/*
 * Remote interface for the classification group set, exposing removeClassification so that remote
 * clients can drop a classification by its ID.
 */
package com.ibm.ism.cci.app.ciassetcatalog;

import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;

public interface CCIClassificationGroupSetRemote extends MboSetRemote {

    /**
     * Copyright line.
     */
    public static final String IBM_COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5725-E24\n(C)Copyright Example Corporation 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";

    /**
     * Declares RemoteException for remote callers, although the shown implementation catches all
     * errors itself and throws none.
     */
    public void removeClassification(String classificationid) throws RemoteException;

}
