/*
 * Declares the remote service contract for resource monitoring; because it extends
 * java.rmi.Remote, every operation declares java.rmi.RemoteException alongside a domain exception.
 * The read operations pass request and response beans, and AvailableTypesRR, HistoricalDataRR and
 * RealTimeDataRR each serve as both the argument and the returned value of their own call. The
 * threshold operations return nothing and name their target either by a String thresholdID or by a
 * create or delete request bean. getServerStatus stands apart: it takes a server name and an IP
 * and reports failure through MonitoringIntegrationException rather than
 * ResourceMonitoringException. ResourceMonitoringSoapBindingImpl implements this contract and
 * declares its own IBM_COPYRIGHT constant, which hides the one declared here.
 */
package com.ibm.tivoli.prism.resourcemonitoring;

import com.ibm.tivoli.prism.resourcemonitoring.availabletypesrr.AvailableTypesRR;
import com.ibm.tivoli.prism.resourcemonitoring.exceptions.ResourceMonitoringException;
import com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr.HistoricalDataRR;
import com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.RealTimeDataRR;
import com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.ThresholdServiceCreateRequest;
import com.ibm.tivoli.prism.resourcemonitoring.thresholdservicedeleterequest.ThresholdServiceDeleteRequest;

/**
 * ResourceMonitoring.java
 * interface ResourceMonitoring.
 *
 */
public interface ResourceMonitoring extends java.rmi.Remote
{
    /* Constants */
    public static final java.lang.String IBM_COPYRIGHT =
    	"Licensed Materials - Property of IBM\n"
        + "5724-W78\n"
        + "(C) Copyright IBM Corp. 2010\n"
        + "All Rights Reserved\n"
        + "US Government Users Restricted Rights - "
        + "Use, duplication or\n disclosure restricted "
        + "by GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Method getServerStatus
     *
     * @param serverName
     * @param serverIP
     * @return
     * @throws java.rmi.RemoteException
     * @throws com.ibm.hipods.tpmpc.monitoring.exceptions.MonitoringIntegrationException
     *
     */
    public com.ibm.hipods.tpmpc.monitoring.ServerStatus getServerStatus(String serverName,
                                                                      String serverIP) throws
       java.rmi.RemoteException,
       com.ibm.hipods.tpmpc.monitoring.exceptions.MonitoringIntegrationException;

    /**
     * Method getRMAvailableTypes
     *
     * @param rmAvailableTypesRequest
     * @return
     * @throws java.rmi.RemoteException
     * @throws ResourceMonitoringException
     *
     */
    public AvailableTypesRR getRMAvailableTypes(AvailableTypesRR rmAvailableTypesRequest) throws
       java.rmi.RemoteException,
       ResourceMonitoringException;
    
    /**
     * Method getRMHistoricalData
     *
     * @param rmHistoricalDataRequest
     * @return
     * @throws java.rmi.RemoteException
     * @throws ResourceMonitoringException
     *
     */
    
    public HistoricalDataRR getRMHistoricalData(HistoricalDataRR rmHistoricalDataRequest) throws
       java.rmi.RemoteException,
       ResourceMonitoringException;
    
    /**
     * Method getRMRealTimeData
     *
     * @param rmRealTimeDataRequest
     * @return
     * @throws java.rmi.RemoteException
     * @throws ResourceMonitoringException
     *
     */
    public RealTimeDataRR getRMRealTimeData(RealTimeDataRR rmRealTimeDataRequest) throws
       java.rmi.RemoteException,
       ResourceMonitoringException;

    /**
     * Method triggerRMThresholdService
     *
     * @param thresholdID
     * @throws java.rmi.RemoteException
     * @throws ResourceMonitoringException
     *
     */
    public void triggerRMThresholdService(java.lang.String thresholdID) throws
       java.rmi.RemoteException,
       ResourceMonitoringException;

    /**
     * Method deleteRMThresholdService
     *
     * @param rmThresholdServiceDeleteRequest
     * @throws java.rmi.RemoteException
     * @throws ResourceMonitoringException
     *
     */
    public void deleteRMThresholdService(ThresholdServiceDeleteRequest rmThresholdServiceDeleteRequest) throws
       java.rmi.RemoteException,
       ResourceMonitoringException;

    /**
     * Method activateRMThresholdService
     *
     * @param thresholdID
     * @throws java.rmi.RemoteException
     * @throws ResourceMonitoringException
     *
     */
    public void activateRMThresholdService(java.lang.String thresholdID) throws
       java.rmi.RemoteException,
       ResourceMonitoringException;

    /**
     * Method deactivateRMThresholdService
     *
     * @param thresholdID
     * @throws java.rmi.RemoteException
     * @throws ResourceMonitoringException
     *
     */
    public void deactivateRMThresholdService(java.lang.String thresholdID) throws
       java.rmi.RemoteException,
       ResourceMonitoringException;

    /**
     * Method createRMThresholdService
     *
     * @param rmThresholdServiceRequest
     * @throws java.rmi.RemoteException
     * @throws ResourceMonitoringException
     *
     */
    public void createRMThresholdService(ThresholdServiceCreateRequest rmThresholdServiceRequest) throws
       java.rmi.RemoteException,
       ResourceMonitoringException;
    
    /**
     * Returns a ThresholdServiceCreateRequest for the given thresholdID, which is the same bean
     * type that createRMThresholdService takes, and may fail with RemoteException or
     * ResourceMonitoringException. ResourceMonitoringSoapBindingImpl returns null here for every
     * ID, including a null one, so callers that reach that implementation must check the result
     * for null before using it.
     */
    public ThresholdServiceCreateRequest getRMThresholdServiceRequest(String thresholdID) throws
    java.rmi.RemoteException,
    ResourceMonitoringException;

}
