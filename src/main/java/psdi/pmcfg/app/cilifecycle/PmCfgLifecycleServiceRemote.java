package psdi.pmcfg.app.cilifecycle;

import psdi.server.AppServiceRemote;

/**
 * This Remote Application Server class is intended to run checks to see whether configuration item
 * statuses are configured correctly.
 * 
 */
public interface PmCfgLifecycleServiceRemote extends AppServiceRemote {

  /**
   * Interface constant; every implementing class inherits it.
   */
  String COPYRIGHT =
      "\n\nLicensed Materials - Property of Example Vendor\n5725-E24\n(C)Copyright Example Vendor 2007, 2012.\nAll Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication \nor disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
}
