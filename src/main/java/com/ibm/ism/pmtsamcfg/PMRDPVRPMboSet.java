package com.ibm.ism.pmtsamcfg;

import java.io.FileOutputStream;
import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboServerInterface;
import psdi.mbo.MboSet;
import psdi.util.MXException;
import psdi.util.MXSession;

/**
 * MboSet for Vrpool.
 */
public class PMRDPVRPMboSet extends MboSet implements
        PMRDPVRPMboSetRemote {

    /**
     * Set of VRP rows, and the remote entry point for the import and export tasks.
     */
    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /** class for log4j logging. */
    private static final Class CLASS = PMRDPVRPMboSet.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    static final long serialVersionUID = 2102636664988252269L;

    /**
     * Mbo set
     * 
     * @param ms
     * @throws RemoteException
     */
    public PMRDPVRPMboSet(MboServerInterface ms) throws RemoteException {
        super(ms);
    }

    /**
     * getMboInstance
     * 
     * @param ms
     * @throws MXException
     * @throws RemoteException
     */
    protected Mbo getMboInstance(MboSet ms) throws MXException,
            RemoteException {
        // Makes sure each row of this set is a PMRDPVRPMbo.
        return new PMRDPVRPMbo(ms);
    }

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
        throws MXException, RemoteException
    {
        // All import and export work is handed to VrpoolBusinessLogic; this set only exposes it
        // remotely.
        VrpoolBusinessLogic.importDcmXml(s, inputByteArray, fileName);
    }
   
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
        throws MXException, RemoteException
    {
        VrpoolBusinessLogic.importVrpools(s, inputByteArray, fileName);
    }
    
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
            String fileName, String defaultAlias)
        throws MXException, RemoteException
    {
        // Returns whatever string VrpoolBusinessLogic gives back for the imported certificate.
        return VrpoolBusinessLogic.importCertificate(
                s, inputByteArray, fileName, defaultAlias);
    }
    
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
        throws MXException, RemoteException
    {
        // The caller owns the stream and passes it in ready to write.
        VrpoolBusinessLogic.exportVrpools(
                s, fileOutputStream, fileName);
    }
}
