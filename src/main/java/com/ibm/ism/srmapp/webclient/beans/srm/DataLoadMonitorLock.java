package com.ibm.ism.srmapp.webclient.beans.srm;

/**
 * This class is simply the lock around which a DataLoadMonitorThread will lock.
 *
 */

public class DataLoadMonitorLock {
    
    public DataLoadMonitorLockStatus lock;
    
    public DataLoadMonitorLock() {
        this.lock = DataLoadMonitorLockStatus.UNLOCKED;
    }

}
