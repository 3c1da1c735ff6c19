package com.ibm.ism.pmchg.app.ia;

import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;
import java.util.ArrayList;

import psdi.mbo.MboRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 *
 * Fetches and keeps track of Change Impact Assessment Rules
 *
 */
public class PmChgImpactRulesHandler {

    private static Class<?> CLASS = PmChgImpactRulesHandler.class;

    /**
     * Shared across all callers and never reset here, so once loaded the list is reused until
     * refresh is false and rules non-null; refresh starts true and nothing shown clears it, so
     * every call refetches.
     */
    private static ArrayList<MboRemote> rules = null;
    private static boolean refresh = true;

    /**
     * Fetches and returns the list of CI ImpactAssesoment rules.
     * Keeps track of rules state so that it doesn't go back
     * to the persistent store unless it needs to.
     *
     * @return the impact assessment rules
     * @throws MXException
     * @throws RemoteException
     */
    public static synchronized ArrayList<MboRemote> getImpactRules() throws MXException, RemoteException {

        String METHOD = "getImpactRules";

        // Don't refresh if we don't need to.
        if (rules == null || refresh) {
            LogHelper.debugNote(CLASS, METHOD, "fetching the rules...");
            // refetchRules replaces the list before it throws, so a failed fetch leaves rules as
            // an empty list rather than the old rules.
            refetchRules();
        } else {
            LogHelper.debugNote(CLASS, METHOD, "no need to refect the rules");
        }

        return rules;
    }

    /**
     * Reloads the rules from the PmChgIaRule set; fails if there are none.
     *
     * @throws MXException
     * @throws RemoteException
     */
    private static PmChgIaRuleSetRemote refetchRules() throws MXException, RemoteException {

        String methodName = "refetchRules";
        // The static list is swapped before the query runs; a caller holding the previous list
        // keeps its own reference.
        rules = new ArrayList<MboRemote>();

        MXServer server = MXServer.getMXServer();
        PmChgIaRuleSetRemote rulesSet = (PmChgIaRuleSetRemote) server.getMboSet("PmChgIaRule", server.getSystemUserInfo());

        try {
            LogHelper.debugNote(CLASS, methodName, "ruleSet count=" + rulesSet.count());

            int rulesSetCount = rulesSet.count();

            // An empty rule set is treated as a configuration error rather than an empty result.
            if (rulesSetCount == 0) {
                throw new MXApplicationException("pmchg", "ImpactAssessmentNoRules");
            }

            for (int i = 0; i < rulesSetCount; i++) {
                rules.add(rulesSet.getMbo(i));
            }
        } finally {
            rulesSet.close();
        }

        return rulesSet;
    }

}
