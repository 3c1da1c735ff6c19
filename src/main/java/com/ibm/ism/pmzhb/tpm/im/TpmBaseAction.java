package com.ibm.ism.pmzhb.tpm.im;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.Constants;
import com.ibm.ism.pmzhb.common.LWOHelper;
import com.ibm.ism.pmzhb.common.PmZhbSystemException;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.common.mbo.RequestCorrelationServiceRemote;
import com.ibm.ism.pmzhb.tpm.TpmInternalHelper;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import psdi.iface.app.omp.Omp;
import psdi.iface.app.omp.OmpSetRemote;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetEnumeration;
import psdi.mbo.MboSetRemote;
import psdi.mbo.Translator;
import psdi.server.MXServer;
import psdi.server.MXServerRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;
import psdi.workflow.WFInstance;

/**
 * Implements the generic called during workflow scenarios
 * 
 * 
 */
abstract public class TpmBaseAction {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM" + "\n5724-W78" + "\n(C) Copyright IBM Corp. 2010" + "\nAll Rights Reserved"
            + "\nUS Government Users Restricted Rights - Use, duplication or\n" + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    // ===========================================================================
    // static fields (loggers, trace variables ...)
    // ===========================================================================
    protected final static String LOGGER = "maximo.application.pmzhb";
    protected final static Class CLASS = TpmBaseAction.class;

    /**
     * This function contains the specific logic for each subclass when calling the backend.
     * 
     * @param mbo
     *            the LandscapeWorkorder Mbo
     * @param params
     *            an array of additional WF parameter (can be null)
     * @param wkfName
     *            the workflow name which trigger this call
     */
    protected abstract void getSpecificBackendImpl(LandscapeWorkorderMboRemote mbo, Object[] params, String wkfName) throws MXException, RemoteException,
            Exception;

    /**
     * This function contains the specific logic for each subclass when calling the backendless (i.e. dummy or mocking) services
     * 
     * @param mbo
     *            the LandscapeWorkorder Mbo
     * @param params
     *            an array of additional WF parameter (can be null)
     */
    protected abstract void getSpecificBackendlessImpl(LandscapeWorkorderMboRemote mbo, Object[] params) throws MXException, RemoteException, Exception;

    /**
     * Triggers the action to be executed; use in WF custom action handler as central call for the provisioner actions. Depending on the property
     * pmzhb.backendless.mode either the backendless or the backend implementation is called. The resulting "success" or "failed" state is stored as
     * WorkflowState in the input container.
     * 
     * @param mbo
     *            the LandscapeWorkorder Mbo
     * @param params
     *            an array of additional WF parameter (can be null)
     * @param wkfName
     *            the workflow name which trigger this call
     * @throws MXException
     * @throws RemoteException
     */
    protected void applyCustomAction(MboRemote mbo, Object[] params, String wkfName) throws MXException, RemoteException {
        final String METHOD_NAME = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        final LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;
        TpmInternalHelper.WorkflowState state = TpmInternalHelper.WorkflowState.success;

        try {
            // Only a value of "Y" in any case selects the backendless path; a missing, empty or
            // other value selects the real backend.
            String backendlessMode = MXServer.getMXServer().getProperty("pmzhb.backendless.mode");
            LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "backendlessMode = " + backendlessMode);

            if (!StringUtil.isEmpty(backendlessMode) && backendlessMode.equalsIgnoreCase("Y"))
                getSpecificBackendlessImpl(lwo, params);
            else
                getSpecificBackendImpl(lwo, params, wkfName);
        } catch (final PmZhbSystemException e) {
            // This exception type is taken as already handled, so only the state is set and no log
            // entry is written.
            state = TpmInternalHelper.WorkflowState.failed;
        } catch (final Throwable e) {
            // Every other throwable, Errors included, is caught so the workflow always receives a
            // state instead of an exception.
            e.printStackTrace(System.err);
            final String unexpected = e.toString();
            LWOHelper.addLogEntry(lwo, "ctjzh", "CTJZH7712E_UNEXPECTED_EXCEPTION", new Object[] { CLASS, METHOD_NAME, unexpected },
                    "LSWO");
            state = TpmInternalHelper.WorkflowState.failed;
        }
        // Written on every path, so the workflow can branch on "success" or "failed" right after
        // the action.
        lwo.getInputContainer().setValue("WorkflowState", state.toString());

        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    }

    /**
     * Create a new RequestCorrelation for the TPM workflow step
     * 
     * @param lwo
     * @param wf
     * @param deploymentRequestId
     * @throws RemoteException
     * @throws MXException
     */
    protected static void createRequestCorrelation(LandscapeWorkorderMboRemote lwo, WFInstance wf, String deploymentRequestId) throws RemoteException, MXException {
        final String METHOD_NAME = "createRequestCorrelation";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        // The service is looked up by name on every call.
        RequestCorrelationServiceRemote requestService = (RequestCorrelationServiceRemote) MXServer.getMXServer().lookup("PMZHBCREQSVC");

        final String workorder = lwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString());
        final long workflowInstId = wf.getLong("WFID");
        // The site id is read through the PMZHBWLSWOEX attribute set, while the work order number
        // comes from PMZHBWLSWO.
        final String siteId = lwo.getString(WASMBO.A_PMZHBWLSWOEX.SITEID.toString());

        Long requestId = requestService.createRequest(workorder, siteId, workflowInstId, Constants.ReqCorType.TPM, deploymentRequestId);
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "RequestId= " + requestId);

        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    }

    /**
     * Fetch the TPM parameters from the Input Container of the LSWO for the current TPM operation
     * 
     * @param lwo
     *            the current LandscapeWorkorder Mbo
     * @return HashMap with key value entries (name : value)
     * @throws RemoteException
     * @throws MXException
     */
    protected static HashMap<String, String> getAllDataFromInputContainer(LandscapeWorkorderMboRemote lwo, MXServerRemote mxserver) throws RemoteException,
            MXException {
        final String METHOD_NAME = "getAllTpmDataFromInputContainer";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        // map we store all the parameters for our tpm instance in, key is the name of the parameter, value is the parameter value
        HashMap<String, String> map = new HashMap<String, String>();
        // get the current task operation sequence number
        long operationSequenceNumber = lwo.getSpecLong(COMMONCLASSIFICATION.A_PMZHBCLSOPWOCLASS.PMZHB_OPERATION_SEQUENCE.toString());
        // Only the entries of this operation sequence are read, so parameters of other operations
        // in the same container stay out.
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, " operationSequenceNumber= " + operationSequenceNumber);

        // get actual key - value map from input container
        map = lwo.getInputContainer().getAllValuesForOperation(operationSequenceNumber);

        // filter irrelevant entries such as all dollar entries, and the operationSequenceNumber itself
        Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
        // Entries are removed through the iterator, which avoids a ConcurrentModificationException
        // on the map.
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();

            // get rid of dollar entries
            if (entry.getKey().startsWith("$$"))
                iter.remove();

            // get rid of operationSequenceNumber
            if (entry.getKey().startsWith("PMZHB_"))
                iter.remove();
        }

        // log what we have
        Set entrySet = map.entrySet();
        Iterator entryIterator = entrySet.iterator();
        while (entryIterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) entryIterator.next();
            LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, mapEntry.getKey() + " : " + mapEntry.getValue());
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
        return map;
    }

    /**
     * Invoke tpm operation with given parameter.
     * 
     * @param lwo
     *            the current LandscapeWorkorder Mbo
     * @param mxserver
     *            the current MaximoServer
     * @param tpmParams
     *            a HashMap containing all necessary tpm parameter
     * @param wkfName
     *            the name of the workflow that shall be executed in TPM
     * @return deploymentRequestID
     * @throws Exception
     */
    protected static String invokeTpm(LandscapeWorkorderMboRemote lwo, MXServerRemote mxserver, HashMap<String, String> tpmParams, String wkfName) throws Exception {
        final String METHOD_NAME = "getAllTpmDataFromInputContainer";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        TpmInvocationHelper tpmInvokeHelper = new TpmInvocationHelper();

        // create and init deployment
        MboSetRemote deploymentSet = MboHelper.getMboSetFromMXServer("PMRELSWDST", lwo);
        // The new deployment belongs to a set bound to the work order, and it is saved through
        // that set after the invoke.
        MboRemote deployment = deploymentSet.add();

        // initialize new deployment from lswo and given parameters
        initDeployment(lwo, tpmParams, deployment, wkfName);

        // store deployment id in input container (for later reference, so we can get back to the specific deployment)
        long swdstId = deployment.getUniqueIDValue();
        // The id is written to the container before the invoke, so a later step can find the
        // deployment even if the invoke throws.
        lwo.getInputContainer().setValue(IM_Constants.KEY_SWDST_ID, String.valueOf(swdstId));

        // invoke the tpm operation!
        tpmInvokeHelper.invoke(deployment, TpmInvocationHelper.TpmImOperation.INVOKEOPERATION);
        // Saved after the invoke, so the request id set by the invoke is stored along with the
        // record.
        deployment.getThisMboSet().save();
        // get the DeploymentRequestID
        String deploymentRequestId = deployment.getString(IM_Constants.IM_DEPLOYMENT_REQUEST_ID);

        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
        return deploymentRequestId;
    }

    /**
     * Initialize deployment of tpm operation.
     * 
     * @param lwo
     *            the current LandscapeWorkorder Mbo
     * @param tpmParams
     *            a HashMap containing all necessary tpm parameter
     * @param softwareDeploy
     *            the newly created deployment
     * @param name
     *            the name of the workflow that shall be executed in TPM
     * @throws Exception
     */
    protected static void initDeployment(LandscapeWorkorderMboRemote lwo, HashMap<String, String> tpmParams, MboRemote softwareDeploy, String name) throws Exception {
        final String METHOD_NAME = "initDeployment";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        // initialize parent workorder record
        initMainDeployment(softwareDeploy, lwo, name);

        long softwareDeployId = softwareDeploy.getUniqueIDValue();
        LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "softwareDeployId=" + softwareDeployId);

        MboSetRemote paramSet = softwareDeploy.getMboSet("DEPLOYMENVALS");

        MboSetEnumeration mse = new MboSetEnumeration(paramSet);

        while (mse.hasMoreElements()) {
            MboRemote param = mse.nextMbo();

            // The id is kept as a string because findByIntegrationKey below takes string key
            // values.
            String paramId = Long.toString(param.getLong("PMRELTPMACTPRMID"));

            String key = null;
            MboSetRemote paramDefinitionSet = param.getMboSet("PARAMNAMESTBL");

            // A parameter without a definition keeps key null and is never filled from tpmParams.
            if (paramDefinitionSet.count() > 0) {
                MboRemote paramDefinition = paramDefinitionSet.getMbo(0);

                key = paramDefinition.getString("PARAMNAME");
            }
            else {
                LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, "no valid parameter.");
            }

            // The name is matched without regard to case; when several keys differ only in case,
            // the last one iterated wins.
            for (String tpmKey : tpmParams.keySet()) {
                if (key != null && key.equalsIgnoreCase(tpmKey)) {
                    final String value = tpmParams.get(tpmKey);
                    param = paramSet.findByIntegrationKey(new String[] { "PMRELTPMACTPRMID" }, new String[] { paramId });
                    param.setValue("PARAMVALUE", value);
                }
            }
        }
        // The set is closed once the enumeration has walked over all parameters.
        paramSet.close();

        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    }

    /**
     * Initialize parent workorder in deployment of tpm operation.
     * 
     * @param softwareDeploy
     *            the newly created deployment
     * @param lwo
     *            the current LandscapeWorkorder Mbo
     * @param name
     *            the name of the workflow that shall be executed in TPM
     * @throws RemoteException
     * @throws MXException
     */
    protected static void initMainDeployment(MboRemote softwareDeploy, LandscapeWorkorderMboRemote lwo, String name) throws RemoteException, MXException {
        // METHOD_NAME is unused; logging passes the literal name instead.
        final String METHOD_NAME = "initDeployment";
        LogHelper.debugEntry(LOGGER, CLASS, "initDeployment", "");

        softwareDeploy.setValue("DESCRIPTION", lwo.getString(WASMBO.A_PMZHBWLSWO.DESCRIPTION.toString()), MboConstants.NOACCESSCHECK);

        softwareDeploy.setValue("PROCESSSITEID", lwo.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString()), MboConstants.NOACCESSCHECK);
        softwareDeploy.setValue("TASKWOSITEID", lwo.getString(WASMBO.A_PMZHBWLSWO.SITEID.toString()), MboConstants.NOACCESSCHECK);
        softwareDeploy.setValue("PROCESSWONUM", lwo.getString(WASMBO.A_PMZHBWLSWO.WONUM.toString()));
        softwareDeploy.setValue("TASKWONUM", lwo.getString(WASMBO.A_PMZHBWLSWO.PARENT.toString()));

        // Throws unless exactly one TPM OMP record exists, with the deployment only partly filled.
        long ompId = findOmpIdForTpm();
        softwareDeploy.setValue("OMPID", ompId);
        // translate the internal deployment type into its external value
        Translator translator = ((MXServer) MXServer.getMXServer()).getMaximoDD().getTranslator();
        String extType = translator.toExternalDefaultValue("PMRELDEPLTYPE", IM_Constants.IM_TPMOPERATIONS, softwareDeploy);
        softwareDeploy.setValue("DEPLTYPE", extType);
        softwareDeploy.setValue("ACTIONNAME", name);

        LogHelper.debugExit(LOGGER, CLASS, "initDeployment", "");
    }

    /**
     * searches for the OMPID associated with the TPM instance by its product name; exactly one matching OMP record is required
     * 
     * @return OMPID for the TPM instance
     * @throws RemoteException
     * @throws MXException
     *             if no or more than one OMP record matches
     */
    protected static long findOmpIdForTpm() throws RemoteException, MXException {
        final String METHOD_NAME = "findOMPIdForTpm";
        LogHelper.debugEntry(LOGGER, CLASS, "findOMPIdForTpm", "");

        // search for OMP records matching the product name and go for it if unique match
        int count = 0;
        Omp omp = null;
        long ompId = -1;
        MboSetRemote tmpMboSet = MboHelper.getMboSetFromMXServer("OMP");
        OmpSetRemote ompSet = (OmpSetRemote) tmpMboSet;
        ompSet.setQbeExactMatch(true);
        ompSet.setQbe("PRODUCTNAME", IM_Constants.IM_PRODUCTNAME);
        MboSetEnumeration mse = new MboSetEnumeration(ompSet);
        while (mse.hasMoreElements()) {
            omp = (Omp) mse.nextMbo();
            ++count;
        }

        // Zero or several matches both lead to CTJZH3006E.
        if (count == 1) {
            omp = (Omp) ompSet.getMbo(0);
            ompId = omp.getUniqueIDValue();
            LogHelper.debugNote(LOGGER, CLASS, "findOMPIdForTpm", "OMP for TPM: " + ompId);

            ompSet.reset();
            ompSet.close();
            LogHelper.debugExit(LOGGER, CLASS, "findOMPIdForTpm", "");
            return ompId;
        }

        ompSet.close();
        String msg = "Found no or more than one OMP.";
        LogHelper.errorNote(LOGGER, CLASS, "findOMPIdForTpm", msg);
        MXApplicationException e = new MXApplicationException("ctjzh", "CTJZH3006E");
        throw e;
    }

    /**
     * The map passed in is changed in place and returned; empty or null values become "NOT SET".
     */
    protected static HashMap<String, String> validateMap(HashMap<String, String> map) {
        final String METHOD_NAME = "validateMap";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        for (String key : map.keySet()) {
            String value = map.get(key);

            // parameters without value get a placeholder value
            if (StringUtil.isEmpty(value)) {
                value = "NOT SET";
                // This replaces the value of a key that already exists, which does not change the
                // map's structure, so the for-each loop does not fail.
                map.put(key, value);
            }
            LogHelper.debugNote(LOGGER, CLASS, METHOD_NAME, key + " : " + value);
        }

        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");

        return map;
    }
}
