package com.ibm.ism.srmapp.webclient.beans.srm;

/**
 * Whether or not a DataLoad monitor is LOCKED or UNLOCKED.
 */

public enum DataLoadMonitorLockStatus {
    LOCKED, UNLOCKED
}
