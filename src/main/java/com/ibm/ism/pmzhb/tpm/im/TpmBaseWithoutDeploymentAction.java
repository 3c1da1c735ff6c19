package com.ibm.ism.pmzhb.tpm.im;

import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.util.MXException;

/**
 * Implements the generic called during workflow scenarios
 * 
 * 
 */
abstract public class TpmBaseWithoutDeploymentAction extends TpmBaseAction {
    /**
     * Subclass whose actions create no deployment and no request correlation; the subclass does
     * all the work.
     */
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM" + "\n5724-W78" + "\n(C) Copyright IBM Corp. 2010" + "\nAll Rights Reserved"
            + "\nUS Government Users Restricted Rights - Use, duplication or\n" + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    // ===========================================================================
    // static fields (loggers, trace variables ...)
    // ===========================================================================
    protected final static String LOGGER = "maximo.application.pmzhb";
    protected final static Class CLASS = TpmBaseWithoutDeploymentAction.class;

    /**
     * This function contains the specific logic for each subclass when calling the backendless (i.e. dummy or mocking) services
     * 
     * @param lwo
     *            the landscape work order
     * @return Yes/No or deployment request ID
     */
    abstract protected String getSpecificBackendlessImpl(LandscapeWorkorderMboRemote lwo) throws MXException, RemoteException, Exception;

    /**
     * This function contains the specific logic for each subclass when calling the backend.
     * 
     * @param lwo
     *            the landscape work order
     * @return HashMap with key value entries (name : value)
     * @throws MXException
     * @throws RemoteException
     * @throws Exception
     */
    abstract protected HashMap<String, String> getSpecificBackendImpl(LandscapeWorkorderMboRemote lwo) throws MXException, RemoteException, Exception;

    /**
     * This function contains the specific logic for each subclass when calling the backend.
     * 
     * @param lwo
     *            the LandscapeWorkorder Mbo
     * @param params
     *            Object array with the provisioner parameter
     * @throws MXException
     * @throws RemoteException
     * @throws Exception
     */
    @Override
    protected void getSpecificBackendImpl(LandscapeWorkorderMboRemote lwo, Object[] params, String wkfName) throws MXException, RemoteException, Exception {
        // The overloaded subclass method is called; params and wkfName are not used, and the
        // returned map is discarded.
        final String METHOD_NAME = "getSpecificBackendImpl";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        // retrieve tpm parameters and invoke tpm operation in subclass
        getSpecificBackendImpl(lwo);

        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    }

    @Override
    protected void getSpecificBackendlessImpl(LandscapeWorkorderMboRemote lwo, Object[] params) throws MXException, RemoteException, Exception {
        final String METHOD_NAME = "getSpecificBackendlessImpl";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        // params is ignored and the returned string is discarded; only the side effects of the
        // subclass matter.
        getSpecificBackendlessImpl(lwo);

        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    }
}
