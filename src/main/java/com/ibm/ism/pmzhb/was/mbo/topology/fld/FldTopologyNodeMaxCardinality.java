/*
 * Handles a topology node's maximum cardinality. validate rejects a maximum below the minimum for
 * existing nodes. action sets the read-only state of the default cardinality field and the two
 * by-attribute fields from the current minimum, maximum and unbounded flag. Its locking rule
 * matches the one the default cardinality field applies when it is loaded.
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

public class FldTopologyNodeMaxCardinality extends MAXTableDomain {
    static final String IBM_COPYRIGHT = 
        "Licensed Materials - Property of IBM\n" + 
        "5724-W78\n" + 
        "(C) Copyright IBM Corp. 2010\n" + 
        "All Rights Reserved\n" + 
        "US Government Users Restricted Rights - Use, duplication or\n" + 
        " disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    private static final Class CLASS = FldTopologyNodeMaxCardinality.class;
    private static final String LOGGER = "maximo.application.pmzhb";
    
    public FldTopologyNodeMaxCardinality(MboValue mbv) throws MXException, RemoteException {
        super(mbv);
    }

    public void validate() throws MXException, RemoteException {
        MboRemote node= getMboValue().getMbo();

        // New nodes, nodes to be added and an empty maximum are not checked; the maximum becomes
        // empty when the unbounded flag is turned on.
        if (node != null && !node.isNew() && !node.toBeAdded() && !getMboValue().isNull()) {
            int minCard = node.getInt(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString());
            int maxCard = node.getInt(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString());

            // Equal values pass: min 3 with max 3 is valid, while min 4 with max 3 raises the
            // error.
            if (minCard > maxCard) {
                LogHelper.errorNote(LOGGER, CLASS, "Min cardinality " + minCard + " must be less or equal to maxi cardinality " + maxCard, null);
                throw new PmZhbApplicationException("ctjzh", "CTJZH3210E");
            }
        }
    }
    
    /**
     * Runs after the maximum changes and, unlike validate, is not limited to existing nodes.
     */
    public void action() throws MXException, RemoteException {
        MboRemote mbo = getMboValue().getMbo();
        int minCard = mbo.getInt(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString());
        int maxCard = mbo.getInt(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString());
        boolean maxCardUnbounded = mbo.getBoolean(WASMBO.A_PMZHBWTN.MAX_CARDINALITY_UNBOUNDED.toString());
        
        LogHelper.debugNote(LOGGER, CLASS, "MinCard: " + minCard + "; MaxCard: " + maxCard + "; MaxCardUnbounded: " + maxCardUnbounded, null);
        //Cardinality related fields are read-only when min and max cardinality are fixed to the same value
        if (!maxCardUnbounded && minCard == maxCard) {
            // Example: a bounded node with min 2 and max 2 has a fixed cardinality, so all three
            // dependent fields are locked.
            mbo.setFieldFlag(WASMBO.A_PMZHBWTN.DEFAULT_CARDINALITY.toString(), MboConstants.READONLY, true);
            mbo.setFieldFlag(WASMBO.A_PMZHBWTN.CARDINALITY_CUSTOMIZED_BY_ATTR.toString(), MboConstants.READONLY, true);
            mbo.setFieldFlag(WASMBO.A_PMZHBWTN.SELECTABLE_BY_ATTR.toString(), MboConstants.READONLY, true);
        }
        else
        {
            // Otherwise all three fields are unlocked, which undoes any earlier lock.
            mbo.setFieldFlag(WASMBO.A_PMZHBWTN.DEFAULT_CARDINALITY.toString(), MboConstants.READONLY, false);
            mbo.setFieldFlag(WASMBO.A_PMZHBWTN.CARDINALITY_CUSTOMIZED_BY_ATTR.toString(), MboConstants.READONLY, false);
            mbo.setFieldFlag(WASMBO.A_PMZHBWTN.SELECTABLE_BY_ATTR.toString(), MboConstants.READONLY, false);
        }
    }
}
