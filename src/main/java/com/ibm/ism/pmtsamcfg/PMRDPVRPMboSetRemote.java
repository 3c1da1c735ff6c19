package com.ibm.ism.pmtsamcfg;

import java.io.FileOutputStream;
import java.rmi.RemoteException;

import psdi.mbo.MboSetRemote;
import psdi.util.MXException;
import psdi.util.MXSession;

/**
 * remote interface for VrpMboSet.
 */
public interface PMRDPVRPMboSetRemote extends MboSetRemote {

    /**
     * Remote calls clients use to import or export VRP pool data and to load certificates.
     */
    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * importDcmXml
     * @param s
     * @param inputByteArray
     * @param fileName
     * @throws MXException
     * @throws RemoteException
     */
    public void importDcmXml(MXSession s, 
        byte[] inputByteArray, 
        String fileName)
    throws MXException, RemoteException;
    
    /**
     * importVrpools
     * @param s
     * @param inputByteArray
     * @param fileName
     * @throws MXException
     * @throws RemoteException
     */
    public void importVrpools(MXSession s, 
        byte[] inputByteArray, 
        String fileName)
    throws MXException, RemoteException;
    
    /**
     * importCertificate
     * @param s
     * @param inputByteArray
     * @param fileName
     * @param defaultAlias
     * @throws MXException
     * @throws RemoteException
     */
    public String importCertificate(MXSession s, 
        byte[] inputByteArray, 
        String fileName,
        String defaultAlias)
    throws MXException, RemoteException;
    
    /**
     * exportVrpools
     * @param s
     * @param fileOutputStream
     * @param fileName
     * @throws MXException
     * @throws RemoteException
     */
    public void exportVrpools(
            MXSession s, 
            FileOutputStream fileOutputStream, 
            String fileName)
        throws MXException, RemoteException;
}
