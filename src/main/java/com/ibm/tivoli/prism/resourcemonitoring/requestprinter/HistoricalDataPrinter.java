/*
 * Prints a HistoricalDataRR to standard output after HistoricalDataRequestValidator accepts it:
 * each monitoring target's host and data source, then the single type with its optional values,
 * then the time frame. When validation fails, only two notice lines are printed and the object's
 * contents are not read.
 */
package com.ibm.tivoli.prism.resourcemonitoring.requestprinter;

import com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr.HistoricalDataRR;
import com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr.MonitoringTargets;
import com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr.TimeFrame;
import com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr.Type;
import com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr.Values;
import com.ibm.tivoli.prism.resourcemonitoring.requestvalidator.HistoricalDataRequestValidator;

import java.util.Date;

public class HistoricalDataPrinter {
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
      "5724-W78\n" + //$NON-NLS-1$
      "(C) Copyright IBM Corp. 2010\n" + //$NON-NLS-1$
      "All Rights Reserved\n" + //$NON-NLS-1$
      "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
      " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

  /**
   * Print the historical data request/response
   * 
   * @param historicalDataRR
   */
  public static void print(HistoricalDataRR historicalDataRR) {
    boolean valid = HistoricalDataRequestValidator.isValid(historicalDataRR);
    if (!valid) {
      System.out
          .println("printRMHistoricalData1Request(): the request/response is invalid...");//$NON-NLS-1$
      System.out.println("request/response will not be printed...");//$NON-NLS-1$
    } else {
      MonitoringTargets[] monitoringTargets = historicalDataRR.getMonitoringTargets();
      for (int i = 0; i < monitoringTargets.length; i++) {
        // Targets are numbered by array position starting at 0, so the first one prints as
        // "Monitoring Target 0:".
        System.out.println("Monitoring Target " + i + ":");//$NON-NLS-1$//$NON-NLS-2$
        System.out.println(" HostName=" + monitoringTargets[i].getHostName());//$NON-NLS-1$
        System.out.println(" DataSource=" + monitoringTargets[i].getDataSource());//$NON-NLS-1$
      }

      Type type = historicalDataRR.getType();
      System.out.println("Type: ");//$NON-NLS-1$

      System.out.println(" name=" + type.getName());//$NON-NLS-1$
      System.out.println(" unit=" + type.getUnit());//$NON-NLS-1$

      // The Values header and rows are printed only when the values array is non-null. Each row
      // repeats the same index on all three fields, so the second entry prints as timestamp1=...;
      // key1=...; value1=....
      if (type.getValues() != null) {
        System.out.println(" Values: ");//$NON-NLS-1$
        Values[] values = type.getValues();
        for (int i = 0; i < type.getValues().length; i++) {
          System.out.println("  timestamp" + i + "=" + values[i].getTimestamp() + "; key" + i + "=" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
              + values[i].getKey() + "; value" + i + "=" + values[i].getValue()); //$NON-NLS-1$ //$NON-NLS-2$
        }
      }
      TimeFrame timeFrame = historicalDataRR.getTimeFrame();
      // The from and to bounds are wrapped in java.util.Date so they print in Date's toString
      // form, in the JVM's default time zone, rather than as the raw stored value; the interval is
      // printed as stored.
      Date d = new Date(timeFrame.getDateTimeFrom());
      System.out.println("Timeframe: ");//$NON-NLS-1$
      System.out.println(" DateTimeFrom=" + d.toString()); //$NON-NLS-1$
      d = new Date(timeFrame.getDateTimeTo());
      System.out.println(" DateTimeTo=" + d.toString()); //$NON-NLS-1$
      // The embedded newline plus println leaves a blank line after each printed request.
      System.out.println(" Interval=" + timeFrame.getInterval() + "\n"); //$NON-NLS-1$//$NON-NLS-2$
    }
  }

  public static void main(String[] args) {}
}
