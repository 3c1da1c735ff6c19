/*
 * Workflow custom condition that reports whether a topology has attribute uniqueness conflicts.
 * Given a landscape work order, evaluateCondition follows the topology-instance relationship to
 * its first topology, loads that topology again by unique id from a server-side topology set, and
 * asks that instance for conflicts. Given a topology object, it asks the object directly. Any
 * other object type, or a work order without a related topology, yields false.
 */
package com.ibm.ism.pmzhb.sc.wf;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.was.mbo.LandscapeWorkorderMboRemote;
import com.ibm.ism.pmzhb.was.mbo.MboHelper;
import com.ibm.ism.pmzhb.was.mbo.topology.TopologyMboRemote;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.common.condition.CustomCondition;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public class IsTopologyWithUniquenessConflicts implements CustomCondition {

    static final String IBM_COPYRIGHT = ""
            + "Licensed Materials - Property of IBM" + "\n" //$NON-NLS-1$
            + "5724-W78" + "\n" //$NON-NLS-1$ //$NON-NLS-2$
            + "(C) Copyright IBM Corp. 2010"
            + "\n" + "All Rights Reserved" + "\n" //$NON-NLS-1$ //$NON-NLS-2$
            + "US Government Users Restricted Rights - Use, duplication or" //$NON-NLS-1$
            + "\n"
            + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    /**
     * Class and logger name passed to every LogHelper entry, exit and note call in this condition.
     */
    private static final Class CLASS = IsTopologyWithUniquenessConflicts.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    /***************************************************************************
     * @see psdi.common.condition.CustomCondition#evaluateCondition(psdi.mbo.MboRemote, java.lang.Object)
     **************************************************************************/
    public boolean evaluateCondition(MboRemote mbo, Object param) throws MXException, RemoteException {
        final String METHOD = "evaluateCondition";
        LogHelper.debugEntry(LOGGER, CLASS, METHOD, "" + mbo); //$NON-NLS-1$

        // return value
        boolean condition = false;

        // check type of mbo
        if (mbo instanceof LandscapeWorkorderMboRemote) {
            LandscapeWorkorderMboRemote woRemote = (LandscapeWorkorderMboRemote) mbo;

            // navigate to topology instance
            TopologyMboRemote topology =
                    (TopologyMboRemote) woRemote.getMboSet(WASMBO.R_PMZHBWLSWO.PMZHBWTOPINSTREL.toString()).getMbo(0);

            // getMbo(0) takes only the first related topology; when the relationship yields none,
            // no server set is opened and the result stays false.
            if (topology != null) {
                // get a pointer to it in mx
                MboSetRemote mxTopologySet =
                        MboHelper.getMboSetFromMXServer(WASMBO.PMZHBWTOPO.PMZHBWTOPO.toString(), mbo);

                // The conflict check runs on the topology fetched by unique id from the separately
                // opened set, not on the object reached through the work order relationship; the
                // finally block closes that set even when the lookup or the check throws.
                try {
                    // get the topology from the server side topology set
                    TopologyMboRemote mxTopology = (TopologyMboRemote) mxTopologySet.getMboForUniqueId(topology.getUniqueIDValue());

                    // get status from mx topology
                    condition = mxTopology.hasAttributeUniquenessConflicts();
                }
                finally {
                    // clean up
                    mxTopologySet.close();
                }
            }
        }
        else
            if (mbo instanceof TopologyMboRemote) {
                // check type of mbo
                TopologyMboRemote topology = (TopologyMboRemote) mbo;

                // get status
                condition = topology.hasAttributeUniquenessConflicts();
            }

        // Only the entry trace carries the evaluated object; the exit trace does not carry the
        // computed result.
        LogHelper.debugExit(LOGGER, CLASS, METHOD, ""); //$NON-NLS-1$

        // False for any object that is neither a landscape work order nor a topology.
        return condition;
    }

    /***************************************************************************
     * @see psdi.common.condition.ConditionNode#toWhereClause(java.lang.Object, psdi.mbo.MboSetRemote)
     **************************************************************************/
    public String toWhereClause(Object param, MboSetRemote msr) throws MXException, RemoteException {
        // No where-clause form is given; the decision is made only in evaluateCondition.
        return null;
    }

}
