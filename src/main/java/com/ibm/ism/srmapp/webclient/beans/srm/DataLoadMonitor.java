/*
 * Gates configuration data loads behind one process-wide flag held in a DataLoadMonitorLock. A
 * client calls acquireDataLoadLock on the single shared instance. If the flag is UNLOCKED, it is
 * set to LOCKED and the client's loadGranted runs. A DataLoadMonitorThread then polls the pending
 * message count every few seconds and sets the flag back to UNLOCKED once the count reaches zero.
 * Every read and write of the flag is made while synchronized on the lock object, which the
 * monitor threads share.
 */
package com.ibm.ism.srmapp.webclient.beans.srm;

import java.rmi.RemoteException;

import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * This singleton class manages the configuration database data load lock.  When the management console
 * attempts to acquire the lock and it is unlocked, the acquisition will be granted.  The central engine 
 * self-activates to monitor the JMS dataload queue and will release the lock when the JMS queue is empty.
 */

public final class DataLoadMonitor {

    public final static boolean GRANT = true;
    public final static boolean DENY = false;
    public final static int MAXRECORDLIMITDEFAULT=3000;
    
    private DataLoadMonitorLock theDataLoadMonitorLock = null;
    private MXLogger logger = null;

    /**
     * Built eagerly when the class initialises, so the pending-message check in the constructor
     * runs once per class load rather than once per caller.
     */
    private static DataLoadMonitor theDataLoadMonitor = new DataLoadMonitor();

    private DataLoadMonitor() {
        theDataLoadMonitorLock = new DataLoadMonitorLock();
        logger = MXLoggerFactory.getLogger("maximo.application.SDACONFIG");
        int totalMsgCount = SDADataLoadTracker.getTotalPendingMessages();
        // Messages still pending at startup mean a load is already in progress, so the flag starts
        // as LOCKED and a monitor thread is started to release it later.
        if(totalMsgCount != 0) {
            logger.debug("JMS queue not empty, setting dataload lock");
            logger.debug("Starting dataload release monitor thread");
            theDataLoadMonitorLock.lock = DataLoadMonitorLockStatus.LOCKED;
            DataLoadMonitorThread aMonitorThread = new DataLoadMonitorThread(theDataLoadMonitorLock);
            Thread releaseMonitor = new Thread(aMonitorThread);
            releaseMonitor.start();
        } else {
            logger.debug("JMS queue is empty, dataload lock kept released");
        }
    }  
    
    public static DataLoadMonitor getDataLoadMonitorInstance() {
        return theDataLoadMonitor;
    }
    
    public boolean acquireDataLoadLock(DataLoadPermission aDataLoadClient) throws MXException, RemoteException {
        logger.debug("DataLoadMonitor.acquireDataLoadLock()");
        synchronized(theDataLoadMonitorLock) {
            // The check and the set happen inside one synchronized block, so two callers at the
            // same moment cannot both be granted.
            if(theDataLoadMonitorLock.lock != DataLoadMonitorLockStatus.UNLOCKED) {
                logger.debug("DataLoadMonitor: Dataload Lock Denied");
                return DENY;                
            } else {
                logger.debug("DataLoadMonitor: Dataload Lock Granted");          
                theDataLoadMonitorLock.lock = DataLoadMonitorLockStatus.LOCKED;
            }
        }
        // loadGranted runs outside the synchronized block. The finally block starts a release
        // monitor whether loadGranted returns or throws, so the flag is cleared once the pending
        // count reaches zero.
        try {
            aDataLoadClient.loadGranted();
        } catch(MXApplicationException mxAppEx) {
            logger.debug("MXApplicationException occured in loadbean/framework");
            logger.debug(mxAppEx.getDisplayMessage());
            mxAppEx.printStackTrace();
            throw mxAppEx;
        } finally {
            DataLoadMonitorThread aDataLoadMonitorThread = new DataLoadMonitorThread(theDataLoadMonitorLock);
            Thread releaseMonitor = new Thread(aDataLoadMonitorThread);
            releaseMonitor.start();            
        }
        return true;
    }
}
