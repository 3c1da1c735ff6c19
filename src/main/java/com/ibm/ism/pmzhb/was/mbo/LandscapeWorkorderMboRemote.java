package com.ibm.ism.pmzhb.was.mbo;

import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.OutputContainer;

import java.rmi.RemoteException;

import psdi.app.workorder.WORemote;
import psdi.util.MXException;

/**
 * Extended Interface for the Workorder Mbo. Custom methods are defined here.
 */
public interface LandscapeWorkorderMboRemote extends WORemote
{
	/**
	 * The constants below are the parameter names that callers read from a workorder's input
	 * container.
	 */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of Northwind\n5724-W78\n(C) Copyright Northwind Ltd. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.";
	/**
	 * Marks the target node's id in the input container parameters. The "$$" prefix sets it apart
	 * from ordinary parameter names.
	 */
	String INPUT_CONTAINER_PARAMETER_TARGET_NODEID = "$$TARGET_NODE_ID";
	String INPUT_CONTAINER_PARAMETER_NODEID = "$$NODE_ID";
	/**
	 * Marks the operation id among the input container parameters.
	 */
	String INPUT_CONTAINER_PARAMETER_OPERATIONID = "$$OPERATION_ID";

    
    /**
     * Set the alphanumeric value of a Spec Attribute
     * @param attrName
     * @param alnValue
     * @throws RemoteException
     * @throws MXException
     */
    void setSpecValue( String attrName, String alnValue ) throws RemoteException, MXException;
    
    /**
     * Get the Spec Attribute value
     * @param attrName
     */
    String getSpecString( String attrName ) throws RemoteException, MXException;
    
    
    /**
     * Set the numeric value of a Spec Attribute
     * @param attrName
     * @param numValue
     * @throws RemoteException
     * @throws MXException
     */
    void setSpecValue( String attrName, long numValue ) throws RemoteException, MXException;
    
    /**
     * Get the Spec Attribute Value
     * @param attrName
     */
    long getSpecLong( String attrName ) throws RemoteException, MXException;

    /**
     * Relates this workorder to its parent workorder
     * 
     * @throws MXException
     * @throws RemoteException
     */
    void relateToParent( String parentWonum ) throws MXException, RemoteException;

    /**
     * Start Management Plan
     */
    void startManagementPlan( ) throws RemoteException, MXException;
    
    /**
     * Start Management Plan by Jobplan Number
     * 
     * @param jpNum
     */
    void startManagementPlan( String jpNum ) throws RemoteException, MXException;
	
	/**
	 * Add Log Entry
	 * 
	 * @param msgGroup
	 * @param msgKey
	 * @param params
	 * @param logType
	 * @throws MXException
	 * @throws RemoteException
	 */
	void addLogEntry( String msgGroup, String msgKey, Object[] params, String logType ) throws MXException, RemoteException;
	
	/**
	 * Returns the top landscape workorder.
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	LandscapeWorkorderMboRemote getTopLandscapeWorkorder() throws RemoteException, MXException;
	
	/**
	 * Looks up the job plan id for a job plan number.
	 * 
	 * @param jpNum
	 * @return the job plan id, or -1 if none is found
	 * @throws RemoteException
	 * @throws MXException
	 */
	long getJpIdByJpNum( String jpNum ) throws RemoteException, MXException;
	
	/**
	 * Creates an input container for this workorder.
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	InputContainer getInputContainer() throws RemoteException, MXException;
	
	/**
	 * Creates an output container for this workorder.
	 * 
	 * @throws RemoteException
	 * @throws MXException
	 */
	OutputContainer getOutputContainer() throws RemoteException, MXException;
}
