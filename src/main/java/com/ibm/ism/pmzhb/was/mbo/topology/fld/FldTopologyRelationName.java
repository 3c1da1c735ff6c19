package com.ibm.ism.pmzhb.was.mbo.topology.fld;

import com.ibm.ism.pmzhb.app.generated.WASMBO;
import com.ibm.ism.pmzhb.common.PmZhbApplicationException;
import com.ibm.ism.util.LogHelper;

import java.rmi.RemoteException;

import psdi.mbo.MAXTableDomain;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.MboValue;
import psdi.util.MXException;

/**
 * The name field of a topology relationship. This field ensures the name of a
 * relationship is unique for its source and target node pair.
 */
public class FldTopologyRelationName extends MAXTableDomain {
    static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    private static final Class CLASS = FldTopologyRelationName.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    public FldTopologyRelationName(MboValue mbv) {
        super(mbv);
    }

    /**
     * Rejects a name that is already used, ignoring case, by another relation in this set with the
     * same source and target node IDs. Only relations loaded in this set are compared.
     */
    public void validate() throws MXException, RemoteException {
        final String $METHOD = "validate"; //$NON-NLS-1$
        LogHelper.debugEntry(LOGGER, CLASS, $METHOD, null);

        MboRemote rel = getMboValue().getMbo();
        String relName = getMboValue().getString();
        LogHelper.debugNote(LOGGER, CLASS, "Validating new relation name " + relName, null); //$NON-NLS-1$

        // Check name is unique for source and target pair
        MboSetRemote allRelations = rel.getThisMboSet();
        for (int i = 0; i < allRelations.count(); i++) {
            MboRemote r = allRelations.getMbo(i);
            // Comparing unique IDs excludes the relation being edited, so keeping its own name is
            // allowed.
            if ((r.getUniqueIDValue() != rel.getUniqueIDValue())
                    && (r.getLong(WASMBO.A_PMZHBWTR.SOURCE_NODE_ID.toString()) == rel.getLong(WASMBO.A_PMZHBWTR.SOURCE_NODE_ID.toString()))
                    && (r.getLong(WASMBO.A_PMZHBWTR.TARGET_NODE_ID.toString()) == rel.getLong(WASMBO.A_PMZHBWTR.TARGET_NODE_ID.toString()))
                    && (r.getString(WASMBO.A_PMZHBWTR.NAME.toString()).equalsIgnoreCase(relName))) {
                // There already is a relation with the same name
                throw new PmZhbApplicationException("ctjzh", "CTJZH3225E",
                        new Object[] { relName, rel.getString(WASMBO.A_PMZHBWTR.SOURCE_NODE_NAME.toString()) + " (" + rel.getLong(WASMBO.A_PMZHBWTR.SOURCE_NODE_ID.toString()) + ")", rel.getString(WASMBO.A_PMZHBWTR.TARGET_NODE_NAME.toString()) + " (" + rel.getLong(WASMBO.A_PMZHBWTR.TARGET_NODE_ID.toString()) + ")"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            }
        }

        LogHelper.debugExit(LOGGER, CLASS, $METHOD, null);
    }
}
