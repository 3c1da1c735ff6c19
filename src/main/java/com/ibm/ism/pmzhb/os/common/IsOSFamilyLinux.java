/*
 * Decides whether the operating system behind a landscape work order belongs to the Linux family.
 * evaluateCondition follows relations from the work order to its first service instance, then to
 * that instance's service topology, then to the first topology node of the OS classification, and
 * finally reads that node's OS family spec value through getTnSpecValue. The value is compared
 * with the Linux family name and the result is logged on exit. toWhereClause returns null, so the
 * condition offers no query form.
 */
package com.ibm.ism.pmzhb.os.common;

import com.ibm.ism.pmzhb.app.generated.OSZCLASSIFICATION;
import com.ibm.ism.pmzhb.app.generated.SCMBO;
import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.os.z.common.PmZhbOSZSystemException;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

/**
 * Check if the service / app is running on Linux or Z/OS.
 *
 */
public class IsOSFamilyLinux implements CustomCondition
{
    static final String IBM_COPYRIGHT =
            "Licensed Materials - Property of IBM\n" +
            "5724-W78\n" +
            "(C) Copyright IBM Corp. 2010\n" +
            "All Rights Reserved\n" +
            "US Government Users Restricted Rights - Use, duplication or\n " +
            "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = IsOSFamilyLinux.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /**
     * Throws for bad input or whatever the relation lookups raise; otherwise returns true only
     * when the OS family is Linux.
     */
    public boolean evaluateCondition(final MboRemote mbo, final Object param) throws MXException, RemoteException
    {
        final String METHOD_NAME = "evaluateCondition";

        LogHelper.debugEntry(LOGGER, CLASS, METHOD_NAME, "");

        // Rejects a null or foreign object before the cast below, reporting the missing mbo
        // argument with this class and method name.
        if (mbo == null || !(mbo instanceof LandscapeWorkorderMboRemote))
            throw new PmZhbOSZSystemException("CTJZH7710E_MISSING_ARGUMENTS", new Object[] { CLASS, METHOD_NAME, "mbo" });

        final LandscapeWorkorderMboRemote lwo = (LandscapeWorkorderMboRemote) mbo;

        // ======================================================
        // (1) Get the service instance relationship
        // ======================================================
        final MboRemote siMbo = LWOHelper.getFirstMbo(lwo, WASMBO.R_PMZHBWLSWO.PMZHBWSERVICEINSTANCEREL.toString(), lwo, METHOD_NAME);

        // ======================================================
        // (2) Get connected service topology hierarchy
        // ======================================================
        final MboRemote topologyMbo = LWOHelper.getFirstMbo(siMbo, SCMBO.R_PMZHBSSVCI.SERVICETOPOLOGY.toString(), lwo, METHOD_NAME);

        // ======================================================
        // (3) search the TN which is related to the OS
        // ======================================================
        final MboRemote osTnMbo = LWOHelper.getFirstNodeOfType(topologyMbo, OSZCLASSIFICATION.PMZHBCLOZOS.PMZHBCLOZOS.toString(), lwo,
                METHOD_NAME);

        // ======================================================
        // (4) search the spec of the node
        // ======================================================
        final String osFamily = getTnSpecValue(osTnMbo, OSZCLASSIFICATION.A_PMZHBCLOZOS.PMZHB_OS_FAMILY.toString());

        // Exact, case-sensitive match with the Linux constant's string; the empty value from a
        // missing spec row gives false.
        final boolean result = osFamily.equals(OSConstants.OS_FAMILY.Linux.toString());

        LogHelper.debugExit(LOGGER, CLASS, METHOD_NAME, "returns " + result);
        return result;
    }

    public String toWhereClause(final Object param, final MboSetRemote msr) throws MXException, RemoteException
    {
        return null;
    }

    /**
     * Reads the node's spec rows through its spec relationship and returns the alphanumeric value
     * of the row whose ASSETATTRID equals attrName, or an empty string when no row matches.
     */
    private String getTnSpecValue(final MboRemote topologyNode, final String attrName) throws RemoteException, MXException
    {
        final MboSetRemote specSet = topologyNode.getMboSet(WASMBO.R_PMZHBWTN.PMZHBWTNSPECCLASS.toString());

        // Key names and values are parallel arrays: the name at each index is matched with the
        // value at the same index.
        final String[] integrationKey =
                        { "ASSETATTRID" };
        final String[] integrationValue =
                        { attrName };

        // A missing spec row gives an empty value.
        final MboRemote spec = specSet.findByIntegrationKey(integrationKey, integrationValue);
        if (spec == null)
            return "";
        return spec.getString(WASMBO.A_PMZHBWTNSPEC.ALNVALUE.toString());
    }

}
