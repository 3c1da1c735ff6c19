package com.ibm.ism.rba.app.wfprocess;

import java.rmi.RemoteException;

import psdi.util.MXException;
import psdi.workflow.WFProcessRemote;

/**
 * Extends the WFProcessRemote implementation with additional methods for LaunchOnDemand
 * and GoToInstance
 */
public interface RBAWFProcessRemote extends WFProcessRemote {

	/**
	 * clears classification for a process
	 */
	public void clearClassification() throws RemoteException, MXException;
	
	 /**
     * Gets the app name for the object
     * @param objectName
     * @return String[]
     * @throws MXException
     * @throws RemoteException
     */
 	public String[] getAppLink(String objectName) throws MXException, RemoteException;
	 
     /**
      * Sets the Launch on Demand flag or throws exception if already set.
      * @throws RemoteException
      * @throws MXException
      */
     public void setLOD() throws RemoteException, MXException;
     
     /**
      * Clears the Launch on Demand flag or throws exception if it is not set.
      * @throws RemoteException
      * @throws MXException
      */
     public void clearLOD() throws RemoteException, MXException;
     
     /**
      * Sets the Go To Instance flag 
      * @throws RemoteException
      * @throws MXException
      */
     public void setGoToInstance() throws RemoteException, MXException;
     
     /**
      * Clears the Go To Instance flag 
      * @throws RemoteException
      * @throws MXException
      */
     public void clearGoToInstance() throws RemoteException, MXException;

}
