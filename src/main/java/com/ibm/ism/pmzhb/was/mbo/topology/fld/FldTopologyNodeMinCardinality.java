/*
 * Field class for a topology node's minimum cardinality that both checks the value and adjusts
 * which related fields can be edited. validate rejects a negative minimum, and rejects a minimum
 * above a bounded maximum, by logging an error and throwing a PmZhbApplicationException. action
 * reads minimum, maximum and the unbounded flag from the same node and sets or clears the
 * read-only flag on three dependent fields. The same read-only rule for the selectable attribute
 * is applied on load by FldTopologyNodeSelectableByRequestAttr.initValue.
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

@SuppressWarnings(value = { "serial" })
public class FldTopologyNodeMinCardinality extends MAXTableDomain {

    static final String IBM_COPYRIGHT = "Licensed Materials - Property of Examplesoft\n5724-W78\n(C) Copyright Examplesoft 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Examplesoft.";

    private static final Class CLASS = FldTopologyNodeMinCardinality.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    public FldTopologyNodeMinCardinality(MboValue mbv) throws MXException, RemoteException {
        super(mbv);
    }

    @Override
    public void validate() throws MXException, RemoteException
    {
        // The checks only run for a node that is neither new nor pending addition, so values typed
        // on a record that has not yet been saved pass without these errors.
        MboRemote node = getMboValue().getMbo();

        // Check if min cardinality is >= 0
        if (node != null && (!node.isNew() && !node.toBeAdded()))
        {
            int minCard = node.getInt(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString());

            // A minimum of -1 fails here before the maximum is looked at, so only one message is
            // raised for each validation.
            if (minCard < 0)
            {
                LogHelper.errorNote(LOGGER, CLASS, "Min cardinality must be greater or equal to zero but is " + minCard, null);
                throw new PmZhbApplicationException("ctjzh", "CTJZH3209E");
            }

            // Check if max cardinality >= min cardinality
            boolean maxCardUnbounded = node.getBoolean(WASMBO.A_PMZHBWTN.MAX_CARDINALITY_UNBOUNDED.toString());
            // When the maximum is unbounded, the stored maximum number is ignored and any
            // non-negative minimum is accepted.
            if (!maxCardUnbounded)
            {
                int maxCard = node.getInt(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString());
                // Example: minimum 3 and maximum 2 with the flag cleared throws CTJZH3210E, while
                // minimum 2 and maximum 2 passes because equality is allowed.
                if (minCard > maxCard)
                {
                    LogHelper.errorNote(LOGGER, CLASS, "Min cardinality " + minCard + " must be less or equal to maxi cardinality "
                            + maxCard, null);
                    throw new PmZhbApplicationException("ctjzh", "CTJZH3210E");
                }
            }
        }
    }

    // Recomputes the read-only state each time the minimum changes, so a node whose bounds stop
    // being equal gets its fields unlocked again in the else branch.
    @Override
    public void action() throws MXException, RemoteException
    {
        // Get the MboRemote for the topology node and retrieve min and max cardinality and the flag if
        // max cardinality is unbounded
        MboRemote mbo = getMboValue().getMbo();
        int minCard = mbo.getInt(WASMBO.A_PMZHBWTN.MIN_CARDINALITY.toString());
        int maxCard = mbo.getInt(WASMBO.A_PMZHBWTN.MAX_CARDINALITY.toString());
        boolean maxCardUnbounded = mbo.getBoolean(WASMBO.A_PMZHBWTN.MAX_CARDINALITY_UNBOUNDED.toString());

        LogHelper.debugNote(LOGGER, CLASS, "MinCard: " + minCard + "; MaxCard: " + maxCard + "; MaxCardUnbounded: "
                + maxCardUnbounded, null);

        // If max cardinality is not unbounded and min and max cardinality are identical, the default cardinality,
        // the cardinality attribute and the selectable attribute are made read-only.
        if (!maxCardUnbounded && minCard == maxCard)
        {
            // Example: minimum 2, maximum 2 and not unbounded locks default cardinality, the
            // cardinality attribute and the selectable attribute, because the count is fixed; the
            // same 2 and 2 with the unbounded flag set leaves them editable.
            mbo.setFieldFlag(WASMBO.A_PMZHBWTN.DEFAULT_CARDINALITY.toString(), MboConstants.READONLY, true);
            mbo.setFieldFlag(WASMBO.A_PMZHBWTN.CARDINALITY_CUSTOMIZED_BY_ATTR.toString(), MboConstants.READONLY, true);
            mbo.setFieldFlag(WASMBO.A_PMZHBWTN.SELECTABLE_BY_ATTR.toString(), MboConstants.READONLY, true);
        }
        else
        {
            mbo.setFieldFlag(WASMBO.A_PMZHBWTN.DEFAULT_CARDINALITY.toString(), MboConstants.READONLY, false);
            mbo.setFieldFlag(WASMBO.A_PMZHBWTN.CARDINALITY_CUSTOMIZED_BY_ATTR.toString(), MboConstants.READONLY, false);
            mbo.setFieldFlag(WASMBO.A_PMZHBWTN.SELECTABLE_BY_ATTR.toString(), MboConstants.READONLY, false);
        }
    }
}
