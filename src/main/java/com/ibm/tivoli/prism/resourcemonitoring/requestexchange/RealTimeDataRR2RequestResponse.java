package com.ibm.tivoli.prism.resourcemonitoring.requestexchange;

import com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.MonitoringTargets;
import com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.RealTimeDataRR;
import com.ibm.tivoli.prism.resourcemonitoring.requestresponse.Attributes;
import com.ibm.tivoli.prism.resourcemonitoring.requestresponse.MonitoringAgents;
import com.ibm.tivoli.prism.resourcemonitoring.requestresponse.RequestResponse;

@SuppressWarnings("unused")
public class RealTimeDataRR2RequestResponse {
  public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" + //$NON-NLS-1$
      "5724-W78\n" + //$NON-NLS-1$
      "(C) Copyright IBM Corp. 2010\n" + //$NON-NLS-1$
      "All Rights Reserved\n" + //$NON-NLS-1$
      "US Government Users Restricted Rights - Use, duplication or\n" + //$NON-NLS-1$
      " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
  /**
   * Convert the request for real time data to a resource monitoring
   * request/response.
   * 
   * @param rtdrr
   *          - resource monitoring real time data request/response
   * @return - resource monitoring request/response
   */
  public static RequestResponse convert(RealTimeDataRR rtdrr) {

    RequestResponse rr;
    MonitoringTargets[] mTargets;
    com.ibm.tivoli.prism.resourcemonitoring.requestresponse.MonitoringTargets monitoringTargets[];
    int i;

    rr = new RequestResponse();
    // A null rtdrr or a null target array throws NullPointerException here; nothing is validated
    // first.
    mTargets = rtdrr.getMonitoringTargets();
    // The output array always has the same length as the input, so an empty target list yields an
    // empty, non-null array.
    monitoringTargets = new com.ibm.tivoli.prism.resourcemonitoring.requestresponse.MonitoringTargets[mTargets.length];

    // create a com.ibm.tivoli.prism.resourcemonitoring.requestresponse.MonitoringTargets object
    for (i = 0; i < mTargets.length; i++) {
      monitoringTargets[i] =
          new com.ibm.tivoli.prism.resourcemonitoring.requestresponse.MonitoringTargets();
      monitoringTargets[i].setHostName(mTargets[i].getHostName());

      // create a com.ibm.tivoli.prism.resourcemonitoring.requestresponse.MonitoringAgents OBJ.
      // assert data type identifies only ONE monitoring agent
      MonitoringAgents monitoringAgents[] = new MonitoringAgents[1];
      monitoringAgents[0] = new MonitoringAgents();
      // The agent is named after the target's data source, so targets with different data sources
      // map to different agents.
      monitoringAgents[0].setName(mTargets[i].getDataSource());

      // create a com.ibm.tivoli.prism.resourcemonitoring.requestresponse.Attributes OBJ
      // assert data type identifies only ONE attribute
      Attributes[] attributes = new Attributes[1];
      attributes[0] = new Attributes();
      // The single attribute name comes from the request's type, shared by every target; a null
      // type throws NullPointerException.
      attributes[0].setName(rtdrr.getType().getName());
      // Real-time conversion never targets a specific row, so no targeted row is set.
      attributes[0].setRowTargeted(false);
      monitoringAgents[0].setAttributes(attributes);
      monitoringTargets[i].setMonitoringAgents(monitoringAgents);
    }
    rr.setMonitoringTargets(monitoringTargets);
    return rr;
  }

  public static void main(String[] args) {}
}
