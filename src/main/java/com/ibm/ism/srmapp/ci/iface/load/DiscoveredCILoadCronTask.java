package com.ibm.ism.srmapp.ci.iface.load;

import psdi.server.SimpleCronTask;

/**
 * Call back class for the Discovered CI Load cron task.
 * The functionality is no longer available; it only prints a notice.
 */
public class DiscoveredCILoadCronTask extends SimpleCronTask
{
  /**
   * Only logs a notice; no load is performed.
   */
  public void cronAction() {

    try {
      System.out.println("Dicovery CIs cron task:: This functionality is no longer available. Please disable the crontask, SDA_DiscoverImportCronTask."); 
    }
    catch (Exception e) {
    }
  }
  
}
