/*
 * Decides whether a script runs in backendless mode and which backendless type applies, reading
 * the script's parameter map first and server properties second. Raw mode and type strings are
 * normalised through synonym-domain lookups before they are compared, and a mode that translates
 * to "Y" (any case) switches backendless on. The parameter map given to the constructor is kept
 * and read on every call, so later changes to it show in the results.
 */
package com.ibm.ism.pmzhb.was.script;

import com.ibm.ism.pmzhb.app.generated.COMMONCLASSIFICATION;
import com.ibm.ism.pmzhb.common.StringUtil;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.HashMap;

import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXException;

public class BackendlessMode {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Northwind\n5724-W78\n(C) Copyright Northwind Ltd. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.";

    // type for running backendless with ssh
    public static final String LOCAL_SSH = "local_ssh";

    public static final String LOCAL = "local";

    public static final String WITHOUT = "without";

    /**
     * Script parameters keyed by classification attribute names; isBackendless, runLocal and
     * getBackendlessType all read it, so it must be non-null before they are called.
     */
    private HashMap<String, String> scriptMainParams = null;

    public BackendlessMode(HashMap<String, String> scriptMainParams) {
        this.scriptMainParams = scriptMainParams;
    }

    /**
     * Accepts the three mode names ignoring case; anything else is reported on standard error and
     * rejected. A null mode makes equalsIgnoreCase throw NullPointerException.
     */
    public static boolean isValid(String mode) {
        if (mode.equalsIgnoreCase(LOCAL)) {
            return true;
        } else if (mode.equalsIgnoreCase(LOCAL_SSH)) {
            return true;
        } else if (mode.equalsIgnoreCase(WITHOUT)) {
            return true;
        } else {
            System.err.println("ScriptProcessor: invalid backendless mode \"" + mode + "\". Using normal (backend) mode.");
            return false;
        }
    }

    public boolean isBackendless() throws RemoteException, MXException {
        // 1) Check script params
        String backendlessMode = scriptMainParams.get(COMMONCLASSIFICATION.A_PMZHBWSCRIPT_PARAMS.PMZHB_BACKENDLESS_MODE.toString());
        // The server property is consulted only when StringUtil reports the script parameter
        // empty, so a non-empty parameter wins even if it does not translate to "Y".
        if (StringUtil.isEmpty(backendlessMode)) {
            // 2) Check maximo property
            backendlessMode = MXServer.getMXServer().getProperty("pmzhb.backendless.mode");
        }

        LogHelper.debugNote("maximo.application.pmzhb", BackendlessMode.class, "isBackendless()", "backendlessMode = " + backendlessMode);
        boolean globalBackendLess = !StringUtil.isEmpty(backendlessMode)
            && (translateBackendlessMode(backendlessMode)).equalsIgnoreCase("Y");
        // When the mode is not "Y", the run-local flag can still make the script backendless; for
        // example an unset mode with PMZHBW_RUN_LOCAL set to "Y" returns true.
        return globalBackendLess ? globalBackendLess : (runLocal());
    }

    public boolean runLocal() {
        String runLocal = scriptMainParams.get(COMMONCLASSIFICATION.A_PMZHBWSCRIPT_PARAMS.PMZHBW_RUN_LOCAL.toString());
        // Compared case-sensitively, so "y" or a missing entry both give false.
        return "Y".equals(runLocal);
    }

    public String getBackendlessType() throws RemoteException, MXException {
        String backendlessType = null;

        // 1) Check supplied backendless type.
        backendlessType = scriptMainParams.get(COMMONCLASSIFICATION.A_PMZHBWSCRIPT_PARAMS.PMZHB_BACKENDLESS_TYPE.toString());

        // 2) Check global maximo property, which overrides the supplied type.
        String backendlessMode = MXServer.getMXServer().getProperty("pmzhb.backendless.mode");
        // Only the server property decides the global mode here, not the script parameter that
        // isBackendless checks first. When it translates to "Y", the server's type property
        // replaces the supplied type; otherwise run-local forces LOCAL.
        if (!StringUtil.isEmpty(backendlessMode) && (translateBackendlessMode(backendlessMode)).equalsIgnoreCase("Y")) {
            // If global mode is set
            backendlessType = MXServer.getMXServer().getProperty("pmzhb.backendless.type");
        } else if (runLocal()) {
            backendlessType = LOCAL;
        }

        // An empty result falls back to WITHOUT; any other value is passed through the type
        // synonym lookup, so a supplied synonym comes back as its internal value.
        return (StringUtil.isEmpty(backendlessType)) ? WITHOUT : translateBackendlessType(backendlessType);
    }

    /**
     * Returns the target user name for ssh actions in case we are running local
     * 
     * @return the user name
     * @throws RemoteException
     */
    public String getLocalTargetUserName() throws RemoteException {
        String localSSHUser = MXServer.getMXServer().getProperty("pmzhb.backendless.localsshuser");
        // An unset property yields a fixed default user name.
        return (StringUtil.isEmpty(localSSHUser)) ? "Administrator" : localSSHUser;
    }

    /**
     * Translates the respective synonym
     * 
     * @param type
     * @return the internal value, or the given type if no synonym is found
     * @throws RemoteException
     * @throws MXException
     */
    public String translateBackendlessType(String type) throws RemoteException, MXException {

        // Looks the value up among the synonyms of the type domain; count and getMbo read the set
        // after reset has applied both filters. With no match the input comes back unchanged; with
        // several, the first row's MAXVALUE is used.
        MboSetRemote synonymdomain = MboHelper.getMboSetFromMXServer("SYNONYMDOMAIN");
        synonymdomain.setQbeExactMatch(true);
        synonymdomain.setQbe("VALUE", type);
        synonymdomain.setQbe("DOMAINID", "PMZHBWBETYPE");
        synonymdomain.reset();

        if (synonymdomain.count() == 0) {
            return type;
        } else {
            return synonymdomain.getMbo(0).getString("MAXVALUE");
        }
    }

    /**
     * Same lookup as translateBackendlessType but against the mode domain; callers compare the
     * resulting MAXVALUE with "Y".
     */
    public String translateBackendlessMode(String mode) throws RemoteException, MXException {

        MboSetRemote synonymdomain = MboHelper.getMboSetFromMXServer("SYNONYMDOMAIN");
        synonymdomain.setQbeExactMatch(true);
        synonymdomain.setQbe("VALUE", mode);
        synonymdomain.setQbe("DOMAINID", "PMZHBWBEMODE");
        synonymdomain.reset();

        if (synonymdomain.count() == 0) {
            return mode;
        } else {
            return synonymdomain.getMbo(0).getString("MAXVALUE");
        }
    }

}
