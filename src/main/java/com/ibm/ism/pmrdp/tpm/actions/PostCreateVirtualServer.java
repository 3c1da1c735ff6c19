/*
 * Fills in admin credentials for a newly created virtual server by writing the keys
 * "admin.username" and "admin.password" into the work order's output container. On the backend
 * path, each value comes from a data-centre query against the virtual server template named in the
 * work order input, and the TPM parameters pass through untouched. On the backendless path, fixed
 * values are written instead and no request id is produced. Both hooks write the same two output
 * keys, so later steps can read them whichever path runs.
 */
package com.ibm.ism.pmrdp.tpm.actions;

import com.ibm.ism.pmzhb.common.InputContainer;
import com.ibm.ism.pmzhb.common.OutputContainer;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.tpm.TpmInvocation;
import com.ibm.ism.pmzhb.tpm.TpmInvocationFactory;
import com.ibm.ism.pmzhb.was.actions.TpmBaseInternalAction;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import psdi.common.action.ActionCustomClass;
import psdi.mbo.MboRemote;
import psdi.util.MXException;

/**
 * Post-create step: publishes the admin credentials for the new server into the work order's
 * output container.
 */
public class PostCreateVirtualServer extends TpmBaseInternalAction implements
        ActionCustomClass {

    static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n" +
        "5724-W78\n" +
        "(C) Copyright IBM Corp. 2010\n" +
        "All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";


    private final static Class<?> CLASS = PostCreateVirtualServer.class;

    public void applyCustomAction(MboRemote mbo, Object[] parms) throws MXException, RemoteException {
        final String METHOD_NAME = "applyCustomAction";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        // All work is delegated to the base class, wrapped in debug entry and exit logging.
        super.applyCustomAction(mbo, parms);
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
    }

    /**
     * Both properties are read from the template named by the input "ServerTemplateID". The TPM
     * parameters are returned unchanged.
     */
    @Override
    protected Map<String, String> getSpecificBackendImpl(LandscapeWorkorderMboRemote lwo,
            Map<String, String> tpmParams) throws MXException, RemoteException {
        final String METHOD_NAME = "getSpecificBackendImpl";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        // A single invocation object serves both property lookups below.
        TpmInvocation tpmInvocation = TpmInvocationFactory.getTpmInvocation();
        InputContainer in = lwo.getInputContainer();
        OutputContainer out = lwo.getOutputContainer();
        
        // If "ServerTemplateID" is missing or empty, both lookups short-circuit to "0", so "0" is
        // written for both the username and the password.
        final String templateId = in.getValue("ServerTemplateID");
        String userName = findVirtualServerTemplateProperty(tpmInvocation, templateId, "admin.username");
        String password = findVirtualServerTemplateProperty(tpmInvocation, templateId, "admin.password");
        
        // Whatever the lookup returned is written as is, including the "0" and "NOT SET"
        // fallbacks.
        out.setValue("admin.username", userName);
        out.setValue("admin.password", password);
        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
        // The same map instance comes back, so the caller's parameters reach the next step
        // unchanged.
        return tpmParams;
    }

    /**
     * Backendless path: fixed credentials are written to the output, and null is returned as the
     * request id.
     */
    @Override
    protected String getSpecificBackendlessImpl(LandscapeWorkorderMboRemote lwo,
            String worfklowId) throws MXException, RemoteException {
        final String METHOD_NAME = "getSpecificBackendlessImpl";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");
        // No query runs on this path, so constant values stand in for the template's properties.
        String userName = "root";
        String password = "12345";

        OutputContainer out = lwo.getOutputContainer();
        out.setValue("admin.username", userName);
        out.setValue("admin.password", password);

        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "");
        return null;
    }


    /**
     * Returns "0" if the template id or the key is empty, without running a query. If the query
     * finds no match, it returns "NOT SET". When several values match, only the first is used.
     */
    public String findVirtualServerTemplateProperty(TpmInvocation tpmInvocation, String serverTemplateId, String propertyKey) {
        final String METHOD_NAME = "findVirtualServerTemplateProperty";
        LogHelper.debugEntry(LOGGER, CLASS, "findVirtualServerTemplateProperty", "");
        if (StringUtil.isEmpty(serverTemplateId) || StringUtil.isEmpty(propertyKey)) {
            return "0";
        }
        Map<String, String> p = new HashMap<String, String>(2);
        // These entries bind $id and $key in the XPath expression below.
        p.put("id", serverTemplateId);
        p.put("key", propertyKey);
        // For example, template "T1" with key "admin.username" selects the value attribute of that
        // template's property whose key is "admin.username".
        final String xpath = "/VirtualServerTemplate[@id=$id]/property[@key=$key]/@value";
        final String[] xpathResult = tpmInvocation.invokeDcmSelect(xpath, p);
        LogHelper.debugExit(LOGGER, CLASS, "findVirtualServerTemplateProperty", "");
        // A null result and an empty array both fall through to "NOT SET".
        if (xpathResult != null && xpathResult.length > 0) {
            return xpathResult[0];
        } else {
            return "NOT SET";
        }
    }

    private final static String LOGGER = "maximo.application.pmzhb";


}
