/*
 * Prints a RealTimeDataRR to standard output once RealTimeDataRequestValidator accepts it: the
 * host of each monitoring target, then the single type's name, unit and any values. A rejected
 * object yields two notice lines instead. Either way, the output ends with one blank line.
 */
package com.ibm.tivoli.prism.resourcemonitoring.requestprinter;

import com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.MonitoringTargets;
import com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.RealTimeDataRR;
import com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.Type;
import com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.Values;
import com.ibm.tivoli.prism.resourcemonitoring.requestvalidator.RealTimeDataRequestValidator;

public class RealTimeDataPrinter {
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
      "5724-W78\n" + //$NON-NLS-1$
      "(C) Copyright IBM Corp. 2010\n" + //$NON-NLS-1$
      "All Rights Reserved\n" + //$NON-NLS-1$
      "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
      " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

  /**
   * Print out the real time request/response
   * 
   * @param realTimeDataRequest
   */
  public static void print(RealTimeDataRR realTimeDataRequest) {
    // check if valid
    boolean valid = RealTimeDataRequestValidator.isValid(realTimeDataRequest);
    if (!valid) {
      System.out.println("printRMRealTimeRequestResponse(): the request/response is incomplete.");//$NON-NLS-1$
      System.out.println("request/response will not be printed.");//$NON-NLS-1$
    } else {
      MonitoringTargets[] monitoringTargets = realTimeDataRequest.getMonitoringTargets();
      // Only host names are printed here; a target's data source, which the historical printer
      // shows, is left out.
      for (int i = 0; i < monitoringTargets.length; i++) {
        System.out.println("Monitoring Target " + i + ":");//$NON-NLS-1$ //$NON-NLS-2$
        System.out.println(" HostName=" + monitoringTargets[i].getHostName());//$NON-NLS-1$
      }

      Type type = realTimeDataRequest.getType();
      System.out.println("Type: ");//$NON-NLS-1$

      System.out.println(" name=" + type.getName());//$NON-NLS-1$
      System.out.println(" unit=" + type.getUnit());//$NON-NLS-1$

      // A null values array skips the Values block. Otherwise each row prints its index three
      // times, so entry 0 prints as timestamp0=...; key0=...; value0=....
      if (type.getValues() != null) {
        System.out.println(" Values: ");//$NON-NLS-1$
        Values[] values = type.getValues();
        for (int i = 0; i < type.getValues().length; i++) {
          System.out.println("  timestamp" + i + "=" + values[i].getTimestamp() + "; key" + i + "=" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
              + values[i].getKey() + "; value" + i + "=" + values[i].getValue()); //$NON-NLS-1$ //$NON-NLS-2$
        }
      }
    }
    // Sits outside the if/else so the separating blank line appears after both the notice and the
    // full listing.
    System.out.println();
  }

  public static void main(String[] args) {}
}
