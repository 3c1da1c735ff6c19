package com.ibm.ism.pmzhb.tpm;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Interface contract for invoking TPM workflows.  Implementers of this interface
 * provide a delegating helper that is able to reach the TPM environment and
 * run the specified workflow.
 */
public interface TpmInvocation {

    public static final String IBM_COPYRIGHT =

    "Licensed Materials - Property of IBM\n" + "5724-W78\n"
            + "(C) Copyright IBM Corp. 2010\n" + "All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n "
            + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    /** invoke workflow and return status **/
    public String invokeTpm(MboRemote mbo, MXServerRemote server,
            Map<String, Object> params, String workflowName) throws Exception;

    /** invoke workflow and return status **/
    public String run(MboRemote mbo, MXServerRemote server,
            Map<String, Object> params, String workflowName) throws Exception;

    /**
     * Get workflow runtime status for specified workflow ID
     */
    public String getDeploymentRequestStatus(LandscapeWorkorderMboRemote ownerMbo, String requestId,
            MXServer mxServer, UserInfo userInfo) throws RemoteException,
            MXException;

    /**
     * Get the deployment request ID for the specified activity plan instance ID
     */
    public String getDeploymentRequestIdFromActivityPlanInstance(
            LandscapeWorkorderMboRemote ownerMbo, MXServerRemote server, String planInstanceId)
            throws RemoteException, MXException;

    /** Make sure that exactly one result was returned **/
    public void assertOneResult(Object[] args, String message, String className) throws MXApplicationException;

    /** Check to make sure the value is not null */
    void assertNotNull(String value, String message) throws MXApplicationException;

    /**
     * Load the workflow error messages for the specified workflow
     * 
     * @param ownerMbo
     * @param workflowId
     * @param newState
     * @throws MXException
     * @throws RemoteException
     */
    void loadWorkflowErrorMessages(LandscapeWorkorderMboRemote ownerMbo, long workflowId,
            TpmInternalHelper.WorkflowState newState)
            throws MXException, RemoteException;

    /** Retrieve the DCM ID for the specified CI name or config selector name */
    String getDcmIdForCI(String configItemName) throws RemoteException,
            MXException;

    /** Retrieve the DCM ID for the related landscape for the specified scope owner */
    public String getDcmIdForCI(MboRemote mbo) throws RemoteException,
            MXException;

    /** Get all the workflow parameters, including Folder parameters */
    public Map<String, Object> getAllWorkflowParameters(String ciName, MXServer mxServer, UserInfo userInfo)
            throws RemoteException, MXException;

    /** Get the output workflow parameters */
    public List<TpmOutputData> getOutputWorkflowParameters(String ciName, MXServer mxServer, UserInfo userInfo)
            throws RemoteException, MXException;

    /** DCM item lookups */
    public String[] invokeDcmSelect(String dcmName, Map<String, String> selectParams);
    
    /** DCM item lookup and insert new, if not found an match type parameters */
    public String[] invokeDcmInsert(String dcmName, Map<String, String> insertParams, String typeParmName);
    
    /** DCM item insert new; does not check for duplicates or match on type parameters */
    public String[] invokeDcmInsertNew(String dcmName, Map<String, String> insertParams);
    
    /** DCM update */
    public void invokeDcmUpdate(String dcmName, Map<String, String> updateParams, String typeParmName);
    
    /** DCM delete */
    public void invokeDcmDelete(String dcmName, Map<String, String> deleteParams);

    /**
     * Returns name, index, direction, array and encryption flags of each parameter of the workflow
     * for the CI.
     */
    public List<TpmWorkflowParamInfo> getAllWorkflowParameterInfo(String ciName,
			MXServerRemote mxServer, UserInfo userInfo)
			throws RemoteException, MXException;
}
