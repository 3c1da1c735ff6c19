/*
 * Handles a topology node's default cardinality. When the value is loaded, it locks the field if
 * the minimum and maximum cardinality are equal and the maximum is bounded. On validation, it
 * rejects a default that lies outside the allowed range. Both checks read the node's minimum,
 * maximum and unbounded-maximum attributes, which the other cardinality field classes in this
 * package also set. Those classes can therefore change the read-only state set here later on.
 */
package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboConstants;
import psdi.mbo.MboRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

public class FldTopologyNodeDefaultCardinality extends MAXTableDomain {
    static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n" + 
        "5724-W78\n" + 
        "(C) Copyright IBM Corp. 2010\n" + 
        "All Rights Reserved\n" + 
        "US Government Users Restricted Rights - Use, duplication or\n" + 
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private static final Class CLASS = FldTopologyNodeDefaultCardinality.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    public FldTopologyNodeDefaultCardinality(MboValue mbv) throws MXException, RemoteException {
        super(mbv);
    }

    /**
     * Runs when the value is loaded; nodes still to be added are skipped, so their field keeps the
     * flags it already has.
     */
    public void initValue() throws MXException, RemoteException {
        MboRemote mbo = getMboValue().getMbo();

        if (!mbo.toBeAdded()) {
            int minCard = mbo.getInt(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString());
            int maxCard = mbo.getInt(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString());
            boolean maxCardUnbounded = mbo.getBoolean(WASMBO.A_PMZHBWTN.MAX_CARDINALITY_UNBOUNDED.toString());
            
            LogHelper.debugNote(LOGGER, CLASS, "MinCard: " + minCard + "; MaxCard: " + maxCard + "; MaxCardUnbounded: " + maxCardUnbounded, null);
            //Read-only when min and max cardinality are fixed to the same value
            if (!maxCardUnbounded && minCard == maxCard) {
                // Example: a bounded node with min 2 and max 2 has a fixed cardinality, so the
                // default is locked.
                mbo.setFieldFlag(WASMBO.A_PMZHBWTN.DEFAULT_CARDINALITY.toString(), MboConstants.READONLY, true);
            }
            else
            {
                // Any other combination unlocks the field: min 1 and max 3, or an unbounded
                // maximum even when min equals max.
                mbo.setFieldFlag(WASMBO.A_PMZHBWTN.DEFAULT_CARDINALITY.toString(), MboConstants.READONLY, false);
            }
        }
    }

    /**
     * Validation is skipped for new nodes, for nodes to be added and for an empty default, so only
     * edits of existing nodes that hold a value are checked.
     */
    public void validate() throws MXException, RemoteException {
        MboRemote node = getMboValue().getMbo();

        if (node != null && !node.isNew() && !node.toBeAdded() && !node.isNull(WASMBO.A_PMZHBWTN.DEFAULT_CARDINALITY.toString())) {
            int defaultCard = node.getInt(WASMBO.A_PMZHBWTN.DEFAULT_CARDINALITY.toString());
            int minCard = node.getInt(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString());
            boolean maxCardUnbounded = node.getBoolean(WASMBO.A_PMZHBWTN.MAX_CARDINALITY_UNBOUNDED.toString());

            // With a bounded maximum, the default must lie in the closed range from min to max;
            // min 1 and max 3 accept 1 to 3 and reject 0 or 4.
            if (!maxCardUnbounded) {
                int maxCard = node.getInt(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString());
                if (defaultCard < minCard || defaultCard > maxCard) {
                    LogHelper.errorNote(LOGGER, CLASS, "Default cardinality " + defaultCard + " is not within minimum of " + minCard + " and maximum of " + maxCard, null);
                    throw new PmZhbApplicationException("ctjzh", "CTJZH3230E");
                }
            } else {
                // With an unbounded maximum only the lower bound applies, and both cases raise the
                // same message key.
                if (defaultCard < minCard) {
                    LogHelper.errorNote(LOGGER, CLASS, "Default cardinality " + defaultCard + " is smaller than minimum of " + minCard, null);
                    throw new PmZhbApplicationException("ctjzh", "CTJZH3230E");
                }
            }
        }
    }
}
