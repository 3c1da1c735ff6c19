package com.ibm.ism.srmapp.webclient.beans.srm;

import psdi.util.logging.MXLogger;
import psdi.util.logging.MXLoggerFactory;

/**
 * An instance of this class will spawn a thread that will lock on a 
 * DataLoadMonitorLock.  The thread will monitor the JMS queue section relating 
 * to data loading in the configuration database.  The thread will release the lock
 * when no data is waiting.
 */

public class DataLoadMonitorThread implements Runnable {
    
    private static final long REFRESHTIME=Math.round(((1000*5)));

    private MXLogger logger = null;
    private DataLoadMonitorLock theDataLoadMonitorLock = null;

    public DataLoadMonitorThread(DataLoadMonitorLock aDataLoadLock) {
        theDataLoadMonitorLock = aDataLoadLock;
        logger = MXLoggerFactory.getLogger("maximo.application.SDACONFIG");
    }


    public void run() {
        logger.debug("DataLoadMonitorThread.run()");
        while (true) {
            int totalMsgCount = SDADataLoadTracker.getTotalPendingMessages();
            if(totalMsgCount == 0) {
                logger.debug("MonitorThread releasing lock");
                synchronized(theDataLoadMonitorLock) {
                    theDataLoadMonitorLock.lock = DataLoadMonitorLockStatus.UNLOCKED;
                }
                return;
            } else {
                logger.debug("MonitorThread lock not released: totalMsgCount="+totalMsgCount);
               try {
                    Thread.sleep(REFRESHTIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
