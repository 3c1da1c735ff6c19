/*
 * Serves the ResourceMonitoring contract by forwarding each data query to a helper and returning
 * the helper's answer unchanged. getServerStatus calls the static
 * MonitoringIntegration.getServerStatus. The available-types, real-time and historical queries
 * each construct a new RMAvailableTypes, RMRealTimeData or RMHistoricalData and call the method of
 * the same name on it. The binding has no instance fields, so calls do not depend on one another
 * and may arrive in any order. getRMThresholdServiceRequest yields null.
 */
package com.ibm.tivoli.prism.resourcemonitoring;

import com.ibm.hipods.tpmpc.monitoring.MonitoringIntegration;
import com.ibm.tivoli.prism.resourcemonitoring.availabletypesrr.AvailableTypesRR;
import com.ibm.tivoli.prism.resourcemonitoring.exceptions.ResourceMonitoringException;
import com.ibm.tivoli.prism.resourcemonitoring.historicaldatarr.HistoricalDataRR;
import com.ibm.tivoli.prism.resourcemonitoring.realtimedatarr.RealTimeDataRR;
import com.ibm.tivoli.prism.resourcemonitoring.thresholdservicecreaterequest.ThresholdServiceCreateRequest;
import com.ibm.tivoli.prism.resourcemonitoring.thresholdservicedeleterequest.ThresholdServiceDeleteRequest;

/**
 * ResourceMonitoringSoapBindingImpl.java
 * class ResourceMonitoringSoapBindingImpl.
 *
 */
public class ResourceMonitoringSoapBindingImpl implements
   com.ibm.tivoli.prism.resourcemonitoring.ResourceMonitoring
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
    public com.ibm.hipods.tpmpc.monitoring.ServerStatus getServerStatus(
       java.lang.String serverName, java.lang.String serverIP) throws
       java.rmi.RemoteException,
       com.ibm.hipods.tpmpc.monitoring.exceptions.MonitoringIntegrationException
    {
        // Both arguments pass straight through, and this method catches nothing, so any
        // MonitoringIntegrationException or RemoteException thrown by MonitoringIntegration
        // reaches the caller unwrapped.
        return MonitoringIntegration.getServerStatus(serverName, serverIP);
    }

    /**
     * Method getRMAvailableTypes
     *
     * @param rmAvailableTypesRequest
     * @return
     * @throws java.rmi.RemoteException
     * @throws com.ibm.tivoli.prism.resourcemonitoring.exceptions.ResourceMonitoringException
     *
     */
    public AvailableTypesRR getRMAvailableTypes(AvailableTypesRR rmAvailableTypesRequest)
       throws java.rmi.RemoteException,
       ResourceMonitoringException
    {
    	// A new RMAvailableTypes is made on every call, so the binding keeps no helper between
    	// requests and concurrent calls work on separate instances.
    	RMAvailableTypes rmat = new RMAvailableTypes();
    	// The request bean is passed on without any checks here, a null one included, and the
    	// helper's AvailableTypesRR is returned as is; its ResourceMonitoringException propagates
    	// to the caller.
    	return rmat.getRMAvailableTypes(rmAvailableTypesRequest);
    }
    /**
     * Method getRMRealTimeData
     *
     * @param rmRealTimeDataRequest
     * @return
     * @throws java.rmi.RemoteException
     * @throws com.ibm.tivoli.prism.resourcemonitoring.exceptions.ResourceMonitoringException
     *
     */
    public RealTimeDataRR getRMRealTimeData(RealTimeDataRR rmRealTimeDataRequest)
       throws java.rmi.RemoteException,
       ResourceMonitoringException
    {
    	// A new RMRealTimeData is made on every call, so no helper object is shared between
    	// requests through this binding.
    	RMRealTimeData rtdrm = new RMRealTimeData();
    	// The request goes to the helper unchecked, and its RealTimeDataRR or its exception
    	// reaches the caller directly.
    	return rtdrm.getRMRealTimeData(rmRealTimeDataRequest);
    
    }
    /**
     * Method getRMHistoricalData
     *
     * @param rmHistoricalDataRequest
     * @return
     * @throws java.rmi.RemoteException
     * @throws com.ibm.tivoli.prism.resourcemonitoring.exceptions.ResourceMonitoringException
     *
     */
    public HistoricalDataRR getRMHistoricalData(HistoricalDataRR rmHistoricalDataRequest)
       throws java.rmi.RemoteException,
       ResourceMonitoringException
    {
    	// A new RMHistoricalData is made on every call, matching the other queries, so this class
    	// keeps no state per request.
    	RMHistoricalData hdrm = new RMHistoricalData();
    	// The helper's HistoricalDataRR is returned unchanged, and any ResourceMonitoringException
    	// it throws passes straight to the caller.
    	return hdrm.getRMHistoricalData(rmHistoricalDataRequest);
    }

    /**
     * Method createRMThresholdService
     *
     * @param rmThresholdServiceRequest
     * @throws java.rmi.RemoteException
     * @throws com.ibm.tivoli.prism.resourcemonitoring.exceptions.ResourceMonitoringException
     *
     */
    public void createRMThresholdService(ThresholdServiceCreateRequest rmThresholdServiceRequest)
       throws java.rmi.RemoteException,
       ResourceMonitoringException
    {
        /*
           * NOTE: THIS METHOD DOES NOTHING
           */
    }

    /**
     * Method deleteRMThresholdService
     *
     * @param rmThresholdServiceDeleteRequest
     * @throws java.rmi.RemoteException
     *
     */
    public void deleteRMThresholdService(ThresholdServiceDeleteRequest rmThresholdServiceDeleteRequest)
       throws java.rmi.RemoteException
    {
        /*
           * NOTE: THIS METHOD DOES NOTHING
           */
    }

    /**
     * Method activateRMThresholdService
     *
     * @param thresholdID
     * @throws java.rmi.RemoteException
     * @throws com.ibm.tivoli.prism.resourcemonitoring.exceptions.ResourceMonitoringException
     *
     */
    public void activateRMThresholdService(java.lang.String thresholdID)
       throws java.rmi.RemoteException,
       ResourceMonitoringException
    {
        /*
           * NOTE: THIS METHOD DOES NOTHING
           */
    }

    /**
     * Method deactivateRMThresholdService
     *
     * @param thresholdID
     * @throws java.rmi.RemoteException
     * @throws com.ibm.tivoli.prism.resourcemonitoring.exceptions.ResourceMonitoringException
     *
     */
    public void deactivateRMThresholdService(java.lang.String thresholdID)
       throws java.rmi.RemoteException,
       ResourceMonitoringException
    {
        /*
           * NOTE: THIS METHOD DOES NOTHING
           */
    }

    /**
     * Method triggerRMThresholdService
     *
     * @param thresholdID
     * @throws java.rmi.RemoteException
     * @throws com.ibm.tivoli.prism.resourcemonitoring.exceptions.ResourceMonitoringException
     *
     */
    public void triggerRMThresholdService(java.lang.String thresholdID)
       throws java.rmi.RemoteException,
       ResourceMonitoringException
    {
        /*
               * NOTE: THIS METHOD DOES NOTHING
               */
    }
    
    

	/**
	 * Implements the interface's lookup of a threshold create request by its ID.
	 */
	public ThresholdServiceCreateRequest getRMThresholdServiceRequest(String thresholdID) throws
			java.rmi.RemoteException,
			ResourceMonitoringException 
	{
		// Every thresholdID, null included, gets null back, so callers must be ready to handle a
		// null request.
		return null;
	}

}
