/*
 * Prints a generic RequestResponse tree to standard output in one of two layouts chosen by a
 * data-type string. The real-time layout is headed by the portal server address; the historical
 * layout is headed by database details and the request's time bounds. Both layouts first pass the
 * object to RequestResponseValidator with the matching constant, and print only a two-line notice
 * if it is rejected. Past that point, both walk the same nesting of targets, agents, attributes
 * and key/value pairs, indenting one more space per level, with system details taken from a new
 * RMSystemInformation built on each call.
 */
package com.ibm.tivoli.prism.resourcemonitoring.requestprinter;

import com.ibm.tivoli.prism.resourcemonitoring.requestresponse.Attributes;
import com.ibm.tivoli.prism.resourcemonitoring.requestresponse.MonitoringAgents;
import com.ibm.tivoli.prism.resourcemonitoring.requestresponse.MonitoringTargets;
import com.ibm.tivoli.prism.resourcemonitoring.requestresponse.RequestResponse;
import com.ibm.tivoli.prism.resourcemonitoring.requestresponse.Values;
import com.ibm.tivoli.prism.resourcemonitoring.requestvalidator.RequestResponseValidator;
import com.ibm.tivoli.prism.resourcemonitoring.system.RMDatabase;
import com.ibm.tivoli.prism.resourcemonitoring.system.RMSystemInformation;
import com.ibm.tivoli.prism.resourcemonitoring.utilities.RMConstants;

/**
 * this class prints out SOAP requests for debugging purposes
 * 
 * 
 */
public class RequestResponsePrinter {
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
      "5724-W78\n" + //$NON-NLS-1$
      "(C) Copyright IBM Corp. 2010\n" + //$NON-NLS-1$
      "All Rights Reserved\n" + //$NON-NLS-1$
      "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
      " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

  /**
   * this method prints out the information for a rmRequestResposne
   * 
   * @param requestResponse
   *          - the SOAP request/response that represents a real time request/response
   * @param dataType
   *          - the data struture, either REALTIME or HISTORICAL from RMConstants
   */
  public static void print(String dataType, RequestResponse requestResponse) {
    // Dispatch is by equals on dataType, so a null dataType throws NullPointerException and a
    // string matching neither constant prints nothing. The two checks are independent ifs, not an
    // else chain.
    if (dataType.equals(RMConstants.REALTIME)) printRealTimeDataRequestResponse(requestResponse);
    if (dataType.equals(RMConstants.HISTORICAL))
      printHistoricalDataRequestResponse(requestResponse);
  }

  /**
   * this method prints out the information for a real-time rmRequestResposne
   * 
   * @param request
   *          - the SOAP request/response that represents a real time request/response
   */
  @SuppressWarnings("unused")
  private static void printRealTimeDataRequestResponse(RequestResponse request) {
    boolean valid = RequestResponseValidator.isValid(RMConstants.REALTIME, request);
    if (!valid) {
      System.out
          .println("printResourceMonitoringRealTimeRequestResponse(): the request/response is incomplete.");//$NON-NLS-1$
      System.out.println("request/response will not be printed.");//$NON-NLS-1$
    } else {
      // Created here, after validation, so a rejected request never touches system information;
      // only the portal server's IP is read from it.
      RMSystemInformation msi = new RMSystemInformation();

      MonitoringTargets monitoringTarget;
      MonitoringAgents monitoringAgent;
      Attributes attribute;
      System.out.print("monitorServer: ");//$NON-NLS-1$
      System.out.println(msi.getPortalServer().getIp() + " ");

      // The loop bound comes from the array getter and each element from the indexed getter
      // getMonitoringTargets(j); the agent loop below uses the same pairing.
      for (int j = 0; j < request.getMonitoringTargets().length; j++) {
        monitoringTarget = request.getMonitoringTargets(j);
        System.out.print(" monitoringTarget: ");//$NON-NLS-1$
        System.out.println(" " + monitoringTarget.getHostName()); //$NON-NLS-1$
        for (int k = 0; k < monitoringTarget.getMonitoringAgents().length; k++) {
          monitoringAgent = monitoringTarget.getMonitoringAgents(k);
          System.out.print("  monitoringAgent: ");//$NON-NLS-1$
          System.out.println("  " + monitoringAgent.getName());//$NON-NLS-1$

          Attributes[] attributes = monitoringAgent.getAttributes();
          for (int l = 0; l < attributes.length; l++) {
            attribute = attributes[l];
            System.out.print("   attribute: ");//$NON-NLS-1$
            System.out.print("   " + attribute.getName());//$NON-NLS-1$
            // A row-targeted attribute gets its targeted row appended on the same output line;
            // otherwise println just ends the line started by the two print calls above.
            if (attribute.isRowTargeted()) {
              System.out.println(" target: " + attribute.getTargetedRow());//$NON-NLS-1$
            } else {
              System.out.println();
            }

            // Attributes without values print only their name line; each value pair is printed one
            // level deeper, with key and value on one line.
            if (attribute.getValues() != null) {
              for (int m = 0; m < attribute.getValues().length; m++) {
                Values[] values = attribute.getValues();
                System.out.print("     key: " + values[m].getKey());//$NON-NLS-1$
                System.out.println(" value: " + values[m].getValue());//$NON-NLS-1$
              }
            }
          }
        }
      }
    }
    System.out.println();
  }

  /**
   * this method prints out the information for a historical-data resposne
   * 
   * @param request
   *          - the SOAP request/response that represents a historical data request/response
   */
  @SuppressWarnings("unused")
  private static void printHistoricalDataRequestResponse(RequestResponse request) {
    boolean valid = RequestResponseValidator.isValid(RMConstants.HISTORICAL, request);
    if (!valid) {
      System.out
          .println("printResourceMonitoringHistoricalDataRequestResponse(): the request/response is invalid!");//$NON-NLS-1$
      System.out.println("request/response will not be printed.");//$NON-NLS-1$
    } else {

      RMSystemInformation msi = new RMSystemInformation();
      RMDatabase rmd = msi.getDatabase();

      System.out.println("Database information: ");//$NON-NLS-1$
      System.out.println(" serverIP: " + rmd.getIp());//$NON-NLS-1$
      System.out.println(" databaseUserName: " + rmd.getUserName());//$NON-NLS-1$
      // The password is never read from the RMDatabase; a fixed mask is printed in its place, so
      // the IP and user name are the only database fields shown.
      System.out.println(" databasePassword: ********");//$NON-NLS-1$

      System.out.println("HistoricalDataRequest information:");//$NON-NLS-1$
      // The time bounds are printed exactly as the request returns them, without the Date
      // conversion that HistoricalDataPrinter applies.
      System.out.println(" DateTimeFrom: " + request.getDateTimeFrom());//$NON-NLS-1$
      System.out.println(" DateTimeTo: " + request.getDateTimeTo());//$NON-NLS-1$

      MonitoringTargets monitoringTarget;
      MonitoringAgents monitoringAgent;
      Attributes attribute;

      request.getMonitoringTargets();

      for (int j = 0; j < request.getMonitoringTargets().length; j++) {
        monitoringTarget = request.getMonitoringTargets(j);
        System.out.print(" monitoringTarget: ");//$NON-NLS-1$
        System.out.println(" " + monitoringTarget.getHostName()); //$NON-NLS-1$
        for (int k = 0; k < monitoringTarget.getMonitoringAgents().length; k++) {
          monitoringAgent = monitoringTarget.getMonitoringAgents(k);
          System.out.print("  monitoringAgent: ");//$NON-NLS-1$
          System.out.println("  " + monitoringAgent.getName());//$NON-NLS-1$

          Attributes[] attributes = monitoringAgent.getAttributes();
          // Unlike the real-time layout, attributes here get no targeted-row suffix; the
          // line-ending println follows the name unconditionally.
          for (int l = 0; l < attributes.length; l++) {
            attribute = attributes[l];
            System.out.print("   attribute: ");//$NON-NLS-1$
            System.out.print("   " + attribute.getName());//$NON-NLS-1$
            System.out.println();

            // Values are shown the same way as in the real-time layout: skipped when null,
            // otherwise one key/value line per entry.
            if (attribute.getValues() != null) {
              for (int m = 0; m < attribute.getValues().length; m++) {
                Values[] values = attribute.getValues();
                System.out.print("     key: " + values[m].getKey());//$NON-NLS-1$
                System.out.println(" value: " + values[m].getValue());//$NON-NLS-1$
              }
            }
          }
        }
      }
    }
    // Runs for valid and invalid requests alike, ending each printout with a blank line.
    System.out.println();
  }

  public static void main(String[] args) {}
}
